/*
 * Resolves the pickup address for a map position and publishes it through DepartureLocationStore.
 * performNewTask builds a task and calls resolveDeparture. While recommendation markers are shown
 * and the language is zh-CN, a cached recommended POI at exactly that position is applied without
 * a network call; otherwise requestReverse starts the marker animation and calls
 * fetchDepartureLocation. On success, handleDistanceLlegal picks, in order: a returned
 * recommendation at the pin, an absorbing recommendation, a sensed recommendation in recommend
 * mode, or the raw reversed address. On failure it clears the store and dispatches an event. Every
 * step after a wait compares taskId with the controller's current id before touching shared state.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上车点loading分发任务。
 * taskId与controller当前的taskId不一致时，说明已有更新的任务，当前任务的结果直接丢弃。
 */
public class DepartureLoadingTask {

    /**
     * Static, so it is shared by all tasks. performNewTask clears it after the first task that
     * passes its null checks, so only that task reports if_first = 1.
     */
    private static boolean isFirstTask = true; // 是否第一次任务
    private final String tag = DepartureLoadingTask.class.getSimpleName();
    private DepartureController controller;
    /**
     * Snapshot of the controller's task counter at creation, compared by isLatestTask.
     */
    private int taskId;
    private int fromType;
    private LatLng departureLatLng;
    private Location location;
    private IDepartureParamModel paramModel;
    /**
     * Gates the trackPin* calls and, in handleDistanceLlegal, the search for an absorbing
     * recommended POI.
     */
    private boolean needTrack = true;
    private boolean isRecommendMode = false; //是吸引到推荐点的上车点
    private AlertDialogFragment alertDialog;
    /**
     * Passed to every notifyDepartureAddressChanged call and also gates pin tracking.
     */
    private boolean needUpdate = true;
    /**
     * method and if_first are filled at construction; lat, lng and type are filled later in
     * tracePrick.
     */
    private DeparturePrickModel prickModel;

    private DepartureLoadingTask(LatLng latLng, DepartureController departureController, int taskId,
                                 boolean isRecommendPoi, boolean isFirstTask, boolean needTrack, boolean needUpdate) {
        this.controller = departureController;
        this.fromType = departureController.getFromType();
        this.taskId = taskId;
        // A null position falls back to the controller's current marker position.
        this.departureLatLng = latLng == null ? departureController.getDepartureMarkerLatLng() : latLng;
        if (departureController.getLocation() != null) {
            this.location = departureController.getLocation();
        }
        this.prickModel = new DeparturePrickModel();
        prickModel.method = isRecommendPoi ? 1 : 0;
        prickModel.if_first = isFirstTask ? 1 : 0;
        if (departureController != null) {
            this.paramModel = departureController.getParamModel();
        }
        this.needTrack = needTrack;
        this.needUpdate = needUpdate;
        // Recommend mode overrides the arguments. For example, isRecommendPoi=true with
        // needTrack=true and needUpdate=false leaves needTrack=false and needUpdate=true, so there
        // is no pin tracking and no absorbing search.
        if (isRecommendPoi) {
            this.isRecommendMode = true;
            this.needTrack = false;
            this.needUpdate = true;
        }
    }

    /**
     * 发起新任务
     */
    public static void performNewTask(final LatLng latLng, DepartureController departureController,
                                      boolean isRecommendPoi, int taskId, boolean needTrack, boolean needUpdate) {
        // Returns before any task is built, so isFirstTask stays true for the next call.
        if (departureController == null || departureController.getParamModel() == null) {
            return;
        }
        DepartureLoadingTask task = new DepartureLoadingTask(latLng, departureController, taskId, isRecommendPoi, isFirstTask, needTrack, needUpdate);
        // Cleared before resolveDeparture runs, so even a task that turns out stale counts as the
        // first.
        isFirstTask = false;
        task.resolveDeparture();
    }

