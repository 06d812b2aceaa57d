/*
 * Keeps a keyed registry of listeners for the home title bar's city click, and can move the home
 * map back to the user's last location. resetCity2UserLocation recenters the camera, resets the
 * initial departure point and requests remote config for that point. When the stored city has a
 * cached detail row, it reverse-geocodes the point to set the shared start address, and on failure
 * falls back to the city record's coordinates.
 */
package com.didi.sdk.home.view.title;

import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.lbs.util.MapLogicUtils;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.map.mapbusiness.DidiMapBusinessApiFactory;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.map.mapbusiness.reverselocation.IReverseListener;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页标题栏城市点击监听的管理入口
 */
public class HomeTitleBarCityManager {
    /**
     * A ConcurrentHashMap allows access from several threads but rejects null keys and values, so
     * registering or removing a null identifier or listener throws NullPointerException.
     */
    private ConcurrentHashMap<String, OnClickHomeTitleCityListener> listenerMap;

    public HomeTitleBarCityManager() {
        listenerMap = new ConcurrentHashMap<>();
    }

    public static HomeTitleBarCityManager getInstance() {
        // The shared instance comes from SingletonHolder; the public constructor still allows
        // separate instances, each with its own map.
        return SingletonHolder.getInstance(HomeTitleBarCityManager.class);
    }

    public void registerListener(String identifer, OnClickHomeTitleCityListener listener) {
        // Registering the same identifier again replaces the earlier listener.
        listenerMap.put(identifer, listener);
    }

    public void unRegisterListener(String identifier) {
        listenerMap.remove(identifier);
    }

    public OnClickHomeTitleCityListener getListener(String identifer) {
        // Returns null for an empty identifier instead of looking it up.
        if (listenerMap == null || TextUtil.isEmpty(identifer)) {
            return null;
        }
        return listenerMap.get(identifer);
    }

    /**
     * 回到用户所在定位点
     *
     * @param bc
     */
    public void resetCity2UserLocation(final BusinessContext bc) {
        // 空判断
        if (bc == null || bc.getContext() == null) {
            // A missing BusinessContext or context is treated as a caller error and thrown rather
            // than ignored.
            throw new IllegalArgumentException("BusinessContext can not be null!");
        }
        DIDILocation location = LocationPerformer.getInstance().getLastLocation();
        // With no last fix, nothing is moved or requested.
        if (location == null) {
            return;
        }
        LatLng lastIntelliLoc = new LatLng(location.getLatitude(), location.getLongitude());
        bc.getMap().moveCamera(CameraUpdateFactory.newLatLng(lastIntelliLoc));
        // 更新初始出发点
        DepartureController.setInitLatLng(lastIntelliLoc);
        // The city id comes from the stored reverse-location state, not the new point, and feeds
        // both the config request and the cached city lookup.
        int cityId = ReverseLocationStore.getsInstance().getCityId();
        MisConfigStore.getInstance().getMisConfigFromNet(lastIntelliLoc.latitude,
                lastIntelliLoc.longitude, cityId, true);
        final CityDetail cd = CityDetailDbUtil.query(bc.getContext(), cityId);

        // Reverse geocoding runs only when the city has a cached detail row; otherwise only the
        // camera, departure point and config request change.
        if (cd != null) {
            ReverseParam reverseParam = new ReverseParam();
            // Product id 256 fills both the productid field and the map SDK type lookup, and the
            // reverse and user coordinates are both the last fix.
            int productId = 256;
            reverseParam.productid = productId;
            reverseParam.reverseLng = lastIntelliLoc.longitude;
            reverseParam.reverseLat = lastIntelliLoc.latitude;
            reverseParam.userLng = lastIntelliLoc.longitude;
            reverseParam.userLat = lastIntelliLoc.latitude;
            reverseParam.isPassenger = true;
            reverseParam.isFence = true;
            reverseParam.mapType = "soso";
            reverseParam.mapSdkType = MapLogicUtils.getSDKMapTypeParam(productId);
            // Phone number and uid are attached only when non-empty.
            if (!TextUtil.isEmpty(LoginFacade.getPhone())) {
                reverseParam.phoneNum = LoginFacade.getPhone();
            }
            if (!TextUtil.isEmpty(LoginFacade.getUid())) {
                reverseParam.passengerId = LoginFacade.getUid();
            }
            DidiMapBusinessApiFactory.createDidiApi(bc.getContext())
                     .fetchReverseLocation(bc.getContext(), reverseParam, new IReverseListener() {
                         @Override
                         public void onSuccess(ReverseResult reverseResult) {
                             // The first result becomes the from-address, with the city id parsed
                             // from the response string; a non-numeric cityId makes parseInt throw
                             // NumberFormatException here.
                             if (reverseResult != null && !CollectionUtil.isEmpty(reverseResult.result)) {
                                 Address regeo = reverseResult.result.get(0);
                                 regeo.cityId = Integer.parseInt(reverseResult.cityId);
                                 regeo.cityName = reverseResult.city;
                                 ExpressShareStore.getInstance().setFromAddress(regeo);
                             }
                         }

                         @Override
                         public void onFail(Throwable throwable) {
                             // cd was checked before the request, so the fallback always uses the
                             // cached city's id, name and coordinates.
                             if (cd != null) {
                                 Address address = new Address();
                                 address.setCityId(cd.getCityId());
                                 address.setCityName(cd.getName());
                                 address.setLatitude(cd.getLat());
                                 address.setLongitude(cd.getLng());
                                 ExpressShareStore.getInstance().setFromAddress(address);
                             }
                         }
                     });
        }
    }
}
