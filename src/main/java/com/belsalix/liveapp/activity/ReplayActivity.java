/*
 * Adds a replay and carousel playback path on top of the player activity. When isReplayMode is
 * set, playSource picks a carousel or replay mode from the episode's circle tag and starts
 * sourceUrl. Program addresses are fetched asynchronously through ProgramUrlCallback, and the
 * resolved address is fed back into playSource. Playback errors, failed requests and finished
 * playback all lead to handlePlayError or playNext. These either show a modal dialog, schedule
 * message 14 to advance after three seconds, or stop. Advancing walks per-channel program lists
 * whose tag, channel, date and program indexes are saved in spUtils.
 */
package com.belsalix.liveapp.activity;

import android.app.AlertDialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.model.AddressDetail;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeDateInfo;
import com.belsalix.liveapp.model.EpisodeProgramInfo;
import com.belsalix.liveapp.model.UrlParam;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.stream.resolver.UrlResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Several protected methods below have empty bodies, so in this class their calls have no effect.
 */
public class ReplayActivity extends OcntStartPlayerActivity {
    /**
     * 播放异常后是否允许二级轮播继续重试
     */
    private boolean retryAllowed = true;
    /**
     * One callback instance serves every program-address request, so its wanted and last-requested
     * ids carry over from one request to the next.
     */
    private ProgramUrlCallback programUrlCallback = new ProgramUrlCallback();

    /**
     * Set by playSource to the carousel, replay or normal value. It starts at 0 until the first
     * playSource call, and it decides which name reportChannel receives.
     */
    protected int playMode = 0;
    protected final int modeProgramCircle = 1;    // 节目单轮播模式
    protected final int modeReplay = 2;          // 回看模式
    protected final int modeNormal = 3;           // 正常播放模式

    /**
     * 处理异常次数的控制次数
     */
    int errorPlayCount = 0;

    /**
     * 播放完毕
     */
    protected boolean isCompletePlay = false;
    /**
     * 节目单地址获取完成
     */
    private boolean mProgramUrlGetOver = true;
    /**
     * Address from the last playProgramUrl call that got past the duplicate check.
     * resetRequestState clears it when a request ends, so the same address can then be requested
     * again.
     */
    private String programId = "";

    /**
     * Set true by onItemSelect and false by showMenu. While it is true, isSameSelection returns
     * false, so playNextProgram saves the record and plays directly instead of going through
     * onEpisodeChanged.
     */
    boolean isUserOperation = false;
    /**
     * When true, clicking an episode item also cancels a pending automatic advance. Channel clicks
     * always cancel it.
     */
    protected boolean cancelOnEpisodeClick = false;

    /**
     * Error kinds passed to handlePlayError. The request and empty-address kinds map to the same
     * string resource, and the play kind maps to a separate error text.
     */
    private final int errorTypeRequest = 1;
    private final int errorTypeEmptyAddress = 2;
    private final int errorTypePlay = 3;

    /**
     * Most recent dialog built by showCompleteDialog. While it is showing, handlePlayError returns
     * at once and onError shows no second dialog.
     */
    private AlertDialog dialog = null;

    /**
     * Compared with currentEpisode.getCircleTag(). The value 0 takes the carousel path in
     * playSource and playNext, and any other tag is handled as replay.
     */
    private final int tagCircle = 0;
    private final int tagReplay = 1;

