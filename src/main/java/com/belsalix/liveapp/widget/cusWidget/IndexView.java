/*
 * Draws 27 cells of equal height, a star then A to Z, with the selected cell in orange. A touch is
 * mapped to a cell by its y. On a press, or on a move into a different cell, the view selects that
 * cell, redraws, and calls both listener methods with the letter and a screen position beside it.
 * Moves within the same cell report nothing.
 */
package com.belsalix.liveapp.widget.cusWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

/**
 * Vertical letter bar of the phone country picker: "☆" (the hot list) and A to Z. A touch reports
 * the letter under the finger with its place on screen, and selects it.
 */
public class IndexView extends View {

    public interface IndexListener {
        void onLetterTouch(char letter, int left, int bottom);

        void onLetterSelected(int left, String letter);
    }

    private static final String LETTERS = "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private IndexListener listener;
    /**
     * Starts on the hot-list star; setItemSelect changes it without calling the listener.
     */
    private char selected = '☆';
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexView(Context context) {
        super(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    public void setItemSelect(char letter) {
        selected = letter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is 70% of a cell high, and its baseline sits 20% of a cell above the cell's bottom.
        // With height 540 each cell is 20 px, and A (i = 1) has its baseline at 40 - 4 = 36.
        float itemHeight = (float) getHeight() / LETTERS.length();
        paint.setTextSize(itemHeight * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length(); i++) {
            char letter = LETTERS.charAt(i);
            paint.setColor(letter == selected ? 0xFFFF9800 : Color.WHITE);
            canvas.drawText(String.valueOf(letter), getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (float) getHeight() / LETTERS.length();
                // Truncates to a cell: with height 540, y = 45 gives 45 / 20 = 2.25, index 2,
                // letter B. An index outside 0..26 is consumed without effect.
                int index = (int) (event.getY() / itemHeight);
                if (index < 0 || index >= LETTERS.length()) {
                    return true;
                }
                char letter = LETTERS.charAt(index);
                if (letter != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // left is the view's screen x minus three view widths, a point to its left;
                    // bottom is the screen y of the touched cell's top edge.
                    int left = location[0] - getWidth() * 3;
                    int bottom = location[1] + (int) (itemHeight * index);
                    LogUtils.debug("IndexView", "letter " + letter);
                    setItemSelect(letter);
                    if (listener != null) {
                        listener.onLetterTouch(letter, left, bottom);
                        listener.onLetterSelected(left, String.valueOf(letter));
                    }
                }
                // Every event is consumed, so the view keeps getting the gesture's moves after the
                // down.
                return true;
            default:
                return true;
        }
    }
}
