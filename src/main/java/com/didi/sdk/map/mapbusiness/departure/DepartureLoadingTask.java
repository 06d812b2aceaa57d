/*
 * Resolves the address for a departure marker position in one of three ways: it reuses an address
 * picked from search, snaps the camera to a given adsorb address, or matches the position against
 * recommended points, falling back to a network reverse lookup. The reverse path runs in order:
 * startReverseLocation starts the loading animation, reverseDepartureLocation sends the request
 * through DepartureLocationStore, the callback runs a jump animation, and on its finish
 * checkDistance either shows a far-distance dialog or calls handleDistanceLlegal.
 * handleDistanceLlegal writes the result to the store, redraws recommended markers and may perform
 * the one-time automatic adsorption. Each task carries a token that is checked against
 * controller.getRequestId() at every asynchronous step, so a superseded task stops silently. The
 * static fields reverseRequest, dialogShown and needAdsorbFirst are shared by all tasks.
 */
package com.didi.sdk.map.mapbusiness.departure;

import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.DragTip;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.didimapbusiness.R;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.map.mapbusiness.departure.track.DepartureTrack;
import com.didi.sdk.map.mapbusiness.departure.util.LatLngUtil;
import com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerView;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.map.mapbusiness.reverselocation.net.ReverseRequest;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.List;

public class DepartureLoadingTask {

    private final String logTag = DepartureLoadingTask.class.getSimpleName();
    /**
     * Request id this task was created for. Example: a task built with 7 keeps working while the
     * controller still reports 7; once another drag moves it to 8, every later isLatestTask check
     * returns false and the task stops.
     */
    private int taskToken;

    /**
     * Static, so it holds the handle from the most recent fetchDepartureLocation across all tasks
     * and is overwritten by each new lookup.
     */
    private static ReverseRequest reverseRequest;
    private DepartureController controller;
    /**
     * Marker position taken at construction; every match and comparison in this task uses this
     * snapshot rather than the live camera target, except the sensing call in
     * handleDistanceLlegal.
     */
    private LatLng departureLatLng;

    /**
     * Business id from the controller, forwarded to every notifyDepartureAddressChanged call.
     */
    private int sourceType;
    private Address adsorbAddress;
    private AlertDialogFragment dialogFragment;
    /**
     * Set when the jump animation finishes; true when the snapshot point equals the
     * search-selected address. When true, recommend sensing and first-time adsorption are skipped.
     */
    private boolean isSearchAddr = false;
    private DepartureParam departureParam;

    /**
     * Once set to true by checkDistance, no task shows the far-distance dialog again while the
     * flag stays true.
     */
    static boolean dialogShown = false;
    /**
     * Cleared by the first adsorbFirstTime call that passes the token check, so automatic
     * adsorption happens at most once while the flag stays false.
     */
    public static boolean needAdsorbFirst = true;

