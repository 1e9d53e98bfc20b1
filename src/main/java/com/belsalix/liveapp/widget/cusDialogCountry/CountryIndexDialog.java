/*
 * Shows a country-code picker as a full list with a letter index bar instead of keyboard search.
 * It reuses the parent's onPrepare to fill allCountries, but overrides bindViews and onInit
 * without calling the parent, so the keyboard and filteredCountries list are not wired and rows
 * read allCountries directly. Touching a letter shows a bubble; selecting it jumps the list to the
 * first entry with that key. While the user drags the list, the index bar and key hint follow the
 * first visible entry's key. Picking a row stores its name and code, then dismisses through the
 * parent, which passes them to smsView.
 */
package com.belsalix.liveapp.widget.cusDialogCountry;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.model.CountryModel;
import com.belsalix.liveapp.widget.popup2.CountryIconPopupWindow;
import com.belsalix.liveapp.widget.cusWidget.IndexView;

public class CountryIndexDialog extends CountryBaseDialog {

    protected PhoneCountryAdapter adapter;

    private LinearLayout phoneLayout;
    private IndexView indexView;
    private ListView phoneCountryList;
    private TextView keyHint;
    private Button backButton;

    private CountryIconPopupWindow letterPopup;

    /**
     * Set true by any touch on the list and false when a letter is selected. onScroll syncs the
     * index only while it is true, so scrolling caused by setSelection does not move the index
     * back.
     */
    private boolean touching = false;
    /**
     * A single instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private HidePopupTask hidePopupTask = new HidePopupTask();

    public CountryIndexDialog(Context context,
                              int theme, int viewResId) {
        super(context, theme, viewResId);
    }

    @Override
    public void bindViews(View root) {
        if (backgroundImage == null) {
            backgroundImage = (ImageView) root
                    .findViewById(R.id.img_country_bg);
        }
        loadBackground();

        if (phoneLayout == null) {
            phoneLayout = (LinearLayout) root.findViewById(R.id.line_phone_country);
        }

        if (indexView == null) {
            indexView = (IndexView) root.findViewById(R.id.letter_country_phone);
        }
        if (phoneCountryList == null) {
            phoneCountryList = (ListView) root.findViewById(R.id.list_country_codes);
        }
        if (keyHint == null) {
            keyHint = (TextView) root.findViewById(R.id.tv_country_key);
        }
        if (backButton == null) {
            backButton = (Button) root.findViewById(R.id.btn_country_back);
        }

        // Not null-guarded, so each bindViews call creates a fresh adapter.
        adapter = new PhoneCountryAdapter(phoneCountryList.getContext());

        ((RelativeLayout.LayoutParams) phoneLayout.getLayoutParams()).width = (int)(ScreenUtils.getScreenWidth(phoneLayout.getContext()) * 0.6);
        phoneLayout.requestLayout();

        phoneCountryList.setAdapter(adapter);

        // Needs allCountries to be non-empty, so onPrepare must have filled it before bindViews
        // runs. The first entry's key is highlighted on the index and shown in the hint.
        char firstKey = allCountries.get(0).getKey();
        indexView.setItemSelect(firstKey);
        showKeyHint(String.valueOf(firstKey));
    }

    @Override
    public void dismiss() {
        // The letter bubble closes with the dialog.
        if (letterPopup != null) {
            letterPopup.dismiss();
        }
        super.dismiss();
    }

    /**
     * The '☆' key is shown as a localized string instead of the symbol; every other key is shown
     * as is.
     */
    private void showKeyHint(String key){
        if(key.equals("☆")){
            keyHint.setText(keyHint.getContext().getString(R.string.str_login_dunaxin_local_hot));
            return;
        }
        keyHint.setText(key);
    }

    @Override
    protected void onPrepare(Context context) {
        super.onPrepare(context);
    }

    @Override
    public void onInit() {
        // The position indexes allCountries directly, which matches PhoneCountryAdapter's rows one
        // to one.
        phoneCountryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryName = allCountries.get(position).getCountryInfo()[0];
                // '+' concatenated with the code string, e.g. "+44".
                countryCode = '+' + allCountries.get(position).getCountryInfo()[1];
                dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        indexView.setListener(new IndexView.IndexListener() {
            @Override
            public void onLetterTouch(char letter, int left, int bottom) {

                showLetterPopup(Character.valueOf(letter), left, bottom);
            }

            @Override
            public void onLetterSelected(int left, String letter) {
                touching = false;
                int position = 0;
                for (CountryModel model : allCountries) {
                    if (model.getKey() == letter.charAt(0)) {
                        if(!touching){
                            phoneCountryList.setSelection(position);
                            showKeyHint(letter);
                        }
                        break;
                    }
                    position++;
                }
            }
        });
        phoneCountryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touching = true;
                // Returning false leaves the ListView to handle the touch and scroll normally.
                return false;
            }
        });
        phoneCountryList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts at 'A', so the first sync fires only when the first visible key differs from
            // 'A'.
            char lastLetter = 'A';

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        int lastIndex = view.getLastVisiblePosition();
                        int count = view.getCount();
                        int firstVisible = view.getFirstVisiblePosition();
                        LogUtils.debug("TOUCH_SCROLL", "SCROLL_STATE_IDLE");
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils.debug("TOUCH_SCROLL", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {

                        LogUtils.debug("TOUCH_SCROLL", "SCROLL_STATE_FLING");
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                if (touching) {
                    // firstVisibleItem doubles as an allCountries index, since the adapter maps
                    // rows one to one.
                    char key = allCountries.get(firstVisibleItem).getKey();
                    if (lastLetter != key) {
                        lastLetter = key;
                        if (touching) {
                            indexView.setItemSelect(lastLetter);
                            LogUtils.debug("TOUCH_SCROLL", "test " + (int) (byte) lastLetter);
                            showKeyHint(String.valueOf(key));
                        }
                    }
                }
            }
        });
    }

    /**
     * The popup is created once and reused. When it is already showing, it is dismissed and shown
     * again so it moves to the new letter's position. Cancelling the pending hide before posting a
     * new one means only the last touch's timer counts, so rapid touches keep the bubble visible.
     */
    private void showLetterPopup(Character letter, int left, int top) {

        if(hidePopupTask == null){
            hidePopupTask = new HidePopupTask();
        }

        if(letterPopup != null && letterPopup.isShowing()){
            letterPopup.dismiss();
        }else if(letterPopup == null){
            letterPopup = new CountryIconPopupWindow(
                    phoneCountryList.getContext(), R.layout.popwindow_country_icon_layout);
        }
        letterPopup.setIcon(letter);
        letterPopup.showAtLocation(indexView, Gravity.NO_GRAVITY, left, top);

        // 3 秒后自动隐藏字母提示
        indexView.removeCallbacks(hidePopupTask);
        indexView.postDelayed(hidePopupTask, 3000);
    }

    private class HidePopupTask implements Runnable {

        @Override
        public void run() {
            // Runs on indexView's message queue through postDelayed.
            letterPopup.dismiss();
        }
    }

    /**
     * Same row binding as CountryAdapter, but over allCountries with the phone row layout, so it
     * never shows a filtered subset.
     */
    private class PhoneCountryAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public PhoneCountryAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return allCountries.size();
        }

        @Override
        public Object getItem(int i) {
            return allCountries.get(i).getCountryInfo();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.itemview_country_item_phone, null);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_country_item_code);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_country_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.codeView.setText('+' + allCountries.get(i).getCountryInfo()[1]);
            holder.nameView.setText(allCountries.get(i).getCountryInfo()[0]);
            return convertView;
        }
    }
}