    /**
     * In replay mode, a carousel episode takes its resolver param from the first program of the
     * first date entry when programs exist, otherwise from the first live address. A replay
     * episode leaves the resolver param untouched. Outside replay mode, playback is handed to the
     * superclass in normal mode.
     */
    @Override
    protected void playSource(List<EpisodeAll.EpisodeInfo> list, int channelIndex, int sourceIndex, boolean isUpdateUI) {
        showChannelMarquee(list, channelIndex);
        com.blankj.utilcode.util.LogUtils.debug("parsePlayUrlS", "isReplayisReplayisReplay " + isReplayMode + "  mChannel=" + currentEpisode);
        isPlaying = true;
        if (isReplayMode) {
            addProTime("replay parse");
            UrlParam param = null;
            if (tagCircle == currentEpisode.getCircleTag()) {
                if (list.get(channelIndex).getPrograms() != null && list.get(channelIndex).getPrograms().size() > 0) {
                    EpisodeAll.ProgramsDetail programsDetail = list.get(channelIndex).getPrograms().get(0);
                    if (programsDetail.getPrograms() != null && programsDetail.getPrograms().size() > 0) {
                        EpisodeProgramInfo info = programsDetail.getPrograms().get(0);
                        if (info != null)
                            param = info.getParam();
                    }

                    com.blankj.utilcode.util.LogUtils.debug("ReplayUrl", "三级 address " + sourceUrl + " urlparam " + (param == null ? "null" : param.toString()));
                } else {
                    if (list.get(channelIndex).getLives_address().size() > 0) {
                        AddressDetail address = list.get(channelIndex).getLives_address().get(0);
                        if (address != null)
                            param = address.getParam();
                    }
                    com.blankj.utilcode.util.LogUtils.debug("ReplayUrl", "二级 address " + sourceUrl + " urlparam " + (param == null ? "null" : param.toString()));
                }
                playMode = modeProgramCircle;
                // The param is set even when it is null, which happens when no program or address
                // entry supplied one.
                UrlResolver.getInstance().setParam(param);
            } else {
                playMode = modeReplay;
                com.blankj.utilcode.util.LogUtils.debug("ReplayUrl", "回看。。。");
            }
            // Play time is reset before the duplicate-URL check, so it is reset even when the
            // method then returns early.
            resetPlayTime();
            currentLivesId = currentEpisode.getLives_lid();
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "lastpress " + lastPressUrl);
            // Only replay episodes skip a URL equal, ignoring case, to lastPressUrl. That early
            // return also skips updateReplayControls and reportChannel. Carousel episodes always
            // restart, which replayCarouselSource relies on to replay the same source.
            if (null != lastPressUrl && lastPressUrl.equalsIgnoreCase(sourceUrl) && currentEpisode.getCircleTag() != tagCircle) {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "url same not switch");
                return;
            } else {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "url not same switch");
            }
            // Recorded before playback starts, so a repeated request for the same replay URL is
            // ignored.
            lastPressUrl = sourceUrl;
            onPlayRequested(sourceUrl, currentEpisode.getLives_lid(), true);
            updateReplayControls();
        } else {
            playMode = modeNormal;
            super.playSource(list, channelIndex, sourceIndex, isUpdateUI);
        }
        // In normal mode the channel name is reported. In carousel or replay mode the text of
        // programNameText is reported instead, when it has any.
        if (null != list && channelIndex < list.size()) {
            showChannelName(list.get(channelIndex).getLives_name());
            if (modeNormal == playMode) {
                reportChannel(list.get(channelIndex).getLives_name());
            } else if (null != programNameText && null != programNameText.getText()) {
                com.blankj.utilcode.util.LogUtils.debug("analyTicsValue", "name " + list.get(channelIndex).getLives_name() + " value " + programNameText.getText().toString());
                reportChannel(programNameText.getText().toString());
            }
        }
    }

    /**
     * On special devices without touch, the start button is hidden and the menu button made
     * invisible. keycodeText is visible only on special devices. An episode without programs shows
     * its channel name as the program name.
     */
    private void updateReplayControls() {
        if (isSpecialDevice()) {
            if (touchEnabled) {
                com.blankj.utilcode.util.LogUtils.debug("onTouchEvent", "2-2");
            } else {
                startButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.INVISIBLE);
            }
            keycodeText.setVisibility(View.VISIBLE);
        } else {
            com.blankj.utilcode.util.LogUtils.debug("onTouchEvent", "2-3");
            keycodeText.setVisibility(View.INVISIBLE);
        }

        if (currentEpisode.getPrograms() == null || currentEpisode.getPrograms().size() == 0) {
            programNameText.setText(currentEpisode.getLives_name());
            com.blankj.utilcode.util.LogUtils.debug("analyTics", "什么时候设置呢。。。");
            showChannelName(currentEpisode.getLives_name());
        }
    }

    /**
     * In replay mode the player is released and false is returned. The two listed extra codes are
     * only logged. Any other code disables carousel retries, routes to handlePlayError as a play
     * error and reports the callback's code. Outside replay mode the superclass handles the error.
     */
    @Override
    public boolean onVideoError(int what, int extra) {
        showPlayMessage("播放失败参数1: " + what + " 参数2: " + extra + getNetLabel(), 0);
        if (isReplayMode) {
            releasePlayer();
            if (extra == 1108633) {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "recordlogUserlog 普通超时回看不做处理、。。。");
            } else if (extra == 1108634) {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "recordlogUserlog 15秒超时，回看不做处理。");
            } else {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "异常了------》what:" + what + " extra" + extra);
                // This is cleared before handlePlayError so that a retry it schedules for a
                // second-level carousel ends in replayCarouselSource without replaying.
                // onPlaybackComplete sets it back to true.
                retryAllowed = false;
                handlePlayError(errorTypePlay);
                reportError(programUrlCallback.getCode());
            }
            return false;
        } else {
            return super.onVideoError(what, extra);
        }
    }

    /**
     * A finished replay re-enables retries and advances with playNext before marking completion.
     * isCompletePlay stays true until message 17 arrives.
     */
    @Override
    public void onPlaybackComplete() {
        if (isReplayMode) {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "回看播放完毕弹框进入直播 该节目总时长：" + mediaPlayer.getDuration() + " 播到了：" + mediaPlayer.getCurrentPosition());
            retryAllowed = true;
            playNext(currentEpisode.getCircleTag());
            isCompletePlay = true;
            onReplayFinished();
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "回看播放完毕弹框进入直播 isReplay:" + isReplayMode);
            super.onPlaybackComplete();
        }
    }

    /**
     * 回看模式播放地址的获取 ---------------------------- start
     */

    @Override
    protected void playProgramUrl(String address, boolean isRePlay, boolean isUpdateUI) {
        // The superclass runs first on every call, including duplicate addresses that return right
        // after.
        super.playProgramUrl(address, isRePlay, isUpdateUI);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "start getProgramUrl");
        // A repeated address returns here without touching the callback, so the request already in
        // flight stays the one that counts.
        if (programId.equalsIgnoreCase(address)) {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "program id same dont request ");
            return;
        }
        programUrlCallback.setProgramId(address);
        programUrlCallback.setForceRefresh(isRePlay);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "mProgramUrlGetOver " + mProgramUrlGetOver);
        // Only one request runs at a time: mProgramUrlGetOver is false from onStart until
        // resetRequestState. While busy, only the callback's wanted id is updated, and onSuccess
        // later sees the mismatch and requests the newer id.
        if (mProgramUrlGetOver) {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "onver....");
            // Records the id of the request about to be sent, so onSuccess can compare it with the
            // latest wanted id.
            programUrlCallback.saveLastProgramId();
            presenter.requestBack(address, "EpisodeAuthorTag", programUrlCallback);
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "program id requesting...");
        }
        // Stored even when no request was sent because one was already running.
        programId = address;
    }

    /**
     * Keeps the latest wanted program id and the id last sent. Comparing the two on success lets a
     * late response be replaced by a request for the newest selection.
     */
    private class ProgramUrlCallback extends RequestCallback {
        private String programId;
        private boolean forceRefresh;
        private String lastRequestedProgramId = "";

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        /**
         * Compares ids ignoring case. For example, if a request for "A" is in flight and the user
         * then picks "B", programId is "B" and the last request is "A", so this returns true.
         */
        private boolean needRequestAgain() {
            com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "1needRunAgain lastProgramId " + lastRequestedProgramId + " programId " + programId);
            if (programId.equalsIgnoreCase(lastRequestedProgramId)) {
                return false;
            }
            com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "2needRunAgain lastProgramId " + lastRequestedProgramId + " programId " + programId);
            return true;
        }

        private void saveLastProgramId() {
            this.lastRequestedProgramId = programId;
        }

        @Override
        public void onError(Exception e, int id) {
            com.blankj.utilcode.util.LogUtils.info("getBackUrl", "response error " + e.getLocalizedMessage());
            // The dialog is shown only when the channel list is hidden and no error dialog shows
            // yet. handlePlayError then returns early because a dialog is already showing.
            if (!channelListVisible && !isFinishing() && !(dialog != null && dialog.isShowing())) {
                showCompleteDialog(getResources().getString(R.string.str_update_info_error), "net error", 1);
            }
            // The state is reset before handlePlayError, so a later playProgramUrl call can send a
            // new request even for the same address.
            resetRequestState();
            handlePlayError(errorTypeRequest);
        }

        private void resetRequestState() {
            ReplayActivity.this.programId = "";
            mProgramUrlGetOver = true;
        }

        @Override
        public void onSuccess(String response, int id) {
            com.blankj.utilcode.util.LogUtils.info("getBackUrl", "ReplayUrl response success id " + id + " result " + response);
            // sourceUrl is overwritten here even when this response is later dropped in favour of
            // a newer request.
            sourceUrl = presenter.resolveAddress(response);
            // An empty resolved address counts as a failure: it shows the error path and frees the
            // request state without playing.
            if (sourceUrl == null || TextUtils.isEmpty(sourceUrl)) {
                handlePlayError(errorTypeEmptyAddress);
                resetRequestState();
                return;
            }
            com.blankj.utilcode.util.LogUtils.info("getBackUrl", " ---address=== " + sourceUrl);
            // With nothing recorded as last requested, no follow-up request is made.
            boolean noLastRequest = TextUtils.isEmpty(lastRequestedProgramId);
            boolean needRunAgain = needRequestAgain();
            com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "needrunagainSuccess " + needRunAgain + " noLastRequest " + noLastRequest + " isReplay " + isReplayMode);
            com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "mAddress1 " + sourceUrl);
            // For example, a request for "A" is sent and last becomes "A". While it runs, "B" is
            // chosen and programId becomes "B". This success then saves "B" and requests it, and
            // the next success finds the ids equal and plays.
            if (needRunAgain && !noLastRequest) {
                com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "重新请求一次。。。");
                saveLastProgramId();
                com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "重新请求一次。。。 " + lastRequestedProgramId + " p " + programId);
                // resetRequestState is not called on this path, so mProgramUrlGetOver stays false
                // across the chained request.
                presenter.requestBack(programId, "EpisodeAuthorTag", this);
                return;
            }
            com.blankj.utilcode.util.LogUtils.debug("getBackUrl", "PlayNextLogic " + channelListVisible + " isReplay " + isReplayMode);
            // While the channel list is visible, the resolved address stays in sourceUrl and is
            // not played.
            if (!channelListVisible) {
                isReplayMode = true;
                playSource(channelList, selectedChannelIndex, 0, true);
            }
            resetRequestState();
        }

        @Override
        public void onStart(int id) {
            // Marks a request as running, which makes playProgramUrl hold off further requests
            // until resetRequestState.
            mProgramUrlGetOver = false;
            com.blankj.utilcode.util.LogUtils.info("getProgramUrl", "response onBefore id " + id);
        }
    }

    /**
     * 回看模式播放地址的获取 ---------------------------- end
     */

    @Override
    protected void handleUiMessage(Message msg) {
        // Message 14, scheduled by handlePlayError and removed by cancelNextProgram, advances
        // playback after the superclass has handled it. Message 17 clears the completion flag.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 14:
                playNext(currentEpisode.getCircleTag());
                break;
            case 17:
                isCompletePlay = false;
                break;
            default:
                break;
        }
    }

    /**
     * Any list selection counts as a user operation until the menu is shown again.
     */
    @Override
    public void onItemSelect(int viewType, View view, int position) {
        super.onItemSelect(viewType, view, position);
        isUserOperation = true;
    }

    /**
     * The superclass click handling runs first, and then any pending advance is cancelled
     * according to which group was clicked.
     */
    @Override
    public void onPageItemClick(int viewId, View view, int position) {
        super.onPageItemClick(viewId, view, position);
        switch (viewId) {
            case R.id.viewGroupChannel:
                cancelNextProgram("ch");
                break;
            case R.id.viewGroupEpisode:
                if (cancelOnEpisodeClick) {
                    cancelNextProgram("ep");
                }
                break;
        }
    }

    /**
     * The isCircleProgram flag cleared here is set back to true only by playNext.
     */
    @Override
    protected void cancelNextProgram(String from) {
        // Removes any pending message 14 and zeroes the error count. Setting errorDialogDue to true
        // makes the next error show the dialog instead of advancing on its own.
        isCircleProgram = false;
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms ======== cancel nexting ");
        messageHandler.removeMessages(14);
        errorDialogDue = true;
        errorPlayCount = 0;
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 被取消了。from " + from);
    }

    /**
     * Opening the menu cancels a pending advance and clears isUserOperation, so isSameSelection
     * can return true again while the menu shows.
     */
    @Override
    protected void showMenu() {
        super.showMenu();
        cancelNextProgram("showmen");
        isUserOperation = false;
    }

    /**
     * This empty hook is called by playNextProgram with a view id, position and source tag, and it
     * has no effect here.
     */
    protected void onEpisodeChanged(int tabType, View view, int position, String method) {
    }

    protected void refreshEpisodeList() {
    }

    protected void onItemClick(int viewId, View view, int position) {
    }

    protected void onReplayFinished() {
    }

    protected void addProTime(String from) {
    }

    protected void showChannelName(String name) {
    }

    protected void reportChannel(String name) {
    }

    protected void reportError(int code) {
    }

    /**
     * Returns at once while a dialog is showing, and does nothing once the activity is finishing.
     * Otherwise the error either shows the dialog or schedules or stops the automatic advance,
     * depending on errorDialogDue and the episode type.
     */
    private void handlePlayError(int errorType) {
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "轮询异常 errorType= " + errorType);
        if (dialog != null && dialog.isShowing()) {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "轮询异常 第二次 errorType= " + errorType);
            return;
        }
        String notifyText = "";
        switch (errorType) {
            case errorTypeRequest:
                notifyText = getResources().getString(R.string.str_replay_url_error);    //获取回看地址失败
                break;
            case errorTypeEmptyAddress:
                notifyText = getResources().getString(R.string.str_replay_url_error);    //获取回看地址失败（返回地址是空）
                break;
            case errorTypePlay:
                notifyText = getResources().getString(R.string.str_replay_error_text);
                break;
            default:
                break;
        }
        if (!isFinishing()) {
            // With errorDialogDue true, the error shows the dialog and flips the flag to false.
            // Later errors advance on their own after 3 seconds.
            if (errorDialogDue) {
                errorPlayCount = 0;
                errorDialogDue = false;
                showCompleteDialog(notifyText, "address null", currentEpisode.getCircleTag());
            } else {
                // A second-level carousel with no programs retries after 3 seconds through
                // playNext and replayCarouselSource.
                if (currentEpisode.getCircleTag() == tagCircle && (currentEpisode.getPrograms() == null || currentEpisode.getPrograms().size() == 0)) {//轮播二级
                    com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "轮播二级");
                    messageHandler.sendEmptyMessageDelayed(14, 3000L);
                } else {
                    com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "轮播三级或者回看");
                    // The date index is read from spUtils under the channel name, and it defaults
                    // to 0.
                    int dateIndex = getSavedDateIndex();
                    List<EpisodeAll.ProgramsDetail> programsInfo = getCurrentDatePrograms();
                    // Without program data for the channel, the error ends here with no retry
                    // scheduled.
                    if (null == programsInfo) {
                        return;
                    }
                    // The saved date index must be within programsInfo.
                    List<EpisodeProgramInfo> list = programsInfo.get(dateIndex).getPrograms();
                    boolean retriesExhausted = false;
                    // Caps the retries at the list size. Example: with 5 programs, five errors
                    // raise the count to 5, and the sixth resets it and sets retriesExhausted. A
                    // carousel then stops, while replay keeps advancing.
                    if (errorPlayCount >= list.size()) {
                        errorPlayCount = 0;
                        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 轮询的异常次数过多不再轮询播放了");
                        retriesExhausted = true;
                    } else {
                        errorPlayCount++;
                        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "延时 3 秒 播放下一个 异常次数： " + errorPlayCount);
                    }
                    // Only carousel episodes stop once retries run out. Replay keeps scheduling
                    // advances, starting the count again from zero.
                    if (isCircleType() && retriesExhausted) {
                        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 轮询的异常次数过多 不切轮播了。。。");
                        isCircleProgram = false;
                        cancelNextProgram("full");
                    } else {
                        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 轮询的异常次数不过多 或者是回看 继续切。。。" + isCircleType());
                        messageHandler.sendEmptyMessageDelayed(14, 3000L);
                    }
                }
            }
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "finishing");
        }
    }

    /**
     * Forces replay mode. A null address keeps the previous sourceUrl, and the selected channel is
     * then played either way.
     */
    @Override
    protected void playReplayUrl(String address, boolean isRePlay, boolean isUpdateUI) {
        super.playReplayUrl(address, isRePlay, isUpdateUI);
        isReplayMode = true;
        if (address != null) {
            sourceUrl = address;
            com.blankj.utilcode.util.LogUtils.debug("playCiecleUrl", "轮播节目地址：" + sourceUrl);
        }
        playSource(channelList, selectedChannelIndex, 0, true);
    }

    /**
     * Builds a dialog half the screen wide. For example, a width of 1920 gives 1920 - 960 = 960,
     * and an odd 1281 gives 1281 - 640 = 641. Its OK button dismisses it and advances with
     * playNext using the current episode's circle tag.
     */
    protected void showCompleteDialog(String notifyText, String from, int circleTag) {
        com.blankj.utilcode.util.LogUtils.debug("DialogShow", "dialogShow... from " + from + " notifyText " + notifyText);
        com.blankj.utilcode.util.LogUtils.debug("DialogShow", "dialogShow... notFinishing  " + isActivityAlive());
        dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_play_complete, null);
        dialog.setView(view, 0, 0, 0, 0);
        // The dialog is shown only while the activity is alive, but the dialog field and its
        // window attributes are set either way.
        if (isActivityAlive()) {
            dialog.show();
        }
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = width - width / 2;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        ((TextView) view.findViewById(R.id.text)).setText(notifyText);
        view.findViewById(R.id.btn_ok1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playNext(currentEpisode.getCircleTag());
            }
        });
        // Not cancelable, so back cannot close it, and every close goes through the OK button and
        // therefore playNext.
        dialog.setCancelable(false);
    }

    /**
     * Marks automatic advancing as active and resets play time. Tag 0 with a circle-type episode
     * moves to the next program, and tag 0 otherwise replays the carousel source. Any other tag
     * moves to the next program.
     */
    private void playNext(int tagCircleType) {
        isCircleProgram = true;
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms ======== nexting " + (tagCircleType == 0 ? "轮播" : "回看"));
        resetPlayTime();
        if (tagCircleType == tagCircle) {
            if (null != currentEpisode) {
                if (currentEpisode.getCircleType()) {
                    com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 3级");
                    //三级轮播
                    playNextProgram();
                } else {
                    replayCarouselSource();
                }
            } else {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "channel 为空 没有要播放的。");
            }
        } else {
            playNextProgram();
        }
    }

    /**
     * Restarts the current sourceUrl only while retries are allowed. Setting errorDialogDue means
     * the next failure shows the dialog instead of looping silently.
     */
    private void replayCarouselSource() {
        if (retryAllowed) {
            errorDialogDue = true;
            onPlayRequested(sourceUrl, currentEpisode.getLives_lid(), true);
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 只是二级轮播中死循环播放 -- " + currentEpisode.getLives_name());
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 只有二级轮播 异常直接终止不再重试 --erro stop ！！！！！！");
        }
    }

    /**
     * A null episode counts as not circle type.
     */
    private boolean isCircleType() {
        return null != currentEpisode && currentEpisode.getCircleType();
    }

    /**
     * Advances to the next saved program, or rolls over to the first program of the next lower
     * date index. For example, with 3 programs and stored index 2, the index becomes 3, so date
     * index 4 becomes 3 and program 0 plays. From date 0 the index becomes -1: a carousel wraps to
     * 0, and replay returns without playing.
     */
    private void playNextProgram() {
        int dateIndex = getSavedDateIndex();
        List<EpisodeAll.ProgramsDetail> programsInfo = getCurrentDatePrograms();
        if (null == programsInfo) {
            return;
        }
        List<EpisodeProgramInfo> list = programsInfo.get(dateIndex).getPrograms();
        // The current program index is stored under the channel lid as a string, and it defaults
        // to 0 when nothing is saved.
        int currentProgramIndex = spUtils.getInt("" + currentEpisode.getLives_lid(), 0);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms before dateIndex1 " + dateIndex + " currentProgramIndex " + currentProgramIndex);
        currentProgramIndex++;
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms end dateIndex1 " + dateIndex + " currentProgramIndex " + currentProgramIndex);
        if (currentProgramIndex > list.size() - 1) {
            //最后一个，切换到下一天
            dateIndex--;
            com.blankj.utilcode.util.LogUtils.debug("adapterProgram", "NextPrograms 切完了换下一天的节目数据，需要刷新节目列表，dateIndex = " + dateIndex + " channelindex = " + spUtils.getInt("SPINFOLASTINDEX"));
            if (dateIndex < 0) {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 切完了");
                if (isCircleType()) {
                    com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms 切完了 轮播继续");
                    dateIndex = 0;
                } else {
                    return;
                }
            }
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms11 切完了1 菜单没显示 更新节目数据 " + isMenuShowing);
            // The saved channel and new date are selected in the lists only while the menu is
            // hidden.
            if (!isMenuShowing) {
                com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms11 切完了1 菜单没显示 更新节目数据");
                selectEpisodeIndex(spUtils.getInt("SPINFOLASTINDEX", 0), dateIndex);
            }
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "NextPrograms put dateIndex2 " + dateIndex);
            // When the menu still shows the saved selection, the change goes through
            // onEpisodeChanged. Otherwise the new position is saved as the replay record and
            // played directly.
            if (isSameSelection()) {
                onEpisodeChanged(R.id.viewGroupEpTime, null, dateIndex, "circle");
                onEpisodeChanged(R.id.viewGroupEpisode, null, 0, "circle");
            } else {
                saveReplayRecord(currentEpisode, dateIndex, 0);
                playEpisodeProgram(0, false);
                refreshEpisodeList();
            }
        } else {
            if (isSameSelection()) {
                // Same choice as above, but it stays on the same date with the incremented program
                // index.
                onEpisodeChanged(R.id.viewGroupEpisode, null, currentProgramIndex, "circle");
            } else {
                saveReplayRecord(currentEpisode, dateIndex, currentProgramIndex);
                playEpisodeProgram(currentProgramIndex, false);
                refreshEpisodeList();
            }
        }
    }

    /**
     * The saved tag index picks which entry of episodeList supplies the channel list.
     */
    @Override
    protected List<EpisodeAll.EpisodeInfo> getCircleChannelList() {
        String timeKey = currentEpisode.getLives_name();
        int selectDateIndex = spUtils.getInt(timeKey, 0);
        int tagIndex = spUtils.getInt("SPTAGLASTINDEX", 0);
        return episodeList.get(tagIndex).getValue();
    }

    @Override
    protected int getCircleChannelIndex() {
        // The saved channel index defaults to 0 when nothing is stored.
        int channelIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "channelIndex " + channelIndex);
        return channelIndex;
    }

    /**
     * Combines the saved tag and channel indexes to reach that channel's per-date program lists,
     * which may be null.
     */
    protected List<EpisodeAll.ProgramsDetail> getCurrentDatePrograms() {
        return getCircleChannelList().get(getCircleChannelIndex()).getPrograms();
    }

    @Override
    protected int getSavedDateIndex() {
        // The date index is stored under the channel name, and 0 is returned when there is no
        // current episode.
        if (currentEpisode != null) {
            return spUtils.getInt(currentEpisode.getLives_name(), 0);
        }
        return 0;
    }

    /**
     * Returns the programs for the saved date, or null when there is no data or the index is out
     * of range. For example, with 3 dates a saved index of 3 gives null.
     */
    @Override
    protected List<EpisodeProgramInfo> getCircleProgramList() {
        super.getCircleProgramList();
        int dateIndex = getSavedDateIndex();
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic", "== sp == dateIndex " + dateIndex);
        List<EpisodeAll.ProgramsDetail> programsInfo = getCurrentDatePrograms();
        if (null != programsInfo && dateIndex < programsInfo.size()) {
            return programsInfo.get(dateIndex).getPrograms();
        }
        return null;
    }

    /**
     * Builds one entry per date, carrying only its date and in the same order, so position i here
     * matches date index i elsewhere. It returns null rather than an empty list when there is no
     * data.
     */
    @Override
    protected List<EpisodeDateInfo> getCircleDateList() {
        List<EpisodeDateInfo> list = new ArrayList<>();
        List<EpisodeAll.ProgramsDetail> programsInfo = getCurrentDatePrograms();
        if (null != programsInfo) {
            for (EpisodeAll.ProgramsDetail programsDetail : programsInfo) {
                EpisodeDateInfo e = new EpisodeDateInfo();
                e.setDate(programsDetail.getDate());
                list.add(e);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * True only when the saved tag, channel and date indexes all equal the current selection, the
     * menu is showing, and the user has not selected an item since the menu opened.
     */
    private boolean isSameSelection() {
        int selectTagIndex = spUtils.getInt("SPTAGLASTINDEX", 0);
        int channelIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
        int dateIndex = spUtils.getInt(currentEpisode.getLives_name(), 0);
        boolean menu = this.isMenuShowing;
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "NextPrograms tags " + selectTagIndex + " ? " + selectedTypeIndex);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "NextPrograms channels " + channelIndex + " ? " + selectedChannelIndex);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "NextPrograms times " + dateIndex + " ? " + selectedDateIndex);
        com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "isUserOperation " + isUserOperation + " 不显示菜单的时候 ：!menuShowed " + menu);
        if (selectedTypeIndex == selectTagIndex &&
                channelIndex == selectedChannelIndex &&
                dateIndex == selectedDateIndex &&
                menu && !isUserOperation) {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "NextPrograms 没换别的分类继续。");
            return true;
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayNextLogic1", "NextPrograms 换别的分类啦。换别的频道啦。换别的时间点啦。不能切换ui了");
            return false;
        }
    }
}
