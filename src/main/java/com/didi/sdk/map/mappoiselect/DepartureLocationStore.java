/*
 * Holds the rider's pickup-point state in one shared store: the current and previous address, the
 * start coordinates, the last station result with its recommended points, the fence ids last seen,
 * and the first address ever chosen. fetchDepartureLocation builds a PoiInfoParam from the
 * caller's parameter model and device location, then requests station info asynchronously. It
 * stamps the returned points with the current time and reports success or an error code through
 * the callback. Callers pass that result into a notifyDepartureAddressChanged overload. The
 * overload moves the current address into the previous slot, tags the point with fence ids,
 * rebuilds the address and matcher, and dispatches ACTION_MODIFY_ABOARD_ADDRESS. Changes in fence
 * ids are compared after sorting and announced separately with ACTION_GEO_FENCE_CHANGED.
 */
package com.didi.sdk.map.mappoiselect;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureMatcher;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定位及上车点store
 */
public class DepartureLocationStore extends BaseStore {

    /**
     * Action of the event sent after each notify: its int argument is 1 with the new
     * DepartureAddress as payload, or 2 with the start LatLng when no point could be resolved.
     */
    public static final String ACTION_MODIFY_ABOARD_ADDRESS = "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS";
    /**
     * Action of the event sent when the fence ids differ from the cached ones; int argument 3,
     * payload a Bundle holding the old and new sorted id arrays.
     */
    public static final String ACTION_GEO_FENCE_CHANGED = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED";

    /**
     * Replaced by every notify that resolves a point and reset to null by clear().
     */
    private DepartureAddress departureAddress;
    /**
     * The start point passed to the last successful notify, not the coordinates of the chosen poi.
     */
    private LatLng departureLatLng;

    /**
     * Copied from departureAddress just before it is replaced, so after two notifies it holds the
     * first address.
     */
    private DepartureAddress preDepartureAddress;

    /**
     * Last station result, set by the ReverseStationsInfo notify overloads or setReverseResult.
     * The recommend, circle and special-poi queries below read it and fall back to null, false or
     * zero when it is null.
     */
    private ReverseStationsInfo reverseStationsInfo;
    /**
     * Only the id array is kept; clear() does not reset it, so fence comparison carries across a
     * clear.
     */
    private GeoFence geoFenceCache;
    /**
     * Sent with the next request and set to false at the end of each fetch that passes the context
     * check, so only the first such request carries true.
     */
    private boolean isFirstLaunch = true;

    /**
     * Rebuilt by each notify that resolves a point and read by getDepartureLatLng(int); clear()
     * leaves it in place.
     */
    private DepartureMatcher departureMatcher;

    /**
     * 首次起点信息
     */
    private PoiInfo firstDepartureAddress;

    /**
     * Only read and written through the package-private accessors below.
     */
    private DepartureCityModel departureCityModel;


    /**
     * Private, so callers reach the store through getInstance.
     */
    private DepartureLocationStore() {
        super("framework-DepartureLocationStore");
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }

    public static DepartureLocationStore getInstance() {
        return SingletonHolder.getInstance(DepartureLocationStore.class);
    }

    /**
     * 已废弃，请使用getDepartureAddress方法
     */
    @Deprecated
    public DepartureAddress getDepatureAddress() {
        return getDepartureAddress();
    }

    public DepartureAddress getDepartureAddress() {
        return departureAddress;
    }

    public LatLng getDepartureLatLng() {
        return departureLatLng;
    }

    /**
     * Before any notify has resolved a point there is no matcher and the raw start point is
     * returned; afterwards the matcher maps that start point using the given format.
     */
    public LatLng getDepartureLatLng(int newFormat) {
        if (departureMatcher != null) {
            return departureMatcher.matchDeparture(departureLatLng, newFormat);
        } else {
            return departureLatLng;
        }
    }

    public DepartureAddress getPreDepartureAddress() {
        return this.preDepartureAddress;
    }

    /**
     * 获取第一次起点
     */
    public PoiInfo getFirstDepartureAddress() {
        return firstDepartureAddress;
    }

