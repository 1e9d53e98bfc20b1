/*
 * Loads scrolling-banner messages from the server and rotates them through one bound
 * HorseRaceLampTextView. loadData fills the speed and interval, a "global" item list and per-key
 * item lists in allChannels; selectChannels copies the items for channelKey, or else the global
 * ones, into currentChannels. The cycle runs scheduleNext, DelayedTimer, showNext, startMarquee,
 * onMarqueeEnd and back to scheduleNext, with a zero first wait and the interval after that. A
 * MarqueeTimer counts down the show time of the current item, and items with no show time left or
 * past their end time leave currentChannels.
 */
package com.belsalix.liveapp.widget.cusHorseRaceLampView.manager;

import android.view.View;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.newModel.ResultModel;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.HorseRaceLampTextView;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.api.HorseRaceLampViewApi;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.model.AllChannelDataModel;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.model.HorseRaceLampConfigModel;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.model.HorseRaceLampDataModel;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.model.HorseRaceLampModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HorseRaceLampController implements HorseRaceLampTextView.OnMarqueeListener {
    private static volatile HorseRaceLampController instance;

    public static HorseRaceLampController getInstance() {
        if (instance == null) {
            synchronized (HorseRaceLampController.class) {
                if (instance == null) {
                    instance = new HorseRaceLampController();
                }
            }
        }
        return instance;
    }

    private HorseRaceLampController() {
    }

    private boolean isViewNull() {
        return this.marqueeView == null;
    }

    private HorseRaceLampTextView marqueeView;

    /**
     * Speed is 0 before any data has loaded; the subscriber in loadData sets it again once the
     * config arrives.
     */
    public HorseRaceLampController bindView(HorseRaceLampTextView marqueeView) {
        this.marqueeView = marqueeView;
        this.marqueeView.setVisibility(View.INVISIBLE);
        this.marqueeView.setOnMarqueeListener(this);
        this.marqueeView.setSpeed(getScrollSpeed());
        loadData();
        return this;
    }

    /**
     * The network call runs on the app thread pool, and results arrive on the main thread, so the
     * flatMap parsing and the subscriber both touch the shared lists there.
     */
    private <T> Observable<T> applySchedulers(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.from(AppConfig.threadPool.getExecutor())).observeOn(AndroidSchedulers.mainThread());
    }

    protected GsonUtils jsonParser;

    public void loadData() {
        jsonParser = LiveApplication.getInstance().getHelper();
        HorseRaceLampViewApi horseRaceLampViewApi = RetrofitClient.getInstance().createGsonService(HorseRaceLampViewApi.class);
        applySchedulers(horseRaceLampViewApi.getHorseRaceLampData())
                .flatMap(new Function<HorseRaceLampDataModel, ObservableSource<ResultModel>>() {
                    @Override
                    public ObservableSource<ResultModel> apply(HorseRaceLampDataModel horseRaceLampDataModel) throws Exception {
                        ResultModel model = new ResultModel();
                        // Only status 1001 fills config and lists; storeGlobalChannels must run
                        // before parseChannels because it clears allChannels. Any other status
                        // still reaches the subscriber, which rebuilds from whatever allChannels
                        // held already.
                        if (horseRaceLampDataModel.getStatus() == 1001) {
                            model.successCode = horseRaceLampDataModel.getStatus() + "";
                            applyConfig(horseRaceLampDataModel.getData().getConfig());
                            storeGlobalChannels(horseRaceLampDataModel.getData().getGlobal());
                            parseChannels(horseRaceLampDataModel.getData().getChannel());
                        }
                        return Observable.just(model);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The data is in: give the view its speed and start the rotation for the key
                    // set so far.
                    if (!isViewNull()) {
                        marqueeView.setSpeed(getScrollSpeed());
                    }
                    selectChannels();
                    scheduleNext();
                }, e -> LogUtils.debug("HorseRaceLamp", "loadData failed " + e));
    }

    private String channelKey = "";

    /**
     * An unchanged key keeps the running rotation; a new key restarts it from the first item of
     * its list.
     */
    public void setChannelKey(String key) {
        if (channelKey.equals(key)) {
            return;
        }
        channelKey = key;
        selectChannels();
        scheduleNext();
    }

    /**
     * Position in currentChannels of the item showNext tries next.
     */
    private int index = 0;
    /**
     * Counts down the current item's show time; separate from the DelayedTimer that spaces items.
     */
    private MarqueeTimer timer;
    private boolean firstRun = true;
    /**
     * Show time in minutes used for items whose show time is -1, before conversion to
     * milliseconds.
     */
    private long defaultShowTime = 525600000;

    /**
     * Resets the rotation state and rebuilds currentChannels for channelKey, falling back to the
     * "global" list when the key has no items.
     */
    private void selectChannels() {
        index = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        firstRun = true;
        hideView();
        // With nothing loaded, currentChannels is left as it was.
        if (allChannels.size() == 0) {
            return;
        }
        try {

            // Every entry whose key equals channelKey adds its items in allChannels order; these
            // are the same objects as in allChannels, so show-time changes reach both.
            currentChannels.clear();
            for (int i = 0; i < allChannels.size(); i++) {
                AllChannelDataModel temp = allChannels.get(i);
                if (channelKey.equals(temp.getKey())) {
                    currentChannels.addAll(temp.getChannelList());
                }
            }
            if (currentChannels.size() == 0) {
                String globalKey = "global";
                for (int i = 0; i < allChannels.size(); i++) {
                    AllChannelDataModel temp = allChannels.get(i);
                    if (globalKey.equals(temp.getKey())) {
                        currentChannels.addAll(temp.getChannelList());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleNext() {
        if (currentChannels.size() == 0) {
            return;
        }
        // Later waits use the configured interval unchanged as milliseconds; the first 0 becomes 1
        // ms in DelayedTimer.
        long delay = firstRun ? 0 : getInterval();

        DelayedTimer.getInstance()
                .setDelay(delay)
                .start()
                .setFinishListener(new MarqueeTimer.OnTimeFinishedListener() {
                    @Override
                    public void onTimeFinished() {
                        // Clearing firstRun here makes every later wait use the interval,
                        // including the one started when all items are still pending.
                        firstRun = false;
                        hideView();
                        showNext();
                    }
                });
    }

    private List<HorseRaceLampModel> currentChannels = new ArrayList<>();

    private void showNext() {
        if (isViewNull()) {
            return;
        }
        if (currentChannels.size() == 0) {
            return;
        }
        if (index >= currentChannels.size()) {
            index = 0;
        }

        HorseRaceLampModel model = currentChannels.get(index);
        setStartTime(model.getStart());
        setEndTime(model.getEnd());

        switch (getItemStatus()) {
            case STATE_ACTIVE: {
                // A show time of 0 means the item's time is used up; after the removal the
                // recursive call tries the item now at index.
                if (model.getShowTime() == 0) {
                    // After a removal the next item already sits at index.
                    currentChannels.remove(index);
                    showNext();
                } else {
                    // The item plays and its countdown starts; index then points past it for the
                    // next cycle.
                    marqueeView.setVisibility(View.VISIBLE);
                    marqueeView.setText(model.getContent());
                    marqueeView.startMarquee();
                    playItem(index);
                    ++index;
                }
                break;
            }
            case STATE_ENDED: {
                // Past its end time the item is removed from currentChannels only; allChannels
                // still holds it.
                currentChannels.remove(index);
                showNext();
                break;
            }
            case STATE_PENDING: {
                // When no item has started yet, wait one more interval instead of looping.
                // Otherwise each recursive call removes an item or advances index, and since some
                // item has started, the search reaches it.
                if (hasNoCurrentItem(currentChannels)) {
                    scheduleNext();
                    break;
                }

                ++index;
                showNext();
                break;
            }
        }
    }

    private void hideView() {
        if (isViewNull()) {
            return;
        }
        marqueeView.stopMarquee();
        marqueeView.setVisibility(View.INVISIBLE);
    }

    /**
     * After the text has crossed the screen, the next item is scheduled after the interval.
     */
    @Override
    public void onMarqueeEnd() {
        scheduleNext();
    }

    private HorseRaceLampModel currentItem;

    /**
     * Switching items stores the previous item's unspent time: its showTime becomes
     * timer.getRemaining(), and so does that of every allChannels item with the same uuid,
     * including ones parsed separately under other keys. Example: 300000 ms replaced after 120000
     * ms keeps 180000 ms for its next turn. With one item it is its own successor, so its
     * countdown continues from what is left.
     */
    private void playItem(int index) {
        if (currentChannels.size() == 0) {
            return;
        }
        HorseRaceLampModel model = currentChannels.get(index);

        // After selectChannels the timer is null, so the first item played writes nothing back.
        if (timer == null) {
            currentItem = model;
            timer = new MarqueeTimer(model.getShowTime());
        } else {
            // The item played last is held itself, since a removal before it shifts its index.
            if (currentItem != null) {
                currentItem.setShowTime(timer.getRemaining());
                for (int i = 0; i < allChannels.size(); i++) {
                    List<HorseRaceLampModel> items = allChannels.get(i).getChannelList();

                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j).getUuid().equals(currentItem.getUuid())) {
                            allChannels.get(i).getChannelList().get(j).setShowTime(timer.getRemaining());
                        }
                    }
                }
            }

            currentItem = model;
            timer.cancel();
            timer = null;

            timer = new MarqueeTimer(model.getShowTime());
        }
        timer.start();
    }

    private String getStartTime() {
        return startTime;
    }

    private void setStartTime(String val) {
        this.startTime = val;
    }

    private String endTime;

    private String getEndTime() {
        return endTime;
    }

    private void setEndTime(String val) {
        endTime = val;
    }

    private String startTime;

    private int scrollSpeed;

    private void setScrollSpeed(int value) {
        scrollSpeed = value;
    }

    private int getScrollSpeed() {
        return scrollSpeed;
    }

    private int interval = 0;

    private void setInterval(int value) {
        interval = value;
    }

    private int getInterval() {
        return interval;
    }

    private void applyConfig(HorseRaceLampConfigModel modelList) {
        setInterval(modelList.getIntervals());
        setScrollSpeed(modelList.getScrollSpeed());
    }

    private List<AllChannelDataModel> allChannels = new ArrayList<>();

    private void storeGlobalChannels(List<HorseRaceLampModel> gChannels) {
        // Replaces earlier lists instead of appending. Show times are converted from minutes to
        // milliseconds in place, -1 first becoming defaultShowTime: 5 becomes 300000.
        allChannels.clear();

        for (int j = 0; j < gChannels.size(); j++) {
            long a = gChannels.get(j).getShowTime();
            if (a == -1) {
                a = defaultShowTime;
            }
            gChannels.get(j).setShowTime(a * 60 * 1000);
        }

        AllChannelDataModel all = new AllChannelDataModel();
        all.setKey("global");
        all.setChannelList(gChannels);
        allChannels.add(all);

    }

    /**
     * Each key of the channel object becomes its own entry after "global", its items parsed one by
     * one with the same minute-to-millisecond conversion.
     */
    private void parseChannels(JsonObject channels) {
        for (Object key : channels.keySet()) {
            String uKey = key.toString();
            JsonArray accChannels = channels.getAsJsonArray(uKey);
            List<HorseRaceLampModel> userChannels = new ArrayList<>();
            for (int i = 0; i < accChannels.size(); i++) {
                HorseRaceLampModel item = jsonParser.fromJson(accChannels.get(i).toString(), HorseRaceLampModel.class);
                long a = item.getShowTime();
                if (a == -1) {
                    a = defaultShowTime;
                }
                item.setShowTime(a * 60 * 1000);

                userChannels.add(item);
            }

            AllChannelDataModel account = new AllChannelDataModel();
            account.setKey(uKey);
            account.setChannelList(userChannels);
            allChannels.add(account);
        }
    }

    private final int STATE_ACTIVE = 0;
    private final int STATE_ENDED = 1;
    private final int STATE_PENDING = 2;

    /**
     * Compares the server's current time with the window last stored by showNext: before start is
     * pending, from start up to end is active, from end on is ended.
     */
    private int getItemStatus() {
        String serverTime = TimeUtils.getServerNowString();
        String startTime = getStartTime();
        String endTime = getEndTime();
        boolean isLaterStart = TimeUtils.isAfterOrEqual(serverTime, startTime);
        if (isLaterStart) {
            boolean isGreaterEnd = TimeUtils.isAfterOrEqual(serverTime, endTime);
            if (isGreaterEnd) {
                return STATE_ENDED;
            } else {
                return STATE_ACTIVE;
            }
        } else {
            return STATE_PENDING;
        }
    }

    /**
     * True when every item's start is still ahead, and also for an empty list.
     */
    private boolean hasNoCurrentItem(List<HorseRaceLampModel> allChannel) {
        String relTime = TimeUtils.getServerNowString();
        boolean all = true;
        for (int i = 0; i < allChannel.size(); i++) {
            HorseRaceLampModel item = allChannel.get(i);
            String startTime = item.getStart();
            boolean isLaterStart = TimeUtils.isAfterOrEqual(relTime, startTime);
            if (isLaterStart) {
                all = false;
            }
        }
        return all;
    }
}