    private void resolveDeparture() {
        // 中间经过各种等待，需要判断当前是否是最近一个T
        if (!isLatestTask()) {
            return;
        }

        // 如果有推荐点工具，反查到推荐点时，不需要反查，直接应用。
        boolean isReverse = true;
        // The shortcut applies only while recommendation markers are showing and the current
        // language equals "zh-CN"; in any other case the position is always reverse-geocoded.
        if (controller.getRecommendMarkerController().isShowMarker() && LocaleCodeHolder.getInstance().getCurrentLang().equals(DepartureConstant.LANG_CN)) {
            List<PoiInfo> recommends = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            // Matches against the store's cached recommendation list, not a fresh response.
            final PoiInfo recommendPoiInfo = findPoiAtLatLng(recommends, departureLatLng);
            String specialPoiList = DepartureLocationStore.getInstance().getSpecialPoiList();
            if (recommendPoiInfo != null) {
                isReverse = false;
                // specialPoiList is copied onto the POI only when non-empty; otherwise the POI
                // keeps whatever value it already has.
                if(!TextUtils.isEmpty(specialPoiList)) {
                    recommendPoiInfo.specialPoiList = specialPoiList;
                }
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(recommendPoiInfo, true, departureLatLng,
                        fromType, true, DepartureConstant.LANG_CN);
                tracePrick(1, recommendPoiInfo);
                Logger.t("DepartureController").i("推荐点不需要反查");
            }
        }

        if (isReverse) {
            requestReverse();
        }
    }

    /**
     * Ignores a null POI. type is 1 for a recommended point and 0 for the plain reversed address.
     */
    private void tracePrick(int isRecommendPoi, PoiInfo poiInfo) {
        if (poiInfo != null) {
            prickModel.lat = poiInfo.base_info.lat;
            prickModel.lng = poiInfo.base_info.lng;
            prickModel.type = isRecommendPoi;
            DepartureTrack.traceDepartureMarkerPrick(prickModel);
        }
    }

