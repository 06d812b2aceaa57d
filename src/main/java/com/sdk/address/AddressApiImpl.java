/*
 * Launches the address, common-address and city pages through startActivityForResult, and runs
 * common-address and city-list requests. Each Activity and Fragment launch overload builds an
 * Intent that carries the parameter object, the optional theme and, when clearTop is true, the
 * CLEAR_TOP and SINGLE_TOP flags. The Activity form of selectAddress can first send the user to
 * the city page. A local broadcast receiver then writes the chosen city into the parameter and
 * opens the address page with the caller's own request code. The request methods hand work to
 * SelectAddressModel or CityModel and pass results to the caller's ResultCallback.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.CommonAddressActivity;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.model.CityModel;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.ParamUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 地址选择模块实现接口
 */

class AddressApiImpl implements IDidiAddressApi {

    /**
     * Optional theme. When it is non-null, every launch path puts it into the Intent under
     * DidiAddressTheme.EXTRA_THEME; when it is null, that extra is left out, so the pages get no
     * theme extra.
     */
    private DidiAddressTheme theme = null;

    /**
     * City receiver still waiting for a choice, so a later selectAddress call can replace it. It is
     * shared, because most callers make a new instance for each call.
     */
    private static BroadcastReceiver pendingCityReceiver = null;

    /**
     * Builds an instance with no theme, so none of the Intents it creates carry a theme extra.
     */
    AddressApiImpl() {
        this(null);
    }

    AddressApiImpl(DidiAddressTheme theme) {
        this.theme = theme;
    }

    /**
     * 选择地址接口
     *
     * @param activity    调用方Activity
     * @param addressParam 地址输入框传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void selectAddress(final Activity activity, final AddressParam addressParam, final int requestCode) throws AddressException {
        // Delegates with clearTop set to true, so by default the address page is launched with
        // CLEAR_TOP and SINGLE_TOP.
        selectAddress(activity, addressParam, requestCode, true);
    }

    /**
     * 选择地址接口
     *
     * @param activity    调用方Activity
     * @param addressParam 地址输入框传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void selectAddress(final Activity activity, final AddressParam addressParam, final int requestCode, boolean clearTop) throws AddressException {
        // A null activity ends the call quietly: no page opens and no exception is thrown.
        if (activity == null) {
            return;
        }

        // The city picker opens first if there is no city_id, a city id below 1, no targetAddress,
        // no target city id, or a target city id below 1. Both city id strings, when present, must
        // be numeric because they go through Integer.parseInt.
        if (addressParam.city_id == null || Integer.parseInt(addressParam.city_id) < 1 || addressParam.targetAddress == null || addressParam.targetAddress.city_id == null || Integer.parseInt(addressParam.targetAddress.city_id) < 1) {
            // Receiver for the city page's result broadcast. It unregisters itself on the first
            // matching broadcast, so it acts on at most one city choice.
            final BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the internal city-selected action is acted on; it is the same action
                    // string used when registering below, so other intents fall through.
                    if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                        // Clears the shared slot only if it still points to this receiver. If a
                        // newer call has already put its own receiver there, that newer one stays
                        // in place.
                        if (pendingCityReceiver == this) {
                            pendingCityReceiver = null;
                        }
                        try {
                            // The city arrives as the Serializable extra "city". A missing extra
                            // leaves rpcCity null and nothing opens, and any exception in this
                            // block ends in the empty catch.
                            RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
                            if (rpcCity != null) {
                                // Builds the target address from the chosen city's lat, lng, id
                                // and name, all stored as strings. For example, cityId 5 gives
                                // city_id "5" on both targetAddress and addressParam, so both id
                                // checks in selectAddress would now pass.
                                RpcPoiBaseInfo startAddress = new RpcPoiBaseInfo();
                                startAddress.lat = String.valueOf(rpcCity.lat);
                                startAddress.lng = String.valueOf(rpcCity.lng);
                                startAddress.city_id = String.valueOf(rpcCity.cityId);
                                startAddress.city_name = rpcCity.name;
                                addressParam.targetAddress = startAddress;
                                addressParam.city_id = String.valueOf(rpcCity.cityId);
                                // Uses the caller's requestCode and clearTop, not
                                // REQUEST_CODE_CITY. The parameter check runs inside
                                // startAddressActivity, so an AddressException it throws lands in
                                // the catch below.
                                startAddressActivity(activity, addressParam, requestCode, clearTop);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            // Unregisters a receiver left by an earlier call that is still waiting for a city.
            // Without this, one city choice could open the address page once for each earlier
            // call.
            if (pendingCityReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(pendingCityReceiver);
            }
            // Stored before registering, so the receiver's own identity check can clear the slot
            // when it fires.
            pendingCityReceiver = receiver;
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("sdk_address_city_selected_action_for_inner"));
            // Opens the city page with a fresh default CityParam and REQUEST_CODE_CITY. The
            // address result reaches the caller later, under its own requestCode, once the
            // receiver has fired.
            selectCity(activity, new CityParam(), REQUEST_CODE_CITY);
        } else {
            // Both city ids are present and at least 1, so the address page opens at once.
            startAddressActivity(activity, addressParam, requestCode, clearTop);
        }
    }


    /**
     * Request code passed to startActivityForResult for the city page that selectAddress opens, so
     * the host activity's codes should differ from 1112.
     */
    public static final int REQUEST_CODE_CITY = 1112;

