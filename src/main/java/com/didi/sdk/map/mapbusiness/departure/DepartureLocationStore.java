/*
 * Keeps the passenger's current departure point in a singleton store and broadcasts changes to it.
 * fetchDepartureLocation builds a reverse-location request from the map center, the user's fix and
 * DepartureParam settings. It hands the result only to the caller's callback, stamped with the
 * current time. Callers then pass that result to notifyDepartureAddressChanged, which stores it,
 * picks the final address, moves the old one to preDepartureAddress and dispatches
 * ACTION_MODIFY_ABOARD_ADDRESS. Each result's geofence ids are compared with the last seen set to
 * emit ACTION_GEO_FENCE_CHANGED, and the list getters read whatever ReverseResult was stored last.
 */
package com.didi.sdk.map.mapbusiness.departure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.FastCar;
import com.didi.sdk.address.address.entity.GeoFence;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureCityModel;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureMatcher;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.map.mapbusiness.reverselocation.model.IReverseModel;
import com.didi.sdk.map.mapbusiness.reverselocation.model.ReverseModel;
import com.didi.sdk.map.mapbusiness.reverselocation.net.ReverseRequest;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Depature地址store层
 * 通知notifyDepartureAddressChanged 开关needReverseHistory fetch上车点数据
 * clear 清除数据
 */
public class DepartureLocationStore extends BaseStore{

    public static final String ACTION_MODIFY_ABOARD_ADDRESS = "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS";
    public static final String ACTION_GEO_FENCE_CHANGED = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED";

    /**
     * Last result stored by notifyDepartureAddressChanged or setReverseResult; every recommend,
     * sub-POI and cross list getter reads from it, so they stay stale until the next notify or
     * clear.
     */
    private ReverseResult reverseResult;
    /**
     * Current departure, rebuilt on every successful notify; the previous value moves to
     * preDepartureAddress first.
     */
    private DepartureAddress departureAddress;
    private LatLng departureLatLng;
    private DepartureAddress preDepartureAddress;
    private Address firstDepartureAddress;

    /**
     * Rebuilt on every successful notify from the product id and the new address; clear leaves it
     * in place.
     */
    private DepartureMatcher departureMatcher;

    /**
     * Optional model injected through setReverseModel; when null, each fetch builds a fresh
     * ReverseModel from the param's context.
     */
    private IReverseModel reverseModel;

    /**
     * Sent with every fetch as ReverseParam.isHistory.
     */
    private boolean needReverseHistory = true;

    /**
     * Holds its own copy of the last non-null geofence id array, kept in received order;
     * updateGeoFence sorts fresh copies before each comparison.
     */
    private GeoFence lastGeoFence;
    private DepartureCityModel cityModel;