    private void requestReverse() {
        // 中间经过各种等待，需要判断当前是否是最近一个T
        if (!isLatestTask()) {
            Logger.t("DepartureController").i("isLatestTask == false return.");
            return;
        }

        // Loading animation starts only after the staleness check; the success and failure paths
        // stop it with setNormal, but only if the task is still the latest.
        if (controller.getHpDepartureMarker() != null) {
            controller.getHpDepartureMarker().startLoadingAnimation();
            Logger.t("DepartureController").i("startLoadingAnimation");
        }

        // In recommend mode needTrack is already false, so pin tracking only happens for normal
        // drags with needUpdate set.
        if (needTrack && !isRecommendMode && needUpdate){
            TrackMainPageElementLaunch.getInstance().trackPinRequest(departureLatLng.longitude , departureLatLng.latitude , System.currentTimeMillis());
        }

        // This request record is written regardless of the tracking flags.
        DepartureTrack.trackPoiinfoRequest(departureLatLng);
        reverseDepartureLocation(new FetchCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback is raw, so the result is cast here; the store is expected to
                // deliver a ReverseStationsInfo.
                handleSuccess((ReverseStationsInfo) result);
            }

            private void handleSuccess(final ReverseStationsInfo reverseStationsInfo) {
                if (needTrack && !isRecommendMode && needUpdate) {
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(departureLatLng.longitude , departureLatLng.latitude , 1 , System.currentTimeMillis());
                    // Up to the first three recommended points are tracked separately and null
                    // entries are skipped. For example, with size 2, result1 and result2 are
                    // tracked and result3 is not.
                    List<PoiInfo> recStartPoints = reverseStationsInfo.getRecStartPoints();
                    if (!CollectionUtil.isEmpty(recStartPoints)) {
                        int size = recStartPoints.size();
                        if (size >= 1 && recStartPoints.get(0) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult1(recStartPoints.get(0).base_info.lng , recStartPoints.get(0).base_info.lat);
                        }
                        if (size >= 2 && recStartPoints.get(1) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult2(recStartPoints.get(1).base_info.lng , recStartPoints.get(1).base_info.lat);
                        }
                        if (size >= 3 && recStartPoints.get(2) != null) {
                            TrackMainPageElementLaunch.getInstance().trackPinSuccessResult3(recStartPoints.get(2).base_info.lng , recStartPoints.get(2).base_info.lat);
                        }
                    }
                }
                // The response is recorded with code 1 before the staleness check, so stale
                // responses are still logged.
                DepartureTrack.trackPoiinfoResponse(departureLatLng, 1);

                // 中间经过各种等待，需要判断当前是否是最近一个T
                if (!isLatestTask()) {
                    Logger.t("DepartureController").i("isLatestTask2 == false return.");
                    return;
                }

                if (controller.getHpDepartureMarker() != null) {
                    Logger.t("DepartureController").i("stop Departure animation");
                    controller.getHpDepartureMarker().setNormal();
                }

                handleReverseResult(reverseStationsInfo);
            }

            @Override
            public void onFail(int reason) {
                if (needTrack &&!isRecommendMode && needUpdate) {
                    // The failure reason is reported in place of the success code 1 used above.
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(departureLatLng.longitude , departureLatLng.latitude , reason , System.currentTimeMillis());
                }
                DepartureTrack.trackPoiinfoResponse(departureLatLng, reason);
                L.e("departure", "error code %d", reason);
                Logger.t("DepartureController").i("reverseDepartureLocation failed.");

                //这里收到结果后，判断T是否一致
                if (!isLatestTask()) {
                    return;
                }
                if (controller.getHpDepartureMarker() != null) {
                    controller.getHpDepartureMarker().setNormal();
                }

                // Clears the store, broadcasts a modify-address event with code 2 and the pin
                // position, then removes the recommendation markers.
                DepartureLocationStore.getInstance().clear();
                Logger.t("DepartureLocationStore").d("地址获取失败");
                DepartureLocationStore.getInstance().dispatchEvent(
                        new DefaultEvent("com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS", 2, departureLatLng));
                controller.getRecommendMarkerController().removeRecommendDepartureMarks();
            }
        });
    }

    /**
     * 请求地址信息
     */
    public void reverseDepartureLocation(FetchCallback<ReverseStationsInfo> callback) {
        if (null != controller) {
            // The controller records the position being reversed before the fetch starts.
            controller.setReverseLatLng(departureLatLng);
            DepartureLocationStore.getInstance().fetchDepartureLocation(paramModel,
                    departureLatLng, location, callback);
        }
    }

    /**
     * 反查结果处理
     */
    private void handleReverseResult(ReverseStationsInfo reverseStationsInfo) {
        // Checked again inside handleDistanceLlegal, which is public and may be called directly.
        if (isLatestTask()) {
            handleDistanceLlegal(reverseStationsInfo);
        }
    }


    /**
     * 反查比较<br>
     */
    public void handleDistanceLlegal(final ReverseStationsInfo reverseStationInfo) {
        if (!isLatestTask()) return;
        Logger.t("DepartureController").i("handleDistanceLlegal.");
        // The raw response is stored before any choice is made, so it is present whichever branch
        // applies.
        DepartureLocationStore.getInstance().setReverseResult(reverseStationInfo);

        ArrayList<PoiInfo> recommendDepartureAddressList = null;
        PoiInfo poiInfo = null;
        final String specialPoiList = reverseStationInfo.specialPoiList;

        // Without recommendation markers, the reversed address is applied at the pin directly.
        if (!controller.getRecommendMarkerController().isShowMarker()) {
            applyDepartureAddress(reverseStationInfo, specialPoiList);
            return;
        }

        recommendDepartureAddressList = reverseStationInfo.getRecStartPoints();
        // Looks up the recommendations in this response, not the cached list used in
        // resolveDeparture.
        poiInfo = findPoiAtLatLng(recommendDepartureAddressList, departureLatLng);

        // 多选一挂载的时候，点击mark点，可以通知地址改变。且不需要挪站
        if (null != poiInfo) {
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationInfo, departureLatLng, poiInfo, specialPoiList, fromType, needUpdate);
            controller.updateSelectedPoi(poiInfo);
            tracePrick(1, poiInfo);
            return;
        }

        boolean isRecommendPoi = false;
        PoiInfo recommendPoiInfo = null;

        // 推荐点下单模式，直接选择推荐点。否则是推荐点吸引模式
        if (needTrack) {
            recommendPoiInfo = findRecommendedPoi(recommendDepartureAddressList);
            if (null != recommendPoiInfo) {
                isRecommendPoi = true;
            }

            if (isRecommendPoi) {
                LatLng recommendPoiLatlng = new LatLng(recommendPoiInfo.base_info.lat, recommendPoiInfo.base_info.lng);
                // 吸附到推荐点后，直接更新地址即可。
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationInfo, recommendPoiLatlng, recommendPoiInfo, specialPoiList, fromType, needUpdate);
                controller.updateSelectedPoi(recommendPoiInfo);
                return;
            }
        }

        // 获取推荐点
        if (isRecommendMode) {
            // Senses a recommendation near the current camera target using the store's cached
            // list.
            recommendPoiInfo = controller.getRecommendMarkerController().sensing(paramModel.getMap().getCameraPosition().target, DepartureLocationStore.getInstance().getRecommendDepartureAddressList());

            // 应用到地址上
            if (recommendPoiInfo != null) {
                LatLng recommendPoiLatlng = new LatLng(recommendPoiInfo.base_info.lat, recommendPoiInfo.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationInfo, recommendPoiLatlng, recommendPoiInfo, specialPoiList, fromType, needUpdate);
                controller.updateSelectedPoi(recommendPoiInfo);
                return;
            }
        }

        // 无推荐点下单，则直接使用源地址
        tracePrick(0, reverseStationInfo.getDepartureAddress());
        applyDepartureAddress(reverseStationInfo, specialPoiList);
        controller.updateSelectedPoi(recommendPoiInfo);
    }

    private void applyDepartureAddress(ReverseStationsInfo reverseStationInfo, String specialPoiList) {
        // Overwrites the response's address coordinates with the pin position, mutating the object
        // the store received earlier.
        reverseStationInfo.getDepartureAddress().base_info.lat = departureLatLng.latitude;
        reverseStationInfo.getDepartureAddress().base_info.lng = departureLatLng.longitude;
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationInfo, departureLatLng, specialPoiList, fromType, needUpdate);
        // The camera is animated only when its target differs from the pin.
        if (!LatLngUtil.isSameLatLng(departureLatLng, paramModel.getMap().getCameraPosition().target)) {
            PinActionUtil.animateCamera(paramModel.getMap(), departureLatLng);
        }
        return;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns null for a null position or an empty or null list; otherwise returns the first POI
     * whose coordinates LatLngUtil treats as equal to the position.
     */
    static PoiInfo findPoiAtLatLng(List<PoiInfo> infos, LatLng latLng) {
        if (null == latLng) {
            return null;
        }

        PoiInfo poiInfo = null;
        if (null != infos && !infos.isEmpty()) {
            Iterator<PoiInfo> it = infos.iterator();
            while (it.hasNext()) {
                poiInfo = it.next();
                LatLng curPoi = new LatLng(poiInfo.base_info.lat, poiInfo.base_info.lng);
                if (LatLngUtil.isSameLatLng(curPoi, latLng)) {
                    return poiInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first POI with is_recommend_absorb equal to 1, or null when none matches or the
     * list is null or empty.
     */
    static PoiInfo findRecommendedPoi(ArrayList<PoiInfo> recommends) {
        if (null == recommends || recommends.isEmpty()) {
            return null;
        }

        PoiInfo poiInfo = null;
        Iterator<PoiInfo> it = recommends.iterator();
        while (it.hasNext()) {
            poiInfo = it.next();
            if (1 == poiInfo.base_info.is_recommend_absorb) {
                return poiInfo;
            }
        }
        return null;
    }

    /**
     * False once the controller has moved on to a newer task id, meaning this task's results must
     * be dropped.
     */
    private boolean isLatestTask() {
        return this.taskId == controller.getTaskId();
    }

}
