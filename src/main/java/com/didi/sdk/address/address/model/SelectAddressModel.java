/*
 * Builds request parameter maps from an AddressParam and sends them through service proxies from
 * getService, covering POI listing, recommendation, suggestion, autocomplete, geocoding, upload
 * and click recording, plus fetching, updating and deleting the home and company common addresses.
 * Each network method fills a HashMap, passes it through ParamUtil.addCommonParams and hands the
 * caller's ResultCallback to the service, so results arrive through the callback. The
 * common-address calls also keep a per-uid JSON copy in the COMMON_ADDRESS preferences: a fetch
 * overwrites it, while an update or delete edits it by entry name once the server reply succeeds.
 * Recently selected addresses and recommended POIs are stored as Gson-serialized lists in two
 * other preference files.
 */
package com.didi.sdk.address.address.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress;
import com.didi.sdk.address.address.net.RpcAddressService;
import com.didi.sdk.address.address.net.RpcCommonAddressService;
import com.didi.sdk.address.address.net.RpcMapService;
import com.didi.sdk.address.address.net.entity.AutoCompleteResult;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.util.NetCenter;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All Context access, including preferences, string resources and common parameters, goes through
 * getContext, and every network call goes through getService with a service interface and a base
 * URL from NetCenter; both come from BaseModel.
 */
public class SelectAddressModel extends BaseModel implements ISelectAddressModel {

    public SelectAddressModel(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void getPoiList(AddressParam param, ResultCallback<RpcAddress> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            // This endpoint and uploadPoi send if_version as the integer 1, while the
            // common-address calls send the string "2.0.1".
            paramMap.put("if_version", 1);
            paramMap.put("passengerid", param.uid);
            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            addMapSdkParams(param, paramMap);
            // The map type values go out under maptype and sdkmaptype here, whereas most other
            // endpoints carry the same two AddressParam fields as cotype and sdk_map_type.
            paramMap.put("maptype", param.mapType);
            paramMap.put("sdkmaptype", param.sdkMapType);

            // When currentAddress or targetAddress is null, its keys are left out of the request
            // entirely rather than sent as empty values. Only this method adds the location
            // provider and accuracy.
            if (param.currentAddress != null) {
                paramMap.put("plat", param.currentAddress.latitude);
                paramMap.put("plng", param.currentAddress.longitude);
                paramMap.put("loc_provider", param.currentAddress.provider);
                paramMap.put("loc_accuracy", param.currentAddress.accuracy);
            }

            if (param.targetAddress != null) {
                paramMap.put("from_lat", param.targetAddress.latitude);
                paramMap.put("from_lng", param.targetAddress.longitude);
            }

            // The map returned by addCommonParams, not paramMap itself, is what the service
            // receives, and the reply reaches the caller only through callback.
            getService(RpcAddressService.class, NetCenter.getPoiServiceUrlTest())
                    .getPoiList(ParamUtil.addCommonParams(getContext(), paramMap), callback);
        }
    }