    /**
     * Private, so instances come only from performNewTask; the biz id and marker position are
     * captured here and never refreshed.
     */
    private DepartureLoadingTask(DepartureController controller, int taskToken, Address adsorbAddress) {
        this.controller = controller;
        this.sourceType = controller.getBizId();
        this.taskToken = taskToken;
        this.adsorbAddress = adsorbAddress;
        this.departureLatLng = controller.getDepartureMarkerLatLng();
        if (controller != null) {
            departureParam = controller.getDepartureParam();
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns without doing anything when the controller or its departure param is null. Otherwise
     * the task runs at once on the calling thread up to the point where the network request is
     * sent.
     */
    public static void performNewTask(DepartureController controller, int taskToken, Address adsorbAddress) {
        if(controller == null || controller.getDepartureParam() == null) {
            return;
        }
        DepartureLoadingTask task = new DepartureLoadingTask(controller, taskToken, adsorbAddress);
        task.runTask();
    }

    private void runTask() {
        if (!isLatestTask()) {
            return;
        }
        Address addr = DepartureController.getSearchSelAddr();
        // Search branch: it needs both equal coordinates and controller.isAddrPoiSame(). The
        // search address is pushed to the store directly with the controller's language, and the
        // selection is cleared so that a later task cannot reuse it.
        if (addr != null && LatLngUtil.isSameLatLng(departureLatLng, new LatLng(addr.latitude, addr.longitude)) && controller.isAddrPoiSame()) {
            Logger.t("DepartureController").i("sug address set callback");
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(addr, false, false, departureLatLng, sourceType, true, DepartureController.getLanguage());
            DepartureController.setSearchSelAddr(null, "");
            return;
        } else if (adsorbAddress != null) {
            Logger.t("DepartureController").i("adsorption Address existed.");
            controller.getCameraTarget();
            LatLng latlng = new LatLng(adsorbAddress.getLatitude(), adsorbAddress.getLongitude());

            controller.animateToLatLng(new LatLng(adsorbAddress.getLatitude(), adsorbAddress.getLongitude()));
            DepartureTrack.trackRecommendDragAdsorb(adsorbAddress);
            controller.showMarkerJumpAfter(latlng, 500L);
        } else {
            boolean needReverse = true;
            // Recommended matching runs only while recommend markers are shown and the current
            // language equals "zh-CN"; in any other case the reverse lookup always runs.
            if (controller.getRecommendController().isShowMarker() && LocaleCodeHolder.getInstance().getCurrentLang().equals(DepartureConstant.LANG_CN)) {
                // The cross list is checked first, so when a point matches both lists the cross
                // entry wins and the sub-POI match is ignored.
                Address addressC = findMatchingAddress(DepartureLocationStore.getInstance().getCrossList(), departureLatLng);
                Address addressP = findMatchingAddress(DepartureLocationStore.getInstance().getSubPoiList(), departureLatLng);
                String nullTitle = DepartureLocationStore.getInstance().getNullTitle();
                if (addressC != null) {
                    // A non-empty nullTitle overwrites the airportStr of a cross address, but the
                    // address field of a sub-POI address.
                    if (!TextUtils.isEmpty(nullTitle)) {
                        addressC.airportStr = nullTitle;
                    }
                    // The language sent is that of the store's current departure address, unlike
                    // the search branch, which uses DepartureController.getLanguage().
                    String prefer_lang_current = DepartureLocationStore.getInstance().getDepartureAddress().getLanguage();
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(addressC, true, false, departureLatLng, sourceType, true, prefer_lang_current);

                    controller.addRecommendMarkers(false);
                    needReverse = false;
                    Logger.t("DepartureController").i("一级推荐点不需要反查");
                } else if (addressP != null) {
                    if (!TextUtils.isEmpty(nullTitle)) {
                        addressP.address = nullTitle;
                    }
                    String prefer_lang_current = DepartureLocationStore.getInstance().getDepartureAddress().getLanguage();
                    DepartureLocationStore.getInstance().notifyDepartureAddressChanged(addressP, false, true, departureLatLng, sourceType, true, prefer_lang_current);

                    controller.addRecommendMarkers(false);
                    needReverse = false;
                    Logger.t("DepartureController").i("二级推荐点不需要反查");
                }
            }
            // Still true when neither list matched or when the marker and language conditions
            // failed.
            if(needReverse) {
                startReverseLocation();
            }
        }
    }


    private void startReverseLocation() {
        if (!isLatestTask()) {
            Logger.t("DepartureController").i("isLatestTask == false return.");
            return;
        }

        // The loading animation starts before the request; both the result and the failure
        // callbacks reset it with setNormal.
        if (controller.getHpDepartureMarker() != null) {
            controller.getHpDepartureMarker().startLoadingAnimation();
            Logger.t("DepartureController").i("startLoadingAnimation");
        }

        reverseDepartureLocation(new FetchCallback<ReverseResult>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(ReverseResult reverseResult) {
                onReverseResult(reverseResult);
            }

            // The loading animation is stopped before the token check, so a stale result still
            // resets the marker view. Only the latest task goes on, and the rest of the work
            // happens when the jump animation finishes; with no marker, nothing further runs for
            // this result.
            public void onReverseResult(final ReverseResult reverseResult) {
                if (controller.getHpDepartureMarker() != null) {
                    Logger.t("DepartureController").i("stop Departure animation");
                    controller.getHpDepartureMarker().setNormal();
                }
                if (!isLatestTask()) {
                    Logger.t("DepartureController").i("isLatestTask2 == false return.");
                    return;
                }
                if (controller.getHpDepartureMarker() != null) {
                    controller.getHpDepartureMarker().startJumpAnimation(
                            new DepartureMarkerView.AnimationFinishListener() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // A null result stops here without any store update or
                                    // distance check.
                                    if (reverseResult == null) {
                                        Logger.t("DepartureController").i(
                                                "reverseResult is null.");
                                        return;
                                    }
                                    Address addrSearch = DepartureController.getSearchSelAddr();
                                    if (addrSearch != null)
                                        Logger.t("DepartureController").i(
                                                "searchAddress = " + addrSearch.latitude + ","
                                                        + addrSearch.longitude);
                                    // Only coordinates are compared here, whereas runTask also
                                    // requires controller.isAddrPoiSame().
                                    isSearchAddr = addrSearch != null
                                            && LatLngUtil.isSameLatLng(departureLatLng,
                                            new LatLng(addrSearch.latitude, addrSearch.longitude));
                                    Logger.t("DepartureController").i(
                                            "isSearchAddr = " + isSearchAddr);

                                    // The display name replaces the suggested name only when the
                                    // result belongs to the search point; otherwise null is
                                    // passed.
                                    String sugName = isSearchAddr ? addrSearch.getDisplayName()
                                            : null;

                                    // The search selection is consumed here, before the store is
                                    // updated, so that it is applied to only one result.
                                    DepartureController.setSearchSelAddr(null, "");

                                    DepartureLocationStore.getInstance().modifySuggestDepartureName(
                                            reverseResult, sugName);

                                    checkDistance(reverseResult);
                                }
                            });
                }

            }

            @Override
            public void onFail(int errorCode) {
                Logger.t("DepartureController").i(
                        "reverseDepartureLocation failed.");
				// 停止加载动画
                if (controller.getHpDepartureMarker() != null) {
                    controller.getHpDepartureMarker().setNormal();
                }
                if (isLatestTask()) {
                    if (controller.getHpDepartureMarker() != null) {
                        controller.getHpDepartureMarker().startJumpAnimation(null);
                    }
                    DepartureLocationStore.getInstance().clear();
                }
            }
        });
    }


    /**
     * 反查上车点信息
     */
    public void reverseDepartureLocation(
            final FetchCallback<ReverseResult> callback) {
        // Returning here means the callback is never invoked.
        if (controller == null || controller.getLastLocation() == null) {
            return;
        }

        // Listeners are told a load has started before the request goes out.
        controller.notifyDepartureLoading();

        if (reverseRequest != null) {
        }

        // The request combines the departure param, the snapshot point and the last known
        // location; the returned handle replaces the shared static one.
        reverseRequest = DepartureLocationStore.getInstance().fetchDepartureLocation(departureParam, departureLatLng, controller.getLastLocation(), callback);
    }


    /**
     * 校验拖动后点与定位点之间的距离是否合法
     */
    private void checkDistance(final ReverseResult reverseResult) {
        if (!isLatestTask()) {
            return;
        }

        final DragTip dragTip = reverseResult.dragTip;
        if (!dialogShown && dragTip != null && dragTip.isOut == 1) {// 超过距离阈值
            dialogShown = true;// 只弹出一次
            // An empty server title falls back to the local far-distance string.
            String title = TextUtils.isEmpty(dragTip.title) ? controller.getDepartureParam().getContext().getString(
                    R.string.mapbusiness_departure_distance_far) : dragTip.title;
            dialogFragment = new AlertDialogFragment.Builder(controller.getDepartureParam().getContext())
                    .setIcon(R.drawable.common_dialog_icon_info)
                    .setMessage(title)
                    .setNegativeButton(controller.getDepartureParam().getContext().getString(R.string.mapbusiness_departure_dialog_cancel),
                            new AlertDialogFragment.OnClickListener() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onClick(AlertDialogFragment dialog, View which) {
                                    // Cancel discards this result and moves the camera back to the
                                    // address from getPreDepartureAddress2 when present, else to
                                    // the last location when known.
                                    dialogFragment.dismiss();
                                    if (controller != null) {
                                        if (controller.getPreDepartureAddress2() == null) {
                                            if (controller.getLastLocation() != null) {
                                                controller.animateToLatLng(new LatLng(controller.getLastLocation().getLatitude(), controller.getLastLocation().getLongitude()));
                                            }
                                        } else {
                                            controller.animateToLatLng(new LatLng(controller.getPreDepartureAddress2().getAddress().getLatitude(),
                                                    controller.getPreDepartureAddress2().getAddress().getLongitude()));
                                        }
                                    }
                                }
                            })
                    .setPositiveButton(controller.getDepartureParam().getContext().getString(R.string.mapbusiness_departure_dialog_ok),
                            new AlertDialogFragment.OnClickListener() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                    dialogFragment.dismiss();
                                    // Confirm applies the result as if the distance were within
                                    // the limit.
                                    handleDistanceLlegal(reverseResult);
                                }
                            }).create();
            // The dialog is shown only through the param's listener. Without a listener it is
            // built but never displayed, and this task never applies the result, while dialogShown
            // is already true.
            if (controller.getDepartureParam().listener != null) {
                controller.getDepartureParam().listener.showDialog(dialogFragment);
            }

        } else {
            Logger.t("DepartureController").i(
                    "else checkDistance handleDistanceLlegal ");
            // Reached when the point is within the limit, the dialog was already shown once, or
            // dragTip is null.
            handleDistanceLlegal(reverseResult);
        }
    }

    /**
     * 处理距离合法的逻辑
     *
     * @param reverseResult 反查结果
     */
    public void handleDistanceLlegal(ReverseResult reverseResult) {
        // Steps: store the reverse result, detect nearby recommended points, match the point
        // against the result's cross and sub-POI lists, notify the store, redraw markers, then try
        // first-time adsorption.
        if (!isLatestTask()) {
            return;
        }

        Logger.t("DepartureController").i("handleDistanceLlegal.");

        if (DepartureLocationStore.getInstance().isNeedReverseHistory()) {
            DepartureLocationStore.getInstance().setNeedReverseHistory(false);
        }

        // 反查结果
        DepartureLocationStore.getInstance().setReverseResult(reverseResult);

        boolean hasAbsorbAddress = false;
        // Sensing uses the live camera target, not departureLatLng; any non-null hit makes the
        // last notify argument false.
        if (!isSearchAddr) {
            List<Address> showAddressList = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            Address address = controller.getRecommendController().sensing(departureParam.getMap().getCameraPosition().target, showAddressList);
            if (address != null) {
                hasAbsorbAddress = true;
            }
        }
        Logger.t("DepartureController").i("handleDistanceLlegal.  hasAbsorbAddress = " + hasAbsorbAddress);

        // Matching uses the lists from this reverse result, not the store's, and again gives
        // precedence to cross entries.
        Address addrC = findMatchingAddress(reverseResult.getCrossList(), departureLatLng);
        Address addrP = findMatchingAddress(reverseResult.getSubPoiList(), departureLatLng);
        String nullTitle = reverseResult.getSpecialList();
        // 判断当前选中点为一级上车点还是二级上车点，填充对应信息
        if (addrC != null) {
            Logger.t("DepartureController").i("属于一级推荐点.");
            // Cross and sub-POI matches use the same overload, which flags the kind and passes the
            // matched address in the slot for that kind, leaving the other slot null.
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseResult, departureLatLng, true, addrC, false, null, nullTitle, sourceType, !hasAbsorbAddress);

        } else if (addrP != null) {
            Logger.t("DepartureController").i("属于2级推荐点.");
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseResult, departureLatLng, false, null, true, addrP, nullTitle, sourceType, !hasAbsorbAddress);

        } else {
            Logger.t("DepartureController").i("无推荐点.");
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseResult, departureLatLng, nullTitle, sourceType, !hasAbsorbAddress);
        }


        // After a search pick, markers are redrawn with false, matching the skipped adsorption
        // below.
        controller.addRecommendMarkers(!isSearchAddr);

        if (!isSearchAddr) {
            adsorbFirstTime();
        }
    }

    /**
     * 首次吸上车点（历史点优先，其次推荐点）
     */
    private void adsorbFirstTime() {
        if (!isLatestTask()) {
            return;
        }
        if (!needAdsorbFirst) {
            return;
        }
        needAdsorbFirst = false;
        Address adsorbAddress = null;
        // 1. 历史点优先
        if (DepartureLocationStore.getInstance().getDepartureAddress() != null
                && DepartureLocationStore.getInstance().getDepartureAddress().getAddress() != null
                && DepartureLocationStore.getInstance().getDepartureAddress().getAddress().getIsHistory() == 1) {
            adsorbAddress = DepartureLocationStore.getInstance().getDepartureAddress().getAddress();
        }
        // 2. 其次推荐点
        else if (controller.getRecommendController().isShowMarker()) {
            List<Address> addrList = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            if (addrList != null && !addrList.isEmpty()) {
                // The first address in list order with isRecommendTag equal to 1 is used; later
                // tagged entries are ignored.
                for (Address addr : addrList) {
                    if (1 == addr.isRecommendTag) {
                        adsorbAddress = addr;
                        break;
                    }
                }
            }
        }

        // 吸附操作
        if (adsorbAddress != null) {
            LatLng latLng = new LatLng(adsorbAddress.getLatitude(), adsorbAddress.getLongitude());
            // The camera moves now and the marker jump follows 500 ms later, as in the adsorb
            // branch of runTask; the choice is then tracked and stored on the controller.
            controller.animateToLatLng(latLng);
            controller.showMarkerJumpAfter(latLng, 500L);
            DepartureTrack.trackRecommendAutoAdsorb(adsorbAddress);
            controller.setFristAbsorbAddr(adsorbAddress);
        }

        // 记录首个上车点
        if (DepartureLocationStore.getInstance().getFirstDepartureAddress() == null) {
            if (adsorbAddress != null) {
                DepartureLocationStore.getInstance().setFirstDepartureAddress(adsorbAddress);
            } else {
                DepartureAddress address = DepartureLocationStore.getInstance().getDepartureAddress();
                if (address != null) {
                    DepartureLocationStore.getInstance().setFirstDepartureAddress(address.getAddress());
                }
            }
        }
    }


    /**
     * 该任务是否是最新的任务
     * @return true: 当前是最新任务
     */
    private boolean isLatestTask() {
        // Plain equality: any change to the controller's request id after construction makes this
        // task stale.
        return taskToken == controller.getRequestId();
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * 寻找点与覆盖物严格匹配
     *
     * @param list   列表数据
     * @param target 目标数据
     * @return 找到数据返回，未找到返回null
     */
    private Address findMatchingAddress(List<Address> list, LatLng target) {
        // Returns the first entry in list order whose coordinates LatLngUtil.isSameLatLng judges
        // equal to the target, and null for a null target or a null or empty list.
        if (target == null || list == null || list.isEmpty()) {
            return null;
        }

        LatLng latLng1, latLng2;
        for (Address addressTemp : list) {
            latLng1 = target;
            latLng2 = new LatLng(addressTemp.getLatitude(), addressTemp.getLongitude());
            if (LatLngUtil.isSameLatLng(latLng1, latLng2)) {
                return addressTemp;
            }
        }
        return null;
    }
}