    /**
     * 打开地址选择页
     */
    private void startAddressActivity(final Activity activity, final AddressParam addressParam, final int requestCode, boolean clearTop) throws AddressException {
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkAddressParam(addressParam);
        // The parameter travels under the key "ExtraAddressParam", the same key that the Fragment
        // overload and both setCommonAddress launch overloads use.
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, theme);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Replaces the default enter transition with a slide-in from the bottom; an exit animation
        // of 0 means the old page gets none.
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    /**
     * 选择地址接口
     *
     * @param fragment    调用方Fragment
     * @param addressParam 地址输入框传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void selectAddress(final Fragment fragment, final AddressParam addressParam, final int requestCode) throws AddressException {
        // Delegates with clearTop set to true.
        selectAddress(fragment, addressParam, requestCode, true);
    }

    /**
     * 选择地址接口
     *
     * @param fragment    调用方Fragment
     * @param addressParam 地址输入框传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void selectAddress(final Fragment fragment, final AddressParam addressParam, final int requestCode, boolean clearTop) throws AddressException {
        // A null fragment, or one not added to an activity, ends the call quietly, before
        // fragment.getActivity() is used below.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkAddressParam(addressParam);

        // Unlike the Activity overload, this path never opens the city page first. It validates
        // the parameter and goes straight to the address page, and the result comes back through
        // the fragment.
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, theme);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    /**
     * 更新常用地址接口
     *
     * @param activity    调用方Activity
     * @param addressParam 地址传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void setCommonAddress(final Activity activity, final AddressParam addressParam, final int requestCode) throws AddressException {
        // Delegates with clearTop set to true.
        setCommonAddress(activity, addressParam, requestCode, true);
    }

    /**
     * 更新常用地址接口
     *
     * @param activity    调用方Activity
     * @param addressParam 地址传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void setCommonAddress(final Activity activity, final AddressParam addressParam, final int requestCode, boolean clearTop) throws AddressException {
        // A null activity or a null addressParam returns without opening anything.
        if (activity == null || addressParam == null) {
            return;
        }
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkAddressParam(addressParam);
        // Opens the common-address page with a slide-in from the right, unlike the bottom slide-in
        // used by the address and city pages.
        Intent intent = new Intent(activity, CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, theme);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * 更新常用地址接口
     *
     * @param fragment    调用方Fragment
     * @param addressParam 地址传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void setCommonAddress(final Fragment fragment, final AddressParam addressParam, final int requestCode) throws AddressException {
        // Delegates with clearTop set to true.
        setCommonAddress(fragment, addressParam, requestCode, true);
    }

    /**
     * 更新常用地址接口
     *
     * @param fragment    调用方Fragment
     * @param addressParam 地址传参
     * @param requestCode 地址选择请求code
     * @throws AddressException
     */
    @Override
    public void setCommonAddress(final Fragment fragment, final AddressParam addressParam, final int requestCode, boolean clearTop) throws AddressException {
        // A null or detached fragment, or a null addressParam, returns without opening anything.
        if (fragment == null || !fragment.isAdded() || addressParam == null) {
            return;
        }
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkAddressParam(addressParam);
        Intent intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, theme);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Started through the fragment, so the result is delivered to the fragment rather than
        // only to its activity.
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }


    /**
     * 选择城市接口
     *
     * @param activity    调用方Activity
     * @param cityParam   城市选择传参
     * @param requestCode 调用方请求code
     */
    @Override
    public void selectCity(final Activity activity, final CityParam cityParam, final int requestCode) {
        // Delegates with clearTop set to true.
        selectCity(activity, cityParam, requestCode, true);
    }

    /**
     * 选择城市接口
     *
     * @param activity    调用方Activity
     * @param cityParam   城市选择传参
     * @param requestCode 调用方请求code
     */
    @Override
    public void selectCity(final Activity activity, final CityParam cityParam, final int requestCode, boolean clearTop) {
        if (activity == null) {
            return;
        }
        // createCityIntent adds the theme and the flags, so both selectCity overloads build the
        // same Intent.
        Intent intent = createCityIntent(activity, cityParam, clearTop);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }


    /**
     * 选择城市接口
     *
     * @param fragment    调用方Fragment
     * @param cityParam   城市选择传参
     * @param requestCode 调用方请求code
     */
    @Override
    public void selectCity(final Fragment fragment, final CityParam cityParam, final int requestCode) {
        // Delegates with clearTop set to true.
        selectCity(fragment, cityParam, requestCode, true);
    }

    /**
     * Builds the CityActivity Intent with cityParam under "ExtraCityParam". It is shared by both
     * selectCity overloads, so theme and flag handling stay the same in each.
     */
    private Intent createCityIntent(final Activity activity, final CityParam cityParam, boolean clearTop) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", cityParam);
        if (theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, theme);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * 选择城市接口
     *
     * @param fragment    调用方Fragment
     * @param cityParam   城市选择传参
     * @param requestCode 调用方请求code
     */
    @Override
    public void selectCity(final Fragment fragment, final CityParam cityParam, final int requestCode, boolean clearTop) {
        // A null or detached fragment returns quietly, before getActivity() is used.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Intent intent = createCityIntent(fragment.getActivity(), cityParam, clearTop);

        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    /**
     * 获取常用地址接口
     *
     * @param context        Activity上下文
     * @param addressParam   地址传参
     * @param resultCallback 获取常用地址结果
     * @throws AddressException
     */
    @Override
    public void getCommonAddress(final Context context, final AddressParam addressParam, final ResultCallback<ArrayList<RpcCommonPoi>> resultCallback) throws AddressException {

        // Unlike the launch methods, which return quietly on a null host, the request methods
        // throw on a null context.
        if (context == null) {
            throw new NullPointerException("context is null"); // fast fail
        }
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkGetCommonAddressParam(addressParam);

        SelectAddressModel selectAddressModel = new SelectAddressModel(context);
        // The model's callback reports through success and failure, while the caller's callback
        // uses onSuccess and onFailure; this anonymous class passes results from one to the other.
        selectAddressModel.getCommonAddress(addressParam, new ResultCallback<RpcCommon>() {

            @Override
            public void success(RpcCommon rpcCommon) {
                onCommonLoaded(rpcCommon);
            }

            public void onCommonLoaded(RpcCommon rpcCommon) {
                // A null response is reported as onSuccess(null), not as a failure, so the caller
                // can receive a null list on success.
                if (rpcCommon != null) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(rpcCommon.commonAddresses);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(null);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                // The IOException is passed on as it is. With a null resultCallback, both outcomes
                // are dropped.
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 更新常用地址接口
     *
     * @param context        上下文
     * @param addressParam   地址传参
     * @param rpcRecSugPoi   要设为常用地址的地点
     * @param resultCallback 获取常用地址结果
     * @throws AddressException
     */
    @Override
    public void setCommonAddress(final Context context, final AddressParam addressParam, final RpcRecSugPoi rpcRecSugPoi, final ResultCallback<RpcCommon> resultCallback) throws AddressException {
        // Checks addressParam and rpcRecSugPoi together before any request. The caller's callback
        // goes straight to the model, with no adapter.
        if (context == null) {
            throw new NullPointerException("context is null"); // fast fail
        }
        // 解析传参，如有问题，则抛出异常
        ParamUtil.checkSetCommonAddressParam(addressParam, rpcRecSugPoi);
        SelectAddressModel selectAddressModel = new SelectAddressModel(context);
        selectAddressModel.setCommonAddress(addressParam, rpcRecSugPoi, resultCallback);
    }

    /**
     * 删除常用地址接口
     *
     * @param context        上下文
     * @param addressParam   地址传参
     * @param sugId          要删除的地点id
     * @param resultCallback 获取常用地址结果
     * @throws AddressException
     */
    @Override
    public void deleteCommonAddress(Context context, AddressParam addressParam, String sugId, final ResultCallback<RpcCommon> resultCallback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null"); // fast fail
        }
        // Checks addressParam and sugId together. An AddressException stops the call before the
        // model is created.
        ParamUtil.checkDeleteCommonAddressParam(addressParam, sugId);
        SelectAddressModel selectAddressModel = new SelectAddressModel(context);
        selectAddressModel.deleteCommonAddress(addressParam, sugId, resultCallback);
    }

    /**
     * 获取搜索城市列表接口
     *
     * @param context            上下文
     * @param addressChoosedType 地址选择的类型
     * @param needHotCity        是否需要热门城市
     * @param needLocationCity   是否需要定位城市
     * @param resultCallback     回调接口，获取城市列表
     */
    @Override
    public void getCityList(final Context context, final int addressChoosedType, final boolean needHotCity, final boolean needLocationCity, final ResultCallback<ArrayList<RpcCity>> resultCallback) {
        if (context == null) {
            throw new NullPointerException("context is null"); // fast fail
        }
        final CityModel cityModel = new CityModel(context);
        // Reads the local cache first. Its version, or 0 when nothing is cached, is sent with the
        // request.
        final RpcCities rpcCitiesCache = cityModel.getCitiesCache();
        CityModel citiesModel = new CityModel(context);
        citiesModel.getCityList(rpcCitiesCache == null ? 0 : rpcCitiesCache.version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities rpcCities) {
                onCitiesLoaded(rpcCities);
            }

            public void onCitiesLoaded(final RpcCities rpcCities) {

                // A response with at least one group wins: the caller gets its filtered cities,
                // and then the response replaces the cache. Otherwise, for example when groups is
                // empty, the cache read earlier is filtered with the same arguments, or null is
                // passed when there was no cache.
                if (rpcCities != null && !CollectionUtil.isEmpty(rpcCities.groups)) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(rpcCities.getCities(context, addressChoosedType, needHotCity, needLocationCity));
                    }
                    // 将服务器获取的列表cache在本地
                    cityModel.setCitiesCache(rpcCities);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(rpcCitiesCache == null ? null : rpcCitiesCache.getCities(context, addressChoosedType, needHotCity, needLocationCity));
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                // On failure the cache is not consulted; the IOException goes straight to the
                // caller.
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });

    }
}