    @Override
    public void getRecommendPoiList(AddressParam param, ResultCallback<RpcRecommendAddress> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            addMapSdkParams(param, paramMap);
            paramMap.put("cotype", param.mapType);
            paramMap.put("sdk_map_type", param.sdkMapType);

            if (param.currentAddress != null) {
                paramMap.put("user_lat", param.currentAddress.latitude);
                paramMap.put("user_lng", param.currentAddress.longitude);
            }

            if (param.targetAddress != null) {
                paramMap.put("start_point_lat", param.targetAddress.latitude);
                paramMap.put("start_point_lng", param.targetAddress.longitude);
                // The start point's cityId goes out under the key area, which is sent only when
                // targetAddress is present.
                paramMap.put("area", param.targetAddress.cityId);
            }
            // qtype is whatever AddressParam.getQueryType derives; the same value is used by the
            // suggestion, autocomplete and geocode requests.
            paramMap.put("qtype", param.getQueryType());
            paramMap.put("departure_time", param.departureTime);

            getService(RpcAddressService.class, NetCenter.getPoiServiceUrlRecTest())
                    .getRecommendPoiList(ParamUtil.addCommonParams(getContext(), paramMap), callback);
        }
    }

    @Override
    public void getSuggestPoiList(AddressParam param, String query, boolean manSearch,
                                  ResultCallback<RpcAddress> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            addMapSdkParams(param, paramMap);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);
            paramMap.put("sdk_map_type", param.sdkMapType);
            paramMap.put("cotype", param.mapType);
            paramMap.put("query", query);
            paramMap.put("ordertype", param.orderType);
            paramMap.put("qtype", param.getQueryType());
            // The boolean manSearch is sent as the number 1 or 0, so true becomes 1 and false
            // becomes 0.
            paramMap.put("mansearch", manSearch ? 1 : 0);
            if (param.currentAddress != null) {
                paramMap.put("user_lat", param.currentAddress.latitude);
                paramMap.put("user_lng", param.currentAddress.longitude);
            }
            if (param.targetAddress != null) {
                paramMap.put("from_lat", param.targetAddress.latitude);
                paramMap.put("from_lng", param.targetAddress.longitude);
            }

            getService(RpcAddressService.class, NetCenter.getPoiServiceUrlSugTest())
                    .getSuggestPoiList(ParamUtil.addCommonParams(getContext(), paramMap), callback);
        }
    }

    @Override
    public void getAutoCompleteList(AddressParam param, String query, boolean manSearch,
                                    ResultCallback<AutoCompleteResult> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            addMapSdkParams(param, paramMap);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);
            paramMap.put("sdk_map_type", param.sdkMapType);
            paramMap.put("cotype", param.mapType);
            paramMap.put("query", query);
            paramMap.put("ordertype", param.orderType);
            paramMap.put("qtype", param.getQueryType());
            paramMap.put("mansearch", manSearch ? 1 : 0);
            if (param.currentAddress != null) {
                paramMap.put("user_lat", param.currentAddress.latitude);
                paramMap.put("user_lng", param.currentAddress.longitude);
            }
            if (param.targetAddress != null) {
                paramMap.put("from_lat", param.targetAddress.latitude);
                paramMap.put("from_lng", param.targetAddress.longitude);
                paramMap.put("cityid", param.targetAddress.cityId);
            }

            getService(RpcAddressService.class, NetCenter.getPoiServiceUrlAutoCompleteTest())
                    .getAutoCompleteList(ParamUtil.addCommonParams(getContext(), paramMap), callback);
        }
    }

    @Override
    public void uploadPoi(AddressParam param, Address poi, ResultCallback<String> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            paramMap.put("if_version", 1);
            if (param.currentAddress != null) {
                paramMap.put("plat", param.currentAddress.latitude);
                paramMap.put("plng", param.currentAddress.longitude);
            }

            if (param.targetAddress != null) {
                // TextUtils.isEmpty is true for both null and "", so a missing display name,
                // address, uid or srcTag is always sent as "" rather than null. For example, a
                // null uid is sent as from_uid "".
                paramMap.put("from_displayname",
                        TextUtils.isEmpty(param.targetAddress.getDisplayName()) ? "" : param.targetAddress
                                .getDisplayName());
                paramMap.put("from_address",
                        TextUtils.isEmpty(param.targetAddress.getAddress()) ? "" : param.targetAddress.getAddress());
                paramMap.put("from_lat", param.targetAddress.latitude);
                paramMap.put("from_lng", param.targetAddress.longitude);
                paramMap.put("from_uid", TextUtils.isEmpty(param.targetAddress.uid) ? ""
                        : param.targetAddress.uid);
                paramMap.put("from_srctag",
                        TextUtils.isEmpty(param.targetAddress.srcTag) ? "" : param.targetAddress.srcTag);
            }
            if (poi != null) {
                paramMap.put("cityid", poi.cityId);
                paramMap.put("to_displayname", TextUtils.isEmpty(poi.getDisplayName()) ? "" : poi
                        .getDisplayName());
                paramMap.put("to_address", TextUtils.isEmpty(poi.getAddress()) ? "" : poi.getAddress());
                paramMap.put("to_lat", poi.latitude);
                paramMap.put("to_lng", poi.longitude);
                paramMap.put("to_uid", TextUtils.isEmpty(poi.uid) ? "" : poi.uid);
                paramMap.put("srctag", TextUtils.isEmpty(poi.srcTag) ? "" : poi.srcTag);
            }
            addMapSdkParams(param, paramMap);
            // inputtime is whole seconds, truncated by integer division; 12,345 ms becomes 12.
            // recordClickPoi, by contrast, sends milliseconds.
            paramMap.put("inputtime", System.currentTimeMillis() / 1000);
            paramMap.put("passengerid", param.uid);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            paramMap.put("maptype", param.mapType);
            // The order type here is the fixed string "-1" under the key orderType, not the
            // AddressParam orderType sent as ordertype by the other requests.
            paramMap.put("orderType", "-1");
            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);

            getService(RpcAddressService.class, NetCenter.getPoiServiceUrl()).uploadPoi(ParamUtil.addCommonParams(
                    getContext(), paramMap), callback);
        }
    }

    /**
     * Puts the map SDK credentials from mapsdk_productid and mapsdk_accKey under mapsdk_app_id and
     * mapsdk_app_secret. The six POI requests use it; the common-address requests and
     * recordClickPoi do not.
     */
    private void addMapSdkParams(AddressParam param, HashMap<String, Object> paramMap) {
        paramMap.put("mapsdk_app_id", param.mapsdk_productid);
        paramMap.put("mapsdk_app_secret", param.mapsdk_accKey);
    }

    @Override
    public void getCommonAddress(final AddressParam param, final ResultCallback<RpcCommonAddress> callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("if_version", "2.0.1");
        map.put("token", param.token);
        map.put("sdk_map_type", param.sdkMapType);
        map.put("cotype", param.mapType);
        map.put("acckey", param.accKey);
        map.put("phone", param.phoneNumber);
        map.put("productid", param.productid);
        // Only address types 1 and 2 use the derived query type; any other type sends the fixed
        // qtype 8 and logs the fact.
        if (param.addressType == 1 || param.addressType == 2) {
            map.put("qtype", param.getQueryType());
        } else {
            map.put("qtype", 8);
            Logger.t("添加了QType 未知");
        }
        final HashMap<String, Object> sParams = ParamUtil.addCommonParams(getContext(), map);
        // The same combined map object is given as both map arguments of the service call.
        getService(RpcCommonAddressService.class, NetCenter.getPoiCommonUrlTest()).getCommonAddress(sParams,
                sParams, new ResultCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void success(Object result) {
                        handleCommonAddressLoaded((RpcCommonAddress) result);
                    }

                    // The home and company entries of hcInfo are renamed with the localized
                    // resource strings. They then become the entire commonAddresses list, with
                    // home first and company second, so any list already in the reply is replaced.
                    // setCommonAddress puts those same strings under name, and the later cache
                    // edits match entries by that name.
                    public void handleCommonAddressLoaded(RpcCommonAddress result) {
                        result.commonAddresses = new ArrayList<>();
                        result.hcInfo.homeInfo.name = getContext().getString(R.string.one_address_home_param);
                        result.hcInfo.companyInfo.name = getContext().getString(R.string.one_address_company_param);
                        result.commonAddresses.add(result.hcInfo.homeInfo);
                        result.commonAddresses.add(result.hcInfo.companyInfo);
                        // The cache is written before onSuccess runs, so a listener that reads
                        // getCommonAddressCache inside the callback already sees the new value.
                        setCommonAddressCache(param.uid, result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void failure(IOException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }

    @Override
    public void setCommonAddress(final AddressParam param, final Address poi, final ResultCallback<RpcCommonAddress> callback) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("if_version", "2.0.1");
        Logger.t("update 接口添加了 if_version");
        Logger.t("添加了UID");
        map.put("token", param.token);
        map.put("cotype", param.mapType);
        map.put("sdk_map_type", param.sdkMapType);
        map.put("acckey", param.accKey);
        map.put("phone", param.phoneNumber);
        map.put("productid", param.productid);
        if (poi != null) {
            map.put("cityid", poi.cityId);
            map.put("displayname", poi.getDisplayName());
            map.put("address_lat", poi.latitude);
            map.put("address_lng", poi.longitude);
            map.put("srctag", poi.srcTag);
            map.put("poiid", poi.uid);
            map.put("address", poi.address);
        }
        // Any address type other than 3 or 4 adds neither name nor type, so map.get("name") is
        // null. In that case the cache step removes nothing, because equals(null) is false, and it
        // appends an entry whose name is null.
        if (param.addressType == 3) {
            map.put("name", getContext().getString(R.string.one_address_home_param));
            map.put("type", 1);
        } else if (param.addressType == 4) {
            map.put("name", getContext().getString(R.string.one_address_company_param));
            map.put("type", 2);
        }
        // addCommonParams is called once for each map argument, both times on the same map.
        getService(RpcCommonAddressService.class, NetCenter.getPoiCommonUrlTest()).setCommonAddress(
                ParamUtil.addCommonParams(getContext(), map),
                ParamUtil.addCommonParams(getContext(), map), new ResultCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void success(Object result) {
                        // The String result is read only for its errno: a reply without errno 0
                        // saved nothing, so it goes to failure and the cache stays. The cache is
                        // updated from the local poi and the name put above, not from the response.
                        RpcCommonAddress reply = null;
                        try {
                            reply = new Gson().fromJson((String) result, RpcCommonAddress.class);
                        } catch (JsonSyntaxException e) {
                        }
                        if (reply == null || reply.errno != 0) {
                            failure(new IOException("update_common_address errno " + (reply == null ? "none" : reply.errno)));
                            return;
                        }
                        updateCommonAddressCache((String) result);

                    }

                    // Starts from the stored cache for param.uid, or from a new errno-0
                    // RpcCommonAddress when nothing is stored. The callback receives this whole
                    // edited cache, not the server reply. For example, cached [home A, company B]
                    // updated with home C becomes [company B, home C], so the updated entry moves
                    // to the end.
                    public void updateCommonAddressCache(final String result) {
                        RpcCommonAddress cache = getCommonAddressCache(param.uid);
                        if (cache == null) {
                            cache = new RpcCommonAddress();
                            cache.errno = 0;
                        }
                        if (cache.commonAddresses == null) {
                            cache.commonAddresses = new ArrayList<>();
                        }
                        // Drop any cached entry with the same name before adding the new one
                        Iterator<CommonAddress> it = cache.commonAddresses.iterator();
                        while (it.hasNext()) {
                            CommonAddress address = it.next();
                            if (address != null && !TextUtils.isEmpty(address.name) && address.name.equals(map.get("name"))) {
                                it.remove();
                            }
                        }
                        final CommonAddress commonAddress = new CommonAddress();
                        commonAddress.cityId = poi.cityId;
                        commonAddress.cityName = poi.cityName;
                        commonAddress.name = (String) map.get("name");
                        commonAddress.displayName = poi.getDisplayName();
                        commonAddress.address = poi.getAddress();
                        commonAddress.addressAll = poi.getAddressAll();
                        // addressDetail joins the address and the display name with a pipe, so "1
                        // Main St" and "Cafe" give "1 Main St|Cafe". Java string concatenation
                        // turns a null part into "null".
                        commonAddress.addressDetail = commonAddress.address + "|" + commonAddress.displayName;
                        commonAddress.latitude = poi.latitude;
                        commonAddress.longitude = poi.longitude;
                        commonAddress.poiid = poi.uid;
                        cache.commonAddresses.add(commonAddress);
                        // The updated cache is persisted before the callback fires, so both the
                        // stored copy and the value handed to onSuccess include the new entry.
                        setCommonAddressCache(param.uid, cache);
                        if (callback != null) {
                            callback.onSuccess(cache);
                        }

                    }

                    @Override
                    public void failure(IOException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });

    }

    @Override
    public void deleteCommonAddress(final AddressParam param, String index, final ResultCallback<RpcCommonAddress> callback) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("if_version", "2.0.1");
        map.put("token", param.token);
        map.put("name", ParamUtil.getCommonAddressKey(getContext(), index));
        map.put("sdk_map_type", param.sdkMapType);
        map.put("cotype", param.mapType);
        map.put("acckey", param.accKey);
        map.put("phone", param.phoneNumber);
        map.put("productid", param.productid);
        int type = ParamUtil.getCommonAddressType(getContext(), index);
        if (1 == type) {
            map.put("type", 1);
        } else if (2 == type) {
            map.put("type", 2);
        }
        getService(RpcCommonAddressService.class, NetCenter.getPoiCommonUrlTest()).deleteAddress(
                ParamUtil.addCommonParams(
                        getContext(), map), ParamUtil.addCommonParams(getContext(), map), new ResultCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void success(Object result) {
                handleCommonAddressDeleted((DeleteHomeAndCompanyAddress) result);
            }

            // The body of the delete reply is not read; the cache edit only needs the request to
            // succeed. When nothing is cached yet, an empty errno-0 cache is written, and the
            // caller receives that empty cache.
            public void handleCommonAddressDeleted(DeleteHomeAndCompanyAddress result) {
                RpcCommonAddress cache = getCommonAddressCache(param.uid);
                if (cache == null) {
                    cache = new RpcCommonAddress();
                    cache.errno = 0;
                }
                if (cache.commonAddresses == null) {
                    cache.commonAddresses = new ArrayList<>();
                }
                // Remove the deleted entry, matched by name, from the cache
                Iterator<CommonAddress> it = cache.commonAddresses.iterator();
                while (it.hasNext()) {
                    CommonAddress address = it.next();
                    if (address != null && !TextUtils.isEmpty(address.name) && address.name.equals(map.get("name"))) {
                        it.remove();
                    }
                }
                setCommonAddressCache(param.uid, cache);
                if (callback != null) {
                    callback.onSuccess(cache);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public RpcCommonAddress getCommonAddressCache(String uid) {
        RpcCommonAddress rpcCommonAddress = null;
        SharedPreferences sp = getContext().getSharedPreferences("COMMON_ADDRESS", Context.MODE_PRIVATE);
        String json = sp.getString("ADDRESS" + uid, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                rpcCommonAddress = gson.fromJson(json, RpcCommonAddress.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return rpcCommonAddress;
    }

    @Override
    public void setCommonAddressCache(String uid, RpcCommonAddress result) {
        SharedPreferences sp = getContext().getSharedPreferences("COMMON_ADDRESS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(result);
        editor.putString("ADDRESS" + uid, json);
        editor.commit();
    }

    @Override
    public void putSelectedAddressCache(Address address) {
        if (address != null && !TextUtils.isEmpty(address.getDisplayName()) && !TextUtils.isEmpty(address.getAddress())) {
            ArrayList<Address> addresses = getSelectedAddressesCache();
            if (addresses == null)
                addresses = new ArrayList<>();
            Iterator<Address> iter = addresses.iterator();
            while (iter.hasNext()) {
                Address cached = iter.next();
                String dn = cached != null ? cached.getDisplayName() : null;
                if (dn != null && dn.equals(address.getDisplayName())) {
                    iter.remove();
                }
            }
            // The new address goes to index 0 after the duplicates are removed, so a list of 15
            // grows to 16 and the trim below drops the oldest entry.
            addresses.add(0, address);
            // Keep only the 15 most recent addresses
            if (addresses.size() > 15) {
                saveSelectedAddresses(addresses.subList(0, 15));
            } else {
                saveSelectedAddresses(addresses);
            }
        }
    }

    /**
     * The whole list is stored as one JSON string under a single key, so each save replaces the
     * previous history completely.
     */
    private void saveSelectedAddresses(List<Address> addresses) {
        SharedPreferences sp = getContext().getSharedPreferences("SELECTED_ADDRESSES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(addresses);
        editor.putString("SELECTED_ADDRESSES", json);
        editor.commit();
    }

    @Override
    public ArrayList<Address> getSelectedAddressesCache() {
        ArrayList<Address> addresses = null;
        SharedPreferences sp = getContext().getSharedPreferences("SELECTED_ADDRESSES", Context.MODE_PRIVATE);
        String json = sp.getString("SELECTED_ADDRESSES", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass captures the generic type ArrayList<Address>,
                // so Gson builds Address objects instead of untyped maps.
                addresses = gson.fromJson(json, new TypeToken<ArrayList<Address>>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }

    @Override
    public void setRecommendPoiCache(int addressType, int type, ArrayList<Address> result) {
        SharedPreferences sp = getContext().getSharedPreferences("RECOMMEND_POI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(result);
        editor.putString("RECOMMEND_POI" + addressType + type, json);
        editor.commit();
    }

    @Override
    public ArrayList<Address> getRecommendPoisCache(int addressType, int type) {
        ArrayList<Address> famousPois = null;
        SharedPreferences sp = getContext().getSharedPreferences("RECOMMEND_POI", Context.MODE_PRIVATE);
        String json = sp.getString("RECOMMEND_POI" + addressType + type, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                famousPois = gson.fromJson(json, new TypeToken<ArrayList<Address>>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return famousPois;
    }

    @Override
    public void getGeocodeResult(AddressParam param, Address address, ResultCallback<RpcAddress> callback) {
        if (param != null) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            addMapSdkParams(param, paramMap);
            paramMap.put("productid", param.productid);
            paramMap.put("acckey", param.accKey);
            paramMap.put("token", param.token);
            paramMap.put("phone", param.phoneNumber);
            paramMap.put("sdk_map_type", param.sdkMapType);
            paramMap.put("cotype", param.mapType);
            paramMap.put("displayname", address.displayName);
            paramMap.put("address", address.address);
            paramMap.put("ordertype", param.orderType);
            paramMap.put("qtype", param.getQueryType());
            paramMap.put("poiid", address.getUid());
            if (param.currentAddress != null) {
                paramMap.put("user_lat", param.currentAddress.latitude);
                paramMap.put("user_lng", param.currentAddress.longitude);
            }
            if (param.targetAddress != null) {
                paramMap.put("from_lat", param.targetAddress.latitude);
                paramMap.put("from_lng", param.targetAddress.longitude);
                // The start point's cityId is sent as cityid, and only when targetAddress exists.
                paramMap.put("cityid", param.targetAddress.cityId);
            }

            getService(RpcAddressService.class, NetCenter.getPoiServiceUrlGeocodeTest())
                    .getGeocodeResult(ParamUtil.addCommonParams(getContext(), paramMap), callback);
        }
    }

    @Override
    public void recordClickPoi(AddressParam param, Address address, ResultCallback<RecordClickPoiResult> callback) {
        if (param == null || address == null) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        // Device IMEI, app version and current language are read at call time from SystemUtil and
        // LocaleCodeHolder, not from AddressParam.
        paramMap.put("imei", SystemUtil.getIMEI());
        paramMap.put("token", param.token);
        paramMap.put("phone", param.phoneNumber);
        paramMap.put("product_id", param.productid);
        paramMap.put("acc_key", param.accKey);
        paramMap.put("app_version", SystemUtil.getVersionName());
        paramMap.put("platform", "2");
        // app_id is the package name and is omitted when getContext returns null.
        if (getContext() != null) {
            paramMap.put("app_id", getContext().getPackageName());
        }
        // The map type and coordinate system are sent as the fixed strings gmap and WGS-84,
        // whatever mapType AddressParam carries.
        paramMap.put("map_type", "gmap");
        paramMap.put("coordinate_type", "WGS-84");
        paramMap.put("requester_type", param.requester_type);
        paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());

        if (param.currentAddress != null) {
            paramMap.put("user_loc_lat", param.currentAddress.latitude);
            paramMap.put("user_loc_lng", param.currentAddress.longitude);
        }
        if (param.targetAddress != null) {
            paramMap.put("select_lat", param.targetAddress.latitude);
            paramMap.put("select_lng", param.targetAddress.longitude);
        }
        // place_type carries param.addressType unchanged, and passenger_id carries param.uid.
        paramMap.put("place_type", param.addressType);
        paramMap.put("passenger_id", param.uid);

        paramMap.put("poi_displayname", address.displayName);
        paramMap.put("poi_address", address.address);
        paramMap.put("poi_id", address.uid);
        paramMap.put("poi_lng", address.longitude);
        paramMap.put("poi_lat", address.latitude);
        paramMap.put("poi_city_id", address.cityId);
        // click_time is raw milliseconds, unlike uploadPoi's inputtime, which is in seconds.
        paramMap.put("click_time", System.currentTimeMillis());

        getService(RpcMapService.class, NetCenter.getRecordUrlTest()).recordClickPoi(
                ParamUtil.addCommonParams(getContext(), paramMap),
                callback);

    }
}