    DepartureCityModel getDepartureCityModel() {
        return departureCityModel;
    }

    void setDepartureCityModel(DepartureCityModel departureCityModel) {
        this.departureCityModel = departureCityModel;
    }

    /**
     * Returns null when no result is stored, but an empty list when a result exists without
     * recommended points. The points are copied into a new list, so changing the returned list
     * leaves the result's own list untouched.
     */
    public List<PoiInfo> getRecommendDepartureAddressList() {
        List<PoiInfo> poiInfoList = null;
        if (reverseStationsInfo != null) {
            poiInfoList = new ArrayList<>();
            if (reverseStationsInfo.getRecStartPoints() != null) {
                poiInfoList.addAll(reverseStationsInfo.getRecStartPoints());
            }
        }

        return poiInfoList;
    }

    /**
     * 是否允许显示地图上的圆
     */
    public boolean isAllowShowCircles() {
        // True only when a result is stored and its recomRipple equals 1; any other value hides
        // the circles.
        return !(reverseStationsInfo == null || reverseStationsInfo.recomRipple != 1);
    }

    /**
     * Null both when no result is stored and when the result carries no list string.
     */
    String getSpecialPoiList() {
        String specialPoiList = null;
        if (reverseStationsInfo != null && reverseStationsInfo.specialPoiList != null) {
            specialPoiList = reverseStationsInfo.specialPoiList;
        }
        return specialPoiList;
    }
    /**
     * 获取推荐上车点的个数
     */
    public int getRecommendAddressSize() {
        // A null list and an empty list both give 0.
        int size = 0;
        List<PoiInfo> addressList = getRecommendDepartureAddressList();
        if (addressList != null && !addressList.isEmpty()) {
            size = addressList.size();
        }
        return size;
    }

    /**
     * 判断是否存在兜底的推荐上车点（is_recommend_absorb不为1）
     *
     * @return 是否存在兜底推荐上车点
     */
    public boolean isBackupRecommendDepartureExisted() {
        // Each point's base_info is dereferenced, so it must be non-null. Example: absorb flags
        // [1, 1, 0] give true at the third point; [1, 1] give false.
        boolean isRecomend = false;
        List<PoiInfo> addressList = getRecommendDepartureAddressList();
        if (addressList != null && !addressList.isEmpty()) {
            for (PoiInfo poiInfo : addressList) {
                if (1 != poiInfo.base_info.is_recommend_absorb) {
                    isRecomend = true;
                    break;
                }
            }
        }
        return isRecomend;
    }

    /**
     * Resets the address and result fields but keeps firstDepartureAddress, geoFenceCache,
     * departureMatcher, departureCityModel and isFirstLaunch.
     */
    public void clear() {
        reverseStationsInfo = null;
        departureAddress = null;
        departureLatLng = null;
        preDepartureAddress = null;
    }

