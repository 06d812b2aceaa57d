/*
 * Keeps banner data for the current city. requestMisConfig fetches it from the server, syncs it
 * into the local database through MisOperationDBHelper and announces EVENT_HOME_MIS_CHANGED. The
 * get methods read rows back through an in-memory cache. One instance is shared, so bannerCache,
 * areaId and lastRequestTime are common to all callers. A successful response clears the cache so
 * later lookups reload from the database, and user close state is written to both the cached
 * models and the database, where getMisBannerItemModel checks it to decide which banner to show.
 */
package com.garmetro.guarana.biz.misoperation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.GLog;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.StringUtils;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.travel.psnger.model.response.MisBannerResponse;
import com.didi.travel.psnger.net.SpecialRequest;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.utils.TextUtil;
import com.garmetro.guarana.GuaranaConstant;
import com.garmetro.guarana.biz.event.HomeEvents;
import com.garmetro.guarana.database.MisOperationDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MisOperationEngine {

    /**
     * Minimum gap between two requests for the same city. A repeat call that comes sooner is
     * dropped.
     */
    private static final int REQUEST_INTERVAL_MS = 1000;

    private static final String LOG_TAG = "MisOperationEngine";

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, on the first
     * getInstance call, and the JVM does that only once.
     */
    private static class SingletonHolder2 {
        private static final MisOperationEngine INSTANCE = new MisOperationEngine();
    }

    /**
     * Keyed by buildCacheKey(sceneId, sid) followed by the language and, for single lookups, the
     * activityId.
     */
    private HashMap<String, List<MisBannerItemModel>> bannerCache = new HashMap<>();

    /**
     * City of the latest accepted request, or 0 before any. It is compared against the stored area
     * and saved with each successful response.
     */
    private int areaId = 0;

    /**
     * Time the latest request was sent, used by the same-city throttle.
     */
    private long lastRequestTime = 0l;

    private MisOperationEngine() {
    }

    public static final MisOperationEngine getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    /**
     * 请求配置数据
     * @param context
     * @param cityId
     */
    public void requestMisConfig(final Context context, int cityId) {
        GLog.info(">>>requestMisConfig>>>>>" + cityId);
        // City 0 is rejected before any state changes, so it resets neither areaId nor the
        // throttle.
        if (cityId == 0) {
            GLog.log(LOG_TAG, "area id not valid : " + cityId);
            return;
        }

        // 同一城市请求间隔低于1秒，不更新
        if (areaId == cityId && System.currentTimeMillis() - lastRequestTime < REQUEST_INTERVAL_MS) {
            GLog.log(LOG_TAG, "request too often");
            return;
        }

        // Set before the try, so this city is remembered even if sending then throws.
        areaId = cityId;

        try {
            final int localAreaId = DDTravelConfigStore.getInstance().getMisOperationArea();
            String version = DDTravelConfigStore.getInstance().getMisOperationDBVersion();
            // A city that differs from the stored one resets all local state before the request
            // goes out: the version becomes "0", the cache and database are cleared, and the new
            // area is stored.
            if (areaId != localAreaId) {
                version = "0";
                //请求前先清空缓存数据
                bannerCache.clear();
                //同时清理Sqllite数据库数据
                MisOperationDBHelper.clearData(context);
                DDTravelConfigStore.getInstance().setMisOperationArea(areaId);
                DDTravelConfigStore.getInstance().setMisOperationDBVersion("0");
            }

            // Stamped only on the path that sends, so throttled or rejected calls do not move the
            // window forward.
            lastRequestTime = System.currentTimeMillis();

            GLog.info(">>getMISConfig>>>requestMISConfig>>" + areaId + ":" + version);
            // Both list parameters are comma-joined strings built below, and the city goes in as
            // an int.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("resource_names", buildResourceNames());
            params.put("business_ids", buildBusinessIds());
            params.put("city_id", areaId);
            params.put("maptype", GuaranaConstant.MAP_TYPE);
            params.put("sp_key", "czk");
            SpecialRequest.getInstance(context).getActivityMulti(
                    params, new ResponseListener() {
                        @Override
                        public void onFinish(BaseObject object) {
                            // The cast assumes the listener always receives a MisBannerResponse.
                            handleResponse((MisBannerResponse)object);
                        }

                        public void handleResponse(MisBannerResponse misBannerResponse) {
                            super.onFinish(misBannerResponse);
                            // Only error code 0 changes anything. Any other code leaves the cache,
                            // the database and the stored version as they were.
                            if (misBannerResponse.getErrorCode() == 0) {
                                // Emptied on success so that the next get call reads the synced
                                // database and not old lists.
                                if (bannerCache != null) {
                                    //同时需要删除本地的Model数据
                                    bannerCache.clear();
                                }
                                DDTravelConfigStore.getInstance().setMisOperationDBVersion(misBannerResponse.version);
                                // Saves areaId as it stands when the response arrives.
                                DDTravelConfigStore.getInstance().setMisOperationArea(areaId);
                                // Missing banner data means nothing to show: the rows are cleared
                                // and the version is reset to "0" before the change is announced.
                                if (misBannerResponse.bannerData == null) {

                                    MisOperationDBHelper.clearData(context);
                                    DDTravelConfigStore.getInstance().setMisOperationDBVersion("0");
                                    // 发送data change事件
                                    EventBus2.getInstance().dispatchEvent(HomeEvents.EVENT_HOME_MIS_CHANGED);
                                } else {
                                    if ((misBannerResponse.bannerData.dataList != null
                                            && misBannerResponse.bannerData.dataList.size() > 0)) {
                                        List<MisBannerItemModel> localModelList =
                                                MisOperationDBHelper.getAllMisBannerIdAndVersion(
                                                        context);
                                        // With local rows present, the server list is diffed
                                        // against them. With none, it is inserted whole.
                                        if (localModelList != null
                                                && localModelList.size() > 0) {
                                            syncBannerData(context,
                                                    misBannerResponse.bannerData.dataList,
                                                    localModelList);
                                        } else {
                                            MisOperationDBHelper.insertData(context,
                                                    misBannerResponse.bannerData.dataList);
                                        }
                                    } else {
                                        // An empty or null list is handled the same way as missing
                                        // banner data.
                                        MisOperationDBHelper.clearData(context);
                                        DDTravelConfigStore.getInstance()
                                                .setMisOperationDBVersion("0");
                                    }
                                    // 发送data change事件
                                    EventBus2.getInstance().dispatchEvent(HomeEvents.EVENT_HOME_MIS_CHANGED);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while preparing or sending are logged and swallowed, so the caller
            // gets no signal.
            e.printStackTrace();
            GLog.log(LOG_TAG, "exception : " + e.getMessage());
        }
    }

    /**
     * 构建资源名列表
     * @return
     */
    private String buildResourceNames() {
        // Fixed list of five resource names joined by commas, with no trailing comma.
        StringBuffer sb = new StringBuffer();
        sb.append("didipas_startpage_map").append(",");
        sb.append("didipas_waiting_map").append(",");
        sb.append("didipas_waiting_banner").append(",");
        sb.append("didipas_running_banner").append(",");
        sb.append("didipas_running_bottom");
        return sb.toString();
    }

    /**
     * 构建业务线列表
     * @return
     */
    private String buildBusinessIds() {
        // Gives the string "316,327,326".
        StringBuffer sb = new StringBuffer();
        sb.append(316).append(",");
        sb.append(327).append(",");
        sb.append(326);
        return sb.toString();
    }

    /**
     * 获取banner显示数据
     * @param context
     * @param condition
     * @return
     */
    public MisBannerItemModel getMisBannerItemModel(Context context, MisCondition condition) {
        // sid is the decimal form of businessId, matching both the sid column and the cache key.
        String sid = String.valueOf(condition.businessId);
        if (TextUtil.isEmpty(sid)) {
            return null;
        }

        MisBannerItemModel ret = null;
        String sceneId = condition.senceId;
        String sceneActivityId = condition.activityId;
        String language = condition.language;
        Log.d(LOG_TAG, "get mis model by language : " + language);
        // Example: scene "s1", business 7, language "en" and no activity give "s1-7-en-null", a
        // key kept apart from the list key "s1-7-en".
        String key = buildCacheKey(sceneId, sid) + "-" + language + "-" + sceneActivityId;
        // A hit returns the list loaded earlier for the same scene, business, language and
        // activityId. An empty list counts as a miss and is reloaded on every call.
        List<MisBannerItemModel> modelList = bannerCache.get(key);
        if (modelList == null || modelList.size() == 0) {
            String order = null;
            String selection = "sence_id = ? and sid = ? and language = ?";
            String[] selectionArgs;

            // With an activityId, the query matches that activity only. Without one, it returns
            // every activity of the scene, ordered by activity_id descending so the highest comes
            // first.
            if (!StringUtils.isEmpty(sceneActivityId)) {
                selection = selection + " and activity_id = ?";
                selectionArgs = new String[] { sceneId, sid, language, sceneActivityId };
            } else {
                selectionArgs = new String[] { sceneId, sid, language };
                order = "activity_id DESC ";
            }

            // A null result is not cached, so the next call queries again.
            modelList = MisOperationDBHelper.getMisBannerItemModel(context, selection, selectionArgs, order);
            if (modelList != null) {
                bannerCache.put(key, modelList);
            }
        }

        // Rows are checked in list order, and the first that may be shown wins. popType 0 always
        // shows, and popType 1 shows only while isTimes is 0. popType 2 shows if it was never
        // closed or its close period has passed, and any other popType is skipped.
        if (modelList != null && modelList.size() > 0) {
            for (MisBannerItemModel model : modelList) {
                if (model.popType == 0
                        || (1 == model.popType && model.isTimes == 0)) {
                    //策略：只返回优先级最高的Item
                    ret = model;
                    break;
                } else if (2 == model.popType) {
                    // 定期关闭的，获取模型，返回
                    long period = NumberParser.parseInt(model.popPeriod);
                    if (model.userOperateTime == 0) {
                        ret = model;
                        break;
                    } else if (period != 0) {
                        long threshold = System.currentTimeMillis() - model.userOperateTime;
                        // This is long arithmetic, so it cannot overflow an int. For example,
                        // popPeriod "3" gives 259,200,000 ms, and a close 4 days ago (345,600,000
                        // ms) exceeds it, so the banner is returned.
                        long usePeriod = period * 24 * 60 * 60 * 1000;
                        if (threshold > usePeriod) {
                            // 周期过了，现在还能显示banner，同时修改数据库状态
                            updateUserOperatorStatus(context, model.senceId, model.sid, model.activityId, 0, 0);
                            ret = model;
                            break;
                        }
                    }
                }
            }
        }

        // null when no row exists or none may be shown.
        return ret;
    }

    /**
     * 获取banner显示列表
     * @param context
     * @param condition
     * @return
     */
    public List<MisBannerItemModel> getMisBannerModelList(
            Context context, MisCondition condition) {
        String sid = String.valueOf(condition.businessId);
        if (TextUtil.isEmpty(sid)) {
            return null;
        }

        String sceneId = condition.senceId;
        String language = condition.language;
        // This key has no activityId, so list results and single lookups are cached separately.
        String key = buildCacheKey(sceneId, sid) + "-" + language;
        List<MisBannerItemModel> modelList = bannerCache.get(key);
        if (modelList == null || modelList.size() == 0) {
            String selection = "sence_id = ? and sid = ? and language = ?";
            String[] selectionArgs = new String[] { sceneId, sid, language };

            String order = "activity_id DESC ";

            modelList = MisOperationDBHelper.getMisBannerItemModel(context, selection, selectionArgs, order);
            if (modelList != null) {
                bannerCache.put(key, modelList);
            }
        }

        // Returned unfiltered, with no popType or close check, and null when the query gives null.
        return modelList;
    }

    public int updateShowTimes(Context context, String senece_id, String sid, String activity_id) {
        // Writes only through the database helper; cached models are left as they are.
        return MisOperationDBHelper.updateShowTimes(context, senece_id, sid, activity_id);
    }

    /**
     * Updates the first model with this activity_id in each cached list of the scene and business
     * in place, then the database row.
     * activity_id must not be null. Status 1 with a time marks a user close, and status 0 with
     * time 0 clears it.
     */
    public int updateUserOperatorStatus(Context context, String senece_id, String sid, String activity_id, int status,
                                        long time) {

        // Every cached list is scanned, because the same row can sit in a single-lookup list and
        // in a list lookup as separate objects. The break stops at the first match in each list.
        for (List<MisBannerItemModel> models : bannerCache.values()) {
            if (models == null) {
                continue;
            }
            for (MisBannerItemModel model : models) {
                if (activity_id.equals(model.activityId) && TextUtils.equals(senece_id, model.senceId)
                        && TextUtils.equals(sid, model.sid)) {
                    model.isUserOperate = status;
                    model.userOperateTime = time;
                    break;
                }
            }
        }

        // Returns the database helper's result.
        return MisOperationDBHelper.updateUserOperatorStatus(context, senece_id, sid, activity_id, status, time);
    }

    /**
     * Matches server and local items on senceId, sid, activityId and language. Matching local rows
     * take the server's content and keep their local show and close state. Server items with no
     * match are inserted, and local rows with no match are deleted. locList is modified.
     */
    private void syncBannerData(Context context, List<MisBannerItemModel> sourceList,
                                List<MisBannerItemModel> locList) {

        List<MisBannerItemModel> addList = new ArrayList<MisBannerItemModel>();
        List<MisBannerItemModel> excludeList = new ArrayList<MisBannerItemModel>();
        // Example: with server [A, B] and local [A, C], A is updated and excluded, B goes to
        // addList, and C stays in locList and is deleted before B is inserted.
        for (MisBannerItemModel sourceModel : sourceList) {
            Iterator<MisBannerItemModel> locIterator = locList.iterator();
            boolean exists = false;

            while (locIterator.hasNext()) {
                MisBannerItemModel locModel = locIterator.next();
                if (!TextUtils.equals(locModel.senceId, sourceModel.senceId)) {
                    continue;
                }
                if (!TextUtils.equals(locModel.sid, sourceModel.sid)) {
                    continue;
                }
                if (!TextUtils.equals(locModel.activityId, sourceModel.activityId)) {
                    continue;
                }
                if (!TextUtils.equals(locModel.language, sourceModel.language)) {
                    continue;
                }

                // A matched local row is kept out of the deletion, and the inner loop stops at the
                // first match.
                excludeList.add(locModel);
                MisOperationDBHelper.updateData(context, sourceModel);
                exists = true;
                break;
            }

            if (!exists) {
                addList.add(sourceModel);
            }
        }

        // What remains are the local rows the server no longer lists.
        locList.removeAll(excludeList);
        MisOperationDBHelper.deleteData(context, locList);
        MisOperationDBHelper.insertData(context, addList);
    }

    /**
     * Plain concatenation: ("s1", "7") gives "s1-7", and a null scene gives "null-7".
     */
    private String buildCacheKey(String sence_id, String sid) {
        return sence_id + "-" + sid;
    }
}
