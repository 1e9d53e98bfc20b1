/*
 * Presenter for the live screen. It repairs the saved category and channel selection in prefs, and
 * puts a frequently-watched group at the front of the category list, filled from EpisodeOften rows
 * in the database. It runs update checks and APK download through one UpdateCommon, and fetches
 * and parses a program's stream address. The constructor casts the view to Context, so the view
 * passed in must be a Context. installUpdate depends on checkUpdate having reported an available
 * update first, because only that callback sets downloadUrl.
 */
package com.belsalix.liveapp.task;

import android.content.Context;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeOften;
import com.belsalix.liveapp.model.EpisodeProgramAddress;
import com.belsalix.liveapp.model.UrlParam;
import com.belsalix.liveapp.newModel.UpdateModel;
import com.belsalix.liveapp.task.PresenterCommon.UpdateCommon;
import com.belsalix.liveapp.util.DbHelper;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.stream.resolver.UrlResolver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.table.TableInfo;

import retrofit2.http.GET;
import retrofit2.http.Path;

public class LiveUIPresenter extends BasePresenter {

    private LiveView view;
    private Context context;

    /**
     * The same instance is shared by checkUpdate, which registers the callback, and installUpdate,
     * which downloads.
     */
    final UpdateCommon updateCommon =  new UpdateCommon();

    /**
     * Stays null until a check returns status 1001 with data.
     */
    private String downloadUrl;

    public LiveUIPresenter(LiveView view) {
        this.view = view;
        this.context=(Context)this.view;

    }

    /**
     * If the saved tag index is out of range, or points at a group with no episodes, it is reset
     * to 1, the channel index to 0 and the channel id to -1. For example, with 3 groups and a
     * saved index of 5, the tag index becomes 1. The channel is then restored against the
     * resulting index.
     */
    public void validateLastIndex(List<EpisodeAll> episodeAlls) {
        if (episodeAlls == null) return;
        int tagIndex = prefs.getInt("SPTAGLASTINDEX");
        if (tagIndex < 0 || tagIndex >= episodeAlls.size()) {
            prefs.putInt("SPTAGLASTINDEX", 1);
            //将频道index置0
            prefs.putInt("SPINFOLASTINDEX", 0);
            prefs.putInt("SP_CURRENT_CHANNEL_ID", -1);
        } else {
            if (episodeAlls.get(tagIndex).getValue().size() == 0) {
                //将标签置1 特殊处理
                prefs.putInt("SPTAGLASTINDEX", 1);
                LogUtils.debug("BackGroundTask", "数据标签 zero");
                prefs.putInt("SPINFOLASTINDEX", 0);
                prefs.putInt("SP_CURRENT_CHANNEL_ID", -1);
            }
        }

        // Reads the index again so that any reset made above is used.
        int lastEpisodeIndex = prefs.getInt("SPTAGLASTINDEX", 0);
        restoreChannelSelection(prefs, episodeAlls, lastEpisodeIndex);
    }

    /**
     * A channel id of -1 means "no channel chosen", and the first channel of the group is taken.
     * Otherwise the saved channel index is used when it is in range. For example, a saved index of
     * 3 with only 2 channels falls back to the first channel's id. An out-of-range group or an
     * empty group leaves prefs unchanged.
     */
    private void restoreChannelSelection(SPUtils spUtils, List<EpisodeAll> episodeAlls, int lastEpisodeIndex) {
        int currentChannelid = spUtils.getInt("SP_CURRENT_CHANNEL_ID");
        if (lastEpisodeIndex >= 0 && lastEpisodeIndex < episodeAlls.size()) {
            EpisodeAll episodeAll = episodeAlls.get(lastEpisodeIndex);
            List<EpisodeAll.EpisodeInfo> eplist = episodeAll.getValue();
            if (eplist == null || eplist.size() <= 0) return;
            // When the first entry is null, even an id of -1 goes to the index-based branch below.
            if (eplist.get(0) != null && currentChannelid == -1) {
                spUtils.putInt("SP_CURRENT_CHANNEL_ID", eplist.get(0).getLives_lid());
                LogUtils.debug("channeladapternotify2", "app 00 一进来上次观看的频道ID重置为第0个频道的ID");
            } else {
                int lastChannelIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
                if (lastChannelIndex < eplist.size() && lastChannelIndex >= 0) {
                    spUtils.putInt("SP_CURRENT_CHANNEL_ID", eplist.get(lastChannelIndex).getLives_lid());
                } else {
                    spUtils.putInt("SP_CURRENT_CHANNEL_ID", eplist.get(0).getLives_lid());
                    LogUtils.debug("channeladapternotify2", "app 22 一进来上次观看的频道index 变更 (如上次channel index= 5，现在只有2个频道)重置为第0个分类频道的ID");
                }
            }
        }
    }