    /**
     * 更改上车点
     */
    public void notifyDepartureAddressChanged(PoiInfo poiInfo, boolean fromRecommend, LatLng startPoint, int cityId, boolean isClickRecommend, String requestTag) {

        // Saved before the address is overwritten, so getPreDepartureAddress returns the address
        // held before this change.
        preDepartureAddress = departureAddress;

        // 处理围栏
        if (reverseStationsInfo != null) {
            // The fence comes from the stored result, not from the caller. With no stored result
            // the poi keeps its own geofence value and no fence event is sent.
            GeoFence geoFence = reverseStationsInfo.geoFence;
            if (geoFence != null) {
                poiInfo.geofence = geoFence.id;
                handleGeoFenceChange(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }
        }

        // poiInfo and its base_info must be non-null; displayname becomes the shown name. In this
        // overload requestTag is stored as the language.
        departureAddress = new DepartureAddress(poiInfo, fromRecommend,
                poiInfo.base_info.displayname);
        departureAddress.setLanguage(requestTag);
        if (reverseStationsInfo != null) {
            departureAddress.setSpecialPoiGuidance(reverseStationsInfo.specialPoiGuidance);
            departureAddress.setGeofenceTags(reverseStationsInfo.geofenceTags);
            departureAddress.setRecommendDestinations(reverseStationsInfo.recDestination);
        }


        departureLatLng = startPoint;
        departureMatcher = new DepartureMatcher(cityId, departureAddress.getAddress());

        // Set only on the first resolved notify and never cleared, not even by clear().
        if (firstDepartureAddress == null) {
            firstDepartureAddress = departureAddress.getAddress();
        }
        // 1 marks a resolved address, as opposed to the 2 sent by the other overload when nothing
        // resolves.
        dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                1, departureAddress));
    }

    public void notifyDepartureAddressChanged(ReverseStationsInfo departureAddressesModel,
                                              LatLng startPoint,
                                              String specialPoiList,
                                              int cityId, boolean isClickRecomend) {
        // Passing a null poi makes the other overload take the departure point from the result and
        // mark it as not from a recommendation.
        notifyDepartureAddressChanged(departureAddressesModel, startPoint, null, specialPoiList,
                cityId, isClickRecomend);
    }

    public void notifyDepartureAddressChanged(ReverseStationsInfo departureAddressesModel,
                                              LatLng startPoint,
                                              PoiInfo poiInfo,
                                              String specialPoiList,
                                              int cityId, boolean isClickRecomend) {
        // Stored first, so recommendation queries reflect this result even when no point resolves.
        // departureAddressesModel is dereferenced on both paths below, so it has to be non-null.
        this.reverseStationsInfo = departureAddressesModel;
        boolean fromRecomend = true;
        if (poiInfo != null) {
            // An empty specialPoiList leaves the poi's existing value untouched.
            if (!TextUtils.isEmpty(specialPoiList)) {
                poiInfo.specialPoiList = specialPoiList;
            }
        } else {
            fromRecomend = false;
            poiInfo = this.reverseStationsInfo.getDepartureAddress();
            if (poiInfo != null && !TextUtils.isEmpty(specialPoiList)) {
                poiInfo.specialPoiList = specialPoiList;
            }
        }
        if (poiInfo == null) {
            // No point could be resolved: the address, previous address and matcher stay as they
            // were, and only the start point is sent.
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                    2, startPoint));
        } else {
            preDepartureAddress = departureAddress;
            // 处理围栏
            GeoFence geoFence = departureAddressesModel.geoFence;
            if (geoFence != null) {
                poiInfo.geofence = geoFence.id;
                handleGeoFenceChange(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }
            // A -1 city id in the result is only logged; the matcher below uses the cityId
            // parameter, not the result's.
            if (departureAddressesModel.cityId == -1) {
                Logger.t("DepartureLocationStore").d("getcityid is null");
            }
            departureAddress = new DepartureAddress(poiInfo, fromRecomend,
                    poiInfo.base_info.displayname);
            // Here the language comes from the result, whereas the PoiInfo overload uses the
            // caller's requestTag.
            departureAddress.setLanguage(departureAddressesModel.language);
            departureAddress.setSpecialPoiGuidance(departureAddressesModel.specialPoiGuidance);
            departureAddress.setGeofenceTags(departureAddressesModel.geofenceTags);
            departureAddress.setRecommendDestinations(departureAddressesModel.recDestination);
            departureLatLng = startPoint;
            departureMatcher = new DepartureMatcher(cityId, departureAddress.getAddress());

            if (firstDepartureAddress == null) {
                firstDepartureAddress = departureAddress.getAddress();
            }
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                    1, departureAddress));
        }
    }

    /**
     * Ids are sorted before comparing, so order does not count as a change. Example: cache [3, 1]
     * with new [1, 3] sends nothing, while new [1, 4] sends old [1, 3] and new [1, 4]. Sorting is
     * done on copies, so the caller's array keeps its order.
     */
    private void handleGeoFenceChange(GeoFence currentGeoFence) {
        if (geoFenceCache == null) {
            if (currentGeoFence != null) {
                // On the first fence the old value is an empty array. An event goes out only if
                // the new ids are non-empty, but the cache is stored either way. Null ids store
                // nothing, so the next call is again treated as the first.
                int[] oldValue = new int[0];
                if (null != currentGeoFence.id) {
                    int[] newValue = Arrays.copyOf(currentGeoFence.id, currentGeoFence.id.length);
                    if (newValue.length != 0) {
                        Arrays.sort(newValue);
                        dispatchGeoFenceChanged(oldValue, newValue);
                    }

                    geoFenceCache = new GeoFence();
                    geoFenceCache.id = Arrays.copyOf(currentGeoFence.id,
                            currentGeoFence.id.length);
                }
            }
        } else {
            if (geoFenceCache.id != null) {
                int[] oldValue = Arrays.copyOf(geoFenceCache.id, geoFenceCache.id.length);
                // When the current fence or its ids are null, the cache is kept and no event is
                // sent, so missing fence data does not count as a change.
                if (currentGeoFence != null && currentGeoFence.id != null) {
                    int[] newValue = Arrays.copyOf(currentGeoFence.id, currentGeoFence.id.length);

                    Arrays.sort(oldValue);
                    Arrays.sort(newValue);

                    // Equal lengths are compared element by element and the first mismatch
                    // dispatches once; different lengths dispatch directly.
                    if (oldValue.length == newValue.length) {
                        for (int i = 0; i < oldValue.length; i++) {
                            if (oldValue[i] != newValue[i]) {
                                dispatchGeoFenceChanged(oldValue, newValue);
                                break;
                            }
                        }
                    } else {
                        dispatchGeoFenceChanged(oldValue, newValue);
                    }

                    // The cache is replaced with an unsorted copy of the current ids even when
                    // nothing changed.
                    geoFenceCache = new GeoFence();
                    geoFenceCache.id = Arrays.copyOf(currentGeoFence.id,
                            currentGeoFence.id.length);
                }
            }
        }
    }

    private void dispatchGeoFenceChanged(int[] oldValue, int[] newValue) {
        Bundle bundle = new Bundle();
        // Listeners read the arrays under these two keys.
        bundle.putIntArray("OLD_GEO_FENCE_DATA_KEY", oldValue);
        bundle.putIntArray("NEW_GEO_FENCE_DATA_KEY", newValue);
        dispatchEvent(new DefaultEvent(ACTION_GEO_FENCE_CHANGED, 3, bundle));
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /**
     * 拉取上车点
     */
    public void fetchDepartureLocation(IDepartureParamModel departureParamModel,
                                       final LatLng latLng,
                                       Location location,
                                       final FetchCallback<ReverseStationsInfo> callback) {
        // Returns without calling the callback and without clearing isFirstLaunch.
        if (departureParamModel == null || departureParamModel.getContext() == null) {
            return;
        }

        // Logging only; latLng is dereferenced below regardless, so a null latLng throws there.
        if (latLng != null) {
            Logger.t("DepartureLocationStore").d("fetch location:" + latLng.latitude + "," + latLng.longitude);
        }

        final PoiInfoParam poiInfoParam = new PoiInfoParam();
        poiInfoParam.productid = departureParamModel.getBizId();
        // 经纬度
        poiInfoParam.reverseLng = latLng.longitude;
        poiInfoParam.reverseLat = latLng.latitude;
        // 定位信息
        if (location != null) {
            poiInfoParam.userLng = location.longtitude;
            poiInfoParam.userLat = location.latitude;
            poiInfoParam.accuracy = location.accuracy;
            poiInfoParam.provider = location.provider;
        }
        poiInfoParam.isPassenger = departureParamModel.isPassengerApp();

        // Read before setIsFirstLaunch(false) at the end of this method.
        poiInfoParam.isFirstLaunch = isFirstLaunch;
        poiInfoParam.isFence = true;

        poiInfoParam.isFilterRecom = false;

        //坐标类型
        poiInfoParam.coordinateType = departureParamModel.getCoordinateType();

        poiInfoParam.token = departureParamModel.getToken();
        poiInfoParam.phoneNum = departureParamModel.getPhone();
        poiInfoParam.passengerId = departureParamModel.getPassengerId();
        poiInfoParam.departureTime = departureParamModel.getDepartureTime();
        poiInfoParam.mapSdkType = departureParamModel.getMapSdkType();
        //添加请求的地图的缩放级别
        if (departureParamModel != null && departureParamModel.getMap() != null) {
            // The current camera zoom is sent as a string.
            poiInfoParam.maplevel = String.valueOf(departureParamModel.getMap().getCameraPosition().zoom);
        }
        //推荐点过滤类型
        poiInfoParam.filterRec = 4;
        poiInfoParam.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        poiInfoParam.requsterType = DepartureUtil.getRequesterType(departureParamModel.getContext());

        // The request is asynchronous, so setIsFirstLaunch(false) below runs before any response
        // arrives.
        PoiBaseApiFactory.createDidiApi(departureParamModel.getContext()).fetchPoiInfo(poiInfoParam, new IHttpListener() {
            @Override
            public void onSuccess(Object o) {
                // The cast assumes the API delivers a ReverseStationsInfo or null.
                ReverseStationsInfo departureAddressesModel = (ReverseStationsInfo) o;
                handleRecommendResult(departureAddressesModel);
            }

            @Override
            public void onFail(IOException e) {
                // A cancellation, recognised by the message "Canceled", is only logged and the
                // callback is not told; any other failure reports -1.
                if (e != null && "Canceled".equals(e.getMessage())) {
                    Logger.t("DepartureLocationStore").d("取消了请求");
                } else if (callback != null) {
                    callback.onFail(-1);
                }
            }

            /**
             * 处理服务器返回的值
             *
             * @param model 服务器返回的
             */
            private void handleRecommendResult(ReverseStationsInfo model) {
                // Timestamps are applied before the callback check, so the model is stamped even
                // when there is no callback.
                appendAddressTime(model);
                Logger.t("DepartureLocationStore").d("DapartureAddressesModel:" + model);
                if (null == callback) {
                    return;
                }

                // Example: errno 0 with recommended points or a non-empty list gives success;
                // errno 0 with both empty gives -1; errno 5 gives onFail(5). The result is not
                // stored here; the caller must pass it to notify or setReverseResult.
                if (null == model) {
                    callback.onFail(-1);
                } else if (model.errno == 0) {
                    if (!CollectionUtil.isEmpty(model.getRecStartPoints()) || !CollectionUtil.isEmpty(model.getList())) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFail(-1);
                    }
                } else {
                    callback.onFail(model.errno);
                }
            }
        });
        setIsFirstLaunch(false);
    }


    /**
     * Changes displayname in place on the given result's departure poi, whose base_info must be
     * non-null. An empty name leaves it unchanged.
     */
    public void modifySuggestDepartureName(ReverseStationsInfo stationsInfo, String departureName) {
        if (stationsInfo != null) {
            //修改起点的displayname
            PoiInfo poiInfo = stationsInfo.getDepartureAddress();
            if (poiInfo != null) {
                if (!TextUtils.isEmpty(departureName)) {
                    poiInfo.base_info.displayname = departureName;
                }
            }
        }
    }

    /**
     * One timestamp is taken once and written to the list, the recommended start points and the
     * recommended destinations, so all points of a result carry the same time.
     */
    public void appendAddressTime(ReverseStationsInfo model) {
        //将地址信息都打上当前时间戳
        if (model != null) {
            long nowTime = System.currentTimeMillis();
            if (model.getList() != null) {
                for (PoiInfo poiInfo : model.getList()) {
                    poiInfo.curTimeMills = nowTime;
                }
            }

            if (model.getRecStartPoints() != null) {
                for (PoiInfo poiInfo : model.getRecStartPoints()) {
                    poiInfo.curTimeMills = nowTime;
                }
            }

            if (model.recDestination != null) {
                for (PoiInfo poiInfo : model.recDestination) {
                    poiInfo.curTimeMills = nowTime;
                }
            }
        }
    }

    /**
     * Replaces the stored result without touching the address state or dispatching any event.
     */
    public void setReverseResult(ReverseStationsInfo departureAddressesModel) {
        reverseStationsInfo = departureAddressesModel;
    }
}