    private DepartureLocationStore() {
        super("framework-DepartureLocationStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static DepartureLocationStore getInstance() {
        return SingletonHolder.getInstance(DepartureLocationStore.class);
    }

    public boolean isNeedReverseHistory() {
        return needReverseHistory;
    }

    public void setNeedReverseHistory(boolean needReverseHistory) {
        this.needReverseHistory = needReverseHistory;
    }

    /**
     * Returns null when no result is stored or the stored result has no overlap entry.
     */
    public String getOverLapTitle() {
        if (reverseResult != null && reverseResult.overLap != null) {
            return reverseResult.overLap.title;
        } else {
            return null;
        }
    }

    @Deprecated
    public DepartureAddress getDepatureAddress() {
        return getDepartureAddress();
    }

    public DepartureAddress getDepartureAddress(){
        return departureAddress;
    }

    public LatLng getDepartureLatLng() {
        return departureLatLng;
    }

    /**
     * With a matcher set by an earlier notify, the stored point is passed through matchDeparture
     * for this product id; before any notify it falls back to the raw point.
     */
    public LatLng getDepartureLatLng(int productId) {
        if(departureMatcher != null) {
            return departureMatcher.matchDeparture(departureLatLng, productId);
        } else {
            return departureLatLng;
        }
    }

    /**
     * 前一个出发地址，在notifyDepartureAddressChanged时更新
     */
    public DepartureAddress getPreDepartureAddress() {
        return preDepartureAddress;
    }

    public Address getFirstDepartureAddress() {
        return firstDepartureAddress;
    }

    public void setFirstDepartureAddress(Address firstDepartureAddress) {
        this.firstDepartureAddress = firstDepartureAddress;
    }

    @Deprecated
    public Address getFirstDepatureAddress() {
        return getFirstDepartureAddress();
    }

    List<Address> getRecommendList() {
        return (reverseResult == null) ? null : reverseResult.getList();
    }

    List<Address> getSubPoiList() {
        return (reverseResult == null) ? null : reverseResult.getSubPoiList();
    }

    DepartureCityModel getCityModel() {
        return cityModel;
    }

    void setCityModel(DepartureCityModel cityModel) {
        this.cityModel = cityModel;
    }

    /**
     * Builds a new list on each call, never null: the first recommend entry only when its history
     * flag is 1, then all sub-POIs, then all cross points. With no stored result it returns an
     * empty list.
     */
    public List<Address> getRecommendDepartureAddressList() {
        List<Address> list = new ArrayList<>();
        if (reverseResult != null) {
            List<Address> recommendList = reverseResult.getList();
            if (!CollectionUtil.isEmpty(recommendList)) {
                Address address = recommendList.get(0);
                if (address.getIsHistory() == 1) {
                    list.add(recommendList.get(0));
                }
            }
            if (reverseResult.getSubPoiList() != null) {
                list.addAll(reverseResult.getSubPoiList());
            }
            if (reverseResult.getCrossList() != null) {
                list.addAll(reverseResult.getCrossList());
            }
        }
        return list;
    }

    /**
     * 是否允许显示起点气泡
     */
    public boolean isAllowShowCircles() {
        return (reverseResult != null && reverseResult.recomRipple == 1);
    }

    List<Address> getCrossList() {
        return (reverseResult == null) ? null : reverseResult.getCrossList();
    }

    String getNullTitle() {
        return null;
    }

    @Deprecated
    public int getSubPoiListSize() {
        return getRecommendAddressSize();
    }

    /**
     * 返回推荐上车点集合的大小
     */
    public int getRecommendAddressSize() {
        // The list from getRecommendDepartureAddressList is never null, so this returns its size,
        // or 0 when empty.
        List<Address> list = getRecommendDepartureAddressList();
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    /**
     * 判断当前上车点是否是推荐上车点
     */
    public boolean isCurrentRecommendDeparture() {
        return departureAddress == null ? false : departureAddress.isRecommendPoi();
    }

    /**
     * 判断推荐集合中是否存在兜底点
     */
    public boolean isBackupRecommendDepartureExisted() {
        // True as soon as one entry has isRecommendTag other than 1; an empty list gives false.
        List<Address> addresses = getRecommendDepartureAddressList();
        boolean backup = false;
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                if (1 != address.isRecommendTag) {
                    backup = true;
                    break;
                }
            }
        }
        return backup;
    }

    /**
     * Only the result, current and previous address and point are reset; the matcher, first
     * address, city model, last geofence and history flag survive.
     */
    public void clear() {
        reverseResult = null;
        departureAddress = null;
        departureLatLng = null;
        preDepartureAddress = null;
    }