    /**
     * Selects the ids of at most 20 rows with playCount of 2 or more, newest dateStr first. When
     * 20 are found, it trims the table. It then prepends an "often" group to basemsg and fills
     * that group from the remaining records.
     */
    public void buildOftenEpisodes(ArrayList<EpisodeAll> basemsg) {
        LogUtils.debug("setUpData", "episodeAllsize " + basemsg.size());
        TableInfo info = TableInfo.get(EpisodeOften.class);
        List<Integer> infoIdPool = new ArrayList<>();
        String sqlSelect = "select id from " + info.getTableName() + " where playCount >= '" + 2 + "' order by dateStr desc limit 20";
        List<DbModel> dbModelsList = DbHelper.getInstance().findBySql(db, sqlSelect);
        if (dbModelsList != null) {
            for (DbModel dbModel : dbModelsList) {
                int infoId = dbModel.getInt("id");
                LogUtils.debug("setUpData", "add record infoId " + infoId);
                infoIdPool.add(infoId);
            }
        }
        if (dbModelsList != null) {
            // When 20 or more such rows exist, every row past the 20 most recently played is
            // deleted. "limit 20,left" skips 20 rows and removes up to the total count, which
            // covers the rest of the table.
            if (dbModelsList.size() >= 20) {
                //删除前20行之后的记录
                String selectSql = "select count(*) as left from " + info.getTableName();
                List<DbModel> countModel = DbHelper.getInstance().findBySql(db, selectSql);
                if (countModel != null && countModel.size() > 0) {
                    // The count of all rows is spliced in as the LIMIT row count, which is always
                    // large enough to reach the last row.
                    String left = countModel.get(0).getString("left");
                    String oldRowsSql = "select id from " + info.getTableName() + " order by dateStr desc limit 20," + left;
                    DbHelper.getInstance().deleteByWhere(db, EpisodeOften.class, " id in (" + oldRowsSql + ")");
                    LogUtils.debug("setUpData", "sqlSelect " + oldRowsSql);
                }
            }
        }
        EpisodeAll oftenGroup = new EpisodeAll();
        ArrayList<EpisodeAll.EpisodeInfo> episodeInfoList = new ArrayList<>();

        oftenGroup.setKey(context.getString(R.string.str_episode_list_often));
        oftenGroup.setValue(episodeInfoList);
        // The group is added before the records are read, so basemsg gains it at index 0 even when
        // the return below leaves it empty.
        basemsg.add(0, oftenGroup);

        //遍历 补位
        List<EpisodeOften> receivedOftens = DbHelper.getInstance().findAll(db, EpisodeOften.class);
        if (receivedOftens == null || receivedOftens.size() == 0) return;
        for (EpisodeOften episodeOften : receivedOftens) {
            // Filling needs a playCount of at least 3, a stricter threshold than the 2 used in the
            // selection above.
            if (episodeOften.getPlayCount() < 3) continue;
            if (episodeOften.getTagId() == 0 || episodeOften.getId() == 0) continue;
            int tagId = episodeOften.getTagId();
            int liveId = episodeOften.getLiveId();
            for (EpisodeAll episodeAll : basemsg) {
                if (episodeAll.getTagId() == 0) continue;
                if (episodeAll.getTagId() == tagId) {
                    List<EpisodeAll.EpisodeInfo> ils = episodeAll.getValue();
                    for (EpisodeAll.EpisodeInfo episodeInfo : ils) {
                        // Every episode in a matching group whose live id matches is added. If two
                        // qualifying records share a tag and live id, the same episode is added
                        // twice.
                        if (episodeInfo.getLives_lid() == liveId) oftenGroup.getValue().add(episodeInfo);
                    }
                }
            }
        }
    }

    public void installUpdate() {
        updateCommon.downloadApk(context,downloadUrl);
    }

    public void checkUpdate() {

        updateCommon.setCallback(new UpdateCommon.UpdateListener() {
            @Override
            public void onUpdateAvailable(UpdateModel updateModel) {
                // Only status 1001 with a non-null data object counts as available. Any other
                // response tells the view nothing.
                if(updateModel.getStatus()==1001&&updateModel.getData()!=null){

                    downloadUrl = updateModel.getData().getUrl();
                    view.onUpdateAvailable();
                }
            }

            @Override
            public void onUpdateError(String s) {
                // Errors are only logged, so the view gets no callback for a failed check.
                LogUtils.debug("updateRel", "response termimal "+s);
            }

            @Override
            public void onDownloadComplete(String s) {
                view.onUpdateDownloaded(s);
            }

            @Override
            public void onDownloadFailed() {
                view.onUpdateDownloadFailed();

            }
        });
        updateCommon.checkUpdate(context);
    }


    /**
     * Builds the GetBack service for each call and sends the request through RetrofitClient, which
     * reports the result to callback under the given tag.
     */
    public void requestBack(String programId,String tag, RequestCallback callback){
        GetBack getBack = RetrofitClient.getInstance().createService(GetBack.class);
        RetrofitClient.getInstance().request(getBack.getBack(programId),1,"",tag,callback);
    }


    public interface LiveView {

        void onUpdateDownloaded(String apkPath);
        void onUpdateAvailable();
        void onUpdateDownloadFailed();

    }

    /**
     * Returns the address only when the JSON parses and its code is 200. In every other case it
     * returns null and passes a null param to UrlResolver. In every case UrlResolver is given this
     * response's param, so a previous call's param is not kept.
     */
    public String resolveAddress(String data){
        GsonUtils gsonUtils =  new GsonUtils();
        EpisodeProgramAddress episodeProgramAddress=
                gsonUtils.fromJson(data,EpisodeProgramAddress.class);
        String address=null;
        UrlParam param = null;
        if(episodeProgramAddress!=null&&episodeProgramAddress.getCode()==200){
            address = episodeProgramAddress.getAddress();
            param = episodeProgramAddress.getParam();
        }
        UrlResolver.getInstance().setParam(param);
        return address;
    }

    /**
     * Retrofit substitutes programId into the {id} path segment and emits the response body as a
     * String.
     */
    public interface GetBack {
        @GET("https://stream.example/StreamMedia/api/storage//{id}")
        Observable<String> getBack(@Path("id") String programId);
    }
}
