/*
 * Builds a custom Toast with a channel name and the current and next program names and start
 * times. All the work happens in the constructor. It inflates the given layout and picks the
 * program text either from the passed now and next programs or, when nowProgram is null, by
 * searching the channel's schedule for today against the server clock. It then fills the text
 * views and sets the toast's width, position and duration. show and hide only act on that toast.
 */
package com.belsalix.liveapp.widget.cusWidget;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeProgramInfo;

public class ProgramToast {
    private Toast toast;
    private String channelName;
    private TextView channelNameView;
    private TextView nowPlayNameView;
    private TextView nowPlayTimeView;
    private TextView nextNameView;
    private TextView nextTimeView;

    private Handler handler = new Handler();
    private boolean isHidden = true;

    public ProgramToast(Context context, int layout, EpisodeAll.EpisodeInfo info, EpisodeProgramInfo nowProgram, EpisodeProgramInfo nextProgram) {
        channelName = info.getLives_name();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View parentView = inflater.inflate(layout, null);
        // Placeholder text, kept for the now and next names when no matching program is found.
        String nowPlayProgramName = "暂无节目信息";
        String nextPlayProgramName = "暂无节目信息";
        String nowPlayProgramTime = "";
        String nextPlayProgramTime = "";
        // Without a given current program, the schedule is searched instead; nextProgram is
        // ignored on this path.
        if (nowProgram == null){
            if (info.getPrograms()==null || info.getPrograms().size()==0){

            }else{
                for (EpisodeAll.ProgramsDetail detail : info.getPrograms()){
                    // Only the schedule entry whose date equals the server time formatted as a
                    // date string is searched.
                    if (detail.getDate().equalsIgnoreCase(TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime()))){
                        int size = detail.getPrograms().size();
                        for (int i =0;i<size;i++){
                            // A start value such as 20:30 becomes "<date> 20:30:00", in the same
                            // form that isTimeReached compares against.
                            String start = detail.getDate()+" "+detail.getPrograms().get(i).getStart()+":00";
                            // The last slot has no following start, so a far-future end keeps it
                            // current for the rest of the day.
                            String end = "2050-12-12 12:12:12";
                            if (i<size-1){
                                end = detail.getDate()+" "+detail.getPrograms().get(i+1).getStart()+":00";
                            }
                            // Slot i is current when the server time is at or after its start and
                            // before the next slot's start. The loop does not stop at a match, so
                            // a later matching slot overwrites an earlier one.
                            if (isTimeReached(start) && !isTimeReached(end)){
                                nowPlayProgramName = detail.getPrograms().get(i).getName();
                                nowPlayProgramTime = detail.getPrograms().get(i).getStart();
                                // The next program is filled only when a following slot exists;
                                // for the last slot the placeholder remains.
                                if (i<size-1){
                                    nextPlayProgramName = detail.getPrograms().get(i+1).getName();
                                    nextPlayProgramTime = detail.getPrograms().get(i+1).getStart();
                                }
                            }


                        }
                    }
                }
            }
        }else{
            nowPlayProgramName = nowProgram.getName();
            nowPlayProgramTime = nowProgram.getStart();
            if (nextProgram != null){
                nextPlayProgramName = nextProgram.getName();
                nextPlayProgramTime = nextProgram.getStart();
            }
        }


        channelNameView = (TextView) parentView.findViewById(R.id.channel_name);
        nowPlayNameView = (TextView) parentView.findViewById(R.id.now_play_epg_name);
        nowPlayTimeView = (TextView) parentView.findViewById(R.id.now_play_epg_time);
        nextNameView = (TextView) parentView.findViewById(R.id.now_play_epg_name_end);
        nextTimeView = (TextView) parentView.findViewById(R.id.now_play_epg_time_end);
        channelNameView.setText(channelName);
        nowPlayNameView.setText(nowPlayProgramName);
        nowPlayTimeView.setText(nowPlayProgramTime);
        nextNameView.setText(nextPlayProgramName);
        nextTimeView.setText(nextPlayProgramTime);

        Log.i("ToastUtil", "Toast start...");
        if(toast==null){
            toast = new Toast(context);
            Log.i("ToastUtil", "Toast create...");
        }
        RelativeLayout parent = (RelativeLayout) parentView.findViewById(R.id.toast_layout);
        // Width is three fifths of the value from ScreenUtils.getScreenWidth. With 1920 that gives 1920/5*3 = 1152, since
        // the integer divide comes first.
        parent.getLayoutParams().width = ScreenUtils.getScreenWidth(context)/5*3;
        LogUtils.debug("toast","屏幕宽高："+ScreenUtils.getScreenWidth(context)+"*"+ScreenUtils.getScreenHeight(context));

        // Anchored to the bottom, stretched across the width, offset 20 pixels up from the bottom
        // edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL,0,20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(parentView);
    }

    /**
     * Formats the server time with TimeUtils' default pattern and compares it against compareTime.
     * This returns true when now is at or after compareTime, so compareTime must use the same
     * pattern.
     */
    public boolean isTimeReached(String compareTime){
        String nowTime = TimeUtils.millis2String(LoginLogic.getInstance().getServerTime());
        return TimeUtils.isAfterOrEqual(nowTime,compareTime);
    }

    public void show(){
        if(toast!=null){
            toast.show();
        }
        Log.i("ToastUtil", "Toast show...");
    }

    /**
     * Cancels the toast if one was built and sets isHidden.
     */
    public void hide(){
        if(toast!=null){
            toast.cancel();
        }
        isHidden = true;

        Log.i("ToastUtil", "Toast that customed duration hide...");
    }

}
