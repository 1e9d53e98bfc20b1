/*
 * Popup listing selectable sources, with one button per AddressDetail and the current source
 * highlighted and focused. Each button's id is set to its list index, and all buttons share one
 * ButtonClickListener. A click therefore reaches onButtonClick and is reported through the base
 * callback as result 9 with that index. Opening the popup through toggleAtLocation arms a
 * 15-second auto-dismiss, carried by a Handler message whose what is 0.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.model.AddressDetail;
import com.belsalix.liveapp.util.ResourceUtils;

import java.util.List;

public class SourcePopupWindow extends BasePopupWindow {
	private LinearLayout sourceContainer;
	private ButtonClickListener sourceClickListener;

	public SourcePopupWindow(Context context, int layoutResID, int width,
			int height) {
		super(context, layoutResID, width, height);
	}

	@Override
	public void toggleAtLocation(View anchor, int gravity, int x, int y) {
		super.toggleAtLocation(anchor, gravity, x, y);
		// The check runs after the toggle, so the timer is armed only when this call opened the
		// popup.
		if (isShowing())
			scheduleDismiss(15 * 1000);
	}


	public void scheduleDismiss(long time) {
		// Removing pending messages first restarts the countdown instead of queuing several
		// dismissals.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, time);
	}


	@Override
	public void bindViews(View root) {
		sourceContainer = (LinearLayout) root
				.findViewById(R.id.line_popwindow_source);
		sourceClickListener = new ButtonClickListener();
	}


	public void setSources(Context context, List<AddressDetail> details,
			int curIndex) {
		sourceContainer.removeAllViews();
		// A null or empty list shows one "no source" button, which is given no id and no click
		// listener.
		if (details == null || details.size() == 0) {
			FrameLayout btn = (FrameLayout) LayoutInflater.from(context)
					.inflate(R.layout.btn_item, null);
			Button mbtn = (Button) btn.findViewById(R.id.btn_item);
			mbtn.setText(R.string.str_popwindow_nosource);
			mbtn.setTextColor(ResourceUtils.getColor(context,R.color.white));
			sourceContainer.addView(btn);
			return;
		}
		// An out-of-range index falls back to the first entry. For example, with 3 details and
		// curIndex 5, entry 0 is highlighted. Negative values are not adjusted and match no
		// button.
		if (curIndex >= details.size())
			curIndex = 0; // 大于总数，设置第一个为选中

		for (int i = 0; i < details.size(); i++) {
			// Null entries are skipped, but the index still advances, so button ids keep matching
			// list positions.
			if (details.get(i) != null) {
				FrameLayout btn = (FrameLayout) LayoutInflater.from(context)
						.inflate(R.layout.btn_item, null);
				Button mbtn = (Button) btn.findViewById(R.id.btn_item);
				mbtn.setText(details.get(i).getSourceName());
				if (i == curIndex) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						mbtn.setTextColor(context.getResources().getColor( R.color.orange1,context.getTheme()));
					}else {
						mbtn.setTextColor(context.getResources().getColor(R.color.orange1));
					}
					mbtn.requestFocus();
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						mbtn.setTextColor(context.getResources().getColor(R.color.white,context.getTheme()));
					}else {
						mbtn.setTextColor(context.getResources().getColor(R.color.white));
					}
				}
				mbtn.setId(i);
				mbtn.setOnClickListener(sourceClickListener);
				sourceContainer.addView(btn);
			}
		}
	}

	@Override
	protected void onButtonClick(View v) {
		super.onButtonClick(v);
		if (callback != null) {
			callback.onResult(9,v.getId());
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SourcePopupWindow.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