    public void notifyDepartureAddressChanged(Address address, boolean isAirport, boolean isStation, LatLng mapDepartureLatLag, int productId, boolean broadcastAddress, String language) {
        // The old address becomes the previous one before anything else, so car availability and
        // FastCar are carried over from it rather than taken from the stored result.
        preDepartureAddress = departureAddress;
        int isCarAvailable = 0;
        FastCar fastCar = null;
        if (preDepartureAddress != null) {
            isCarAvailable = preDepartureAddress.getIsCarAvailable() ? 1 : 0;
            fastCar = preDepartureAddress.getFastCar();
        }
        int cityOpen = 0;
        // The caller's Address is changed in place: it receives the geofence ids and the numeric
        // city id from the stored result. A non-numeric cityId makes Integer.valueOf throw
        // NumberFormatException.
        if (reverseResult != null) {
            cityOpen = reverseResult.cityOpen;
            GeoFence geoFence = reverseResult.geoFence;
            if (geoFence != null) {
                address.geofence = geoFence.id;
                updateGeoFence(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }
            if (TextUtils.isEmpty(reverseResult.cityId)) {
                Logger.t("DepartureLocationStore").d("getcityid is null");
            } else {
                address.cityId = Integer.valueOf(reverseResult.cityId);
            }
        }
        // cityOpen stays 0 when no result is stored; language comes from the argument, not from
        // the result.
        departureAddress = new DepartureAddress(address, isAirport, isStation, address.getDisplayName(), isCarAvailable, fastCar, cityOpen);
        departureAddress.setLanguage(language);
        departureLatLng = mapDepartureLatLag;
        departureMatcher = new DepartureMatcher(productId, departureAddress.getAddress());

        if (reverseResult != null) {
            departureAddress.setAboardInfo(reverseResult.aboardInfo);
        }
        // The event is dispatched only on request; the stored state is updated either way.
        if (broadcastAddress) {
            dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                    1,
                    departureAddress));
        }
    }

    public void notifyDepartureAddressChanged(ReverseResult reverseResult, LatLng mapDepatureLatLng,
                                          String language, int productid, final boolean broadcast) {
        // Delegates with the airport and station flags false and no feed addresses, so the
        // result's own departure address is used.
        notifyDepartureAddressChanged(reverseResult, mapDepatureLatLng, false, null, false, null, language, productid, broadcast);
    }

    public void notifyDepartureAddressChanged(ReverseResult reverseResult, LatLng mapDepartureLatLng, boolean isArport, Address feedDeparture,
                                              boolean isTrainStation, Address feedPassengerStationDeparture, String airportStr, final int productid, final boolean broadcast) {
        // The result is stored before any check, so the list getters reflect it even when no
        // departure address is found below. Callers must pass a non-null result, because its
        // geoFence, cityId and other fields are read when an address is chosen.
        this.reverseResult = reverseResult;
        //按优先级确定最终展示的出发点
        Address departureFinal = null;
        // Priority is airport feed, then station feed, then the result's own address. For example,
        // isArport true with a null feedDeparture falls through to the station check. airportStr
        // is copied onto the chosen address only when non-empty.
        if (isArport && feedDeparture != null) {
            if (!TextUtils.isEmpty(airportStr)) {
                feedDeparture.airportStr = airportStr;
            }
            departureFinal = feedDeparture;
        } else if(isTrainStation && feedPassengerStationDeparture != null) {
            if (!TextUtils.isEmpty(airportStr)) {
                feedPassengerStationDeparture.airportStr = airportStr;
            }
            departureFinal = feedPassengerStationDeparture;
        } else {
            departureFinal = reverseResult.getDepartureAddress();
            if (departureFinal != null && !TextUtils.isEmpty(airportStr)) {
                departureFinal.airportStr = airportStr;
            }
        }
        if (departureFinal == null) {
            //请求成功但没有出发地址
            if (this.reverseResult != null && this.reverseResult.errno == 0) {
                dispatchEvent(new DefaultEvent(
                        ACTION_MODIFY_ABOARD_ADDRESS,
                        2,
                        1,
                        1));
            } else {
                //请求失败
                dispatchEvent(new DefaultEvent(
                        ACTION_MODIFY_ABOARD_ADDRESS,
                        2,
                        2,
                        2));
            }
        } else {
            // Saved before the new DepartureAddress replaces the current one, which keeps
            // getPreDepartureAddress one step behind.
            preDepartureAddress = departureAddress;
            GeoFence geoFence = reverseResult.geoFence;
            if (geoFence != null) {
                departureFinal.geofence = geoFence.id;
                updateGeoFence(geoFence);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }
            if (TextUtils.isEmpty(reverseResult.cityId)) {
                Logger.t("DepartureLocationStore").d("getcityid is null");
            } else {
                departureFinal.cityId = Integer.valueOf(reverseResult.cityId);
            }
            FastCar fastCar = null;
            if (reverseResult.projectInfo != null) {
                fastCar = reverseResult.projectInfo.fastCar;
            }
            // Unlike the Address overload, car availability comes from the result's isWanliu and
            // FastCar from its projectInfo, which may leave it null.
            departureAddress = new DepartureAddress(
                    departureFinal,
                    isArport,
                    isTrainStation,
                    departureFinal.getDisplayName(),
                    reverseResult.isWanliu,
                    fastCar,
                    reverseResult.cityOpen);
            // For stations with a non-empty address, the display name is set again explicitly from
            // the chosen address.
            if (isTrainStation && !TextUtils.isEmpty(departureFinal.getAddress())) {
                departureAddress.setDepartureDisplayName(departureFinal.getDisplayName());
            }
            // Language is taken from the result, not from a parameter.
            departureAddress.setLanguage(reverseResult.language);

            //aboardInfo data
            departureAddress.setAboardInfo(reverseResult.aboardInfo);

            //更新地图当前地址
            departureLatLng = mapDepartureLatLng;
            departureMatcher = new DepartureMatcher(productid, departureAddress.getAddress());
            if (broadcast) {
                dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                        1, departureAddress));
            }
        }
    }

    //围栏id变化时发出ACTION_GEO_FENCE_CHANGED
    private void updateGeoFence(GeoFence geoFence) {
        // On the first fence with a non-null id array, the sorted ids are dispatched against an
        // empty old array. An empty id array sends no event but is still remembered as the
        // baseline.
        if (lastGeoFence == null) {
            if (geoFence != null) {
                if (geoFence.id != null) {
                    int[] oldIds = new int[0];
                    int[] newIds = Arrays.copyOf(geoFence.id, geoFence.id.length);
                    if (newIds.length != 0) {
                        Arrays.sort(newIds);
                        dispatchGeoFenceChange(oldIds, newIds);
                    }
                    lastGeoFence = new GeoFence();
                    lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
                }
            }
        } else {
            if (lastGeoFence.id != null) {
                int[] oldIds = Arrays.copyOf(lastGeoFence.id, lastGeoFence.id.length);
                // A null fence or id array leaves the stored baseline untouched and sends nothing.
                if (geoFence != null && geoFence.id != null) {
                    int[] newIds = Arrays.copyOf(geoFence.id, geoFence.id.length);
                    Arrays.sort(oldIds);
                    Arrays.sort(newIds);

                    // Both arrays are sorted, so order does not count. Old {3,1} and new {1,3}
                    // both become [1,3] and send no event. New {1,4} differs at index 1 and
                    // dispatches old [1,3] with new [1,4]. Different lengths always dispatch.
                    if (oldIds.length == newIds.length) {
                        for (int i = 0; i < oldIds.length; i++) {
                            if (oldIds[i] != newIds[i]) {
                                dispatchGeoFenceChange(oldIds, newIds);
                                break;
                            }
                        }
                    } else {
                        dispatchGeoFenceChange(oldIds, newIds);
                    }

                    // The baseline is replaced after every comparison, whether or not an event was
                    // sent.
                    lastGeoFence = new GeoFence();
                    lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
                }
            }
        }
    }

    private void dispatchGeoFenceChange(int[] oldIds, int[] newIds) {
        // Listeners read the sorted old and new id arrays from the bundle under these two keys.
        Bundle bundle = new Bundle();
        bundle.putIntArray("OLD_GEO_FENCE_DATA_KEY", oldIds);
        bundle.putIntArray("NEW_GEO_FENCE_DATA_KEY", newIds);
        dispatchEvent(new DefaultEvent(ACTION_GEO_FENCE_CHANGED, 3, bundle));
    }

    public ReverseRequest fetchDepartureLocation(DepartureParam param, final LatLng mapCenterLatLng,
                                                 DIDILocation didiLocation, FetchCallback<ReverseResult> callback) {
        // Returns null without a request when the param or its context is missing.
        if (param == null || param.context == null) {
            return null;
        }
        if (mapCenterLatLng != null) {
            Logger.t("DepartureLocationStore").d("fetch location:" + mapCenterLatLng.latitude + "," + mapCenterLatLng.longitude);
        }
        // The map center gives the position to reverse; the user's fix, when present, adds its own
        // coordinates, accuracy and provider.
        ReverseParam reverseParam = new ReverseParam();
        reverseParam.productid = param.bizId;
        reverseParam.reverseLng = mapCenterLatLng.longitude;
        reverseParam.reverseLat = mapCenterLatLng.latitude;
        if (didiLocation != null) {
            reverseParam.userLng = didiLocation.getLongitude();
            reverseParam.userLat = didiLocation.getLatitude();
            reverseParam.accuracy = didiLocation.getAccuracy();
            reverseParam.provider = didiLocation.getProvider();
        }
        reverseParam.isPassenger = param.isPassenger;
        reverseParam.isHistory = needReverseHistory;
        // Fence data is always requested, which is what lets notify update geofences, and
        // recommend filtering is always off.
        reverseParam.isFence = true;
        reverseParam.isFilterRecom = false;
        reverseParam.mapType = param.mapType;
        if (param.listener != null) {
            reverseParam.phoneNum = param.listener.getPhoneNum();
            reverseParam.passengerId = param.listener.getPassengerId();
        }
        reverseParam.mapSdkType = param.mapSdkType;
        if (param != null && param.getMap() != null) {
            // The camera zoom is sent as a decimal string, for example 16.5 becomes "16.5".
            reverseParam.maplevel = String.valueOf(param.getMap().getCameraPosition().zoom);
        }
        IReverseModel newReverseModel = this.reverseModel;
        if (newReverseModel == null) {
            newReverseModel = new ReverseModel(param.context);
        }
        return fetchDepartureLocation(reverseParam, newReverseModel, callback);
    }

    public ReverseRequest fetchDepartureLocation(final ReverseParam reverseParam, IReverseModel reverseModel, final FetchCallback<ReverseResult> callback) {
        // The model's return value is cast to ReverseRequest, which callers can keep in order to
        // cancel. On success the result is not stored here; callers must pass it to
        // notifyDepartureAddressChanged or setReverseResult.
        return (ReverseRequest) reverseModel.fetchReverseLocation(reverseParam, new ResultCallback<ReverseResult>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void success(ReverseResult reverseResult) {
                handleSuccess(reverseResult);
            }

            public void handleSuccess(ReverseResult reverseResult) {
                // Addresses are timestamped before the callback, so callbacks already see
                // curTimeMills set.
                appendAddressTime(reverseResult);
                Logger.t("DepartureLocationStore").d("DapartureAddressesModel:" + reverseResult);
                if (callback != null) {
                    callback.onSuccess(reverseResult);
                }
            }

            @Override
            public void failure(IOException x) {
                // An IOException with the message "Canceled" counts as a cancellation: it is only
                // logged, with no callback and no event.
                if (x != null && "Canceled".equals(x.getMessage())) {
                    Logger.t("DepartureLocationStore").d("取消了请求");
                } else {
                    if (callback != null) {
                        // Other failures report -1 to the callback and dispatch the same failure
                        // event that notify uses when errno is non-zero.
                        callback.onFail(-1);
                    }
                    Logger.t("DepartureLocationStore").d("地址获取失败");
                    dispatchEvent(new DefaultEvent(ACTION_MODIFY_ABOARD_ADDRESS,
                            2,
                            2,
                            2));
                }
            }
        });
    }

    //建议上车点后缀标注
    public void modifySuggestDepartureName(ReverseResult reverseResult,String displayName) {
        if (reverseResult != null) {
            List<Address> recommendList = reverseResult.getList();
            if (!CollectionUtil.isEmpty(recommendList)) {
                Address address = recommendList.get(0);
                // Only a first recommend entry with history flag 1 is marked as a suggested
                // departure, matching the rule in getRecommendDepartureAddressList.
                if (address.isHistory == 1) {
                    address.displayName = address.getDisplayName();
                    address.isSuggestDeparture = true;
                }
            }
            if (reverseResult.getDepartureAddress() != null) {
                // The result's own departure address gets the given display name only when that
                // name is non-empty.
                if (!TextUtils.isEmpty(displayName)) {
                    reverseResult.getDepartureAddress().displayName = displayName;
                }
            }
            if (!CollectionUtil.isEmpty(reverseResult.getSubPoiList())) {
                List<Address> subPOIList = reverseResult.getSubPoiList();
                for (Address address : subPOIList) {
                    if (address != null) {
                        List<Address> list = reverseResult.getList();
                        // Sub-POIs are renamed to "address-displayName", for example "Gate A" with
                        // "North" becomes "Gate A-North". If the recommend list is empty, the
                        // method returns at the first non-null sub-POI, so cross points are not
                        // marked.
                        if (list != null && !list.isEmpty()) {
                            address.displayName = address.getAddress() + "-" + address.getDisplayName();
                            address.isSuggestDeparture = true;
                        } else {
                            return;
                        }
                    }
                }
            }
            if (!CollectionUtil.isEmpty(reverseResult.getCrossList())) {
                List<Address> crossList = reverseResult.getCrossList();
                for (Address address : crossList) {
                    if (address != null) {
                        address.isSuggestDeparture = true;
                    }
                }
            }
        }
    }

    //上车点下标注当前时间
    public void appendAddressTime(ReverseResult reverseResult) {
        if (reverseResult != null) {
            // One timestamp is taken once and shared by every address in all three lists, so they
            // compare equal.
            long curTimeMillis = System.currentTimeMillis();
            if (reverseResult.getList() != null) {
                for (Address address : reverseResult.getList()) {
                    address.curTimeMills = curTimeMillis;
                }
            }
            if (reverseResult.getCrossList() != null) {
                for (Address address : reverseResult.getCrossList()) {
                    address.curTimeMills = curTimeMillis;
                }
            }
            if (reverseResult.getSubPoiList() != null) {
                for (Address address : reverseResult.getSubPoiList()) {
                    address.curTimeMills = curTimeMillis;
                }
            }
        }
    }
    
    /**
     * Replaces the stored result without picking an address, updating geofences or dispatching
     * events.
     */
    public void setReverseResult(ReverseResult reverseResult) {
        this.reverseResult = reverseResult;
    }

    /**
     * Passing null makes later fetches build a new ReverseModel again.
     */
    public void setReverseModel(IReverseModel reverseModel) {
        this.reverseModel = reverseModel;
    }
}
