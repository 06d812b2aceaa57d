package com.didi.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.model.ResultCallback;

import java.util.ArrayList;

/**
 * 客户端各种地址选择和搜索服务的总入口
 */
public interface IDidiAddressApi {

    /**
     * Both result codes are -1, the same value as Activity.RESULT_OK. A caller can't tell an
     * address result from a city result by result code alone, so the request code given to
     * selectAddress or selectCity has to keep them apart.
     */
    int RESULT_ADDRESS = -1;
    /**
     * Changing either value changes what callers must compare against in onActivityResult.
     */
    int RESULT_CITY = -1;

    /**
     * 地址选择界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void selectAddress(Activity activity, AddressParam param, final int requestCode) throws AddressException;

    /**
     * 地址选择界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void selectAddress(Activity activity, AddressParam param, final int requestCode, boolean withFlags)
            throws AddressException;

    /**
     * 地址选择界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void selectAddress(Fragment fragment, AddressParam param, final int requestCode) throws AddressException;

    /**
     * 地址选择界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void selectAddress(Fragment fragment, AddressParam param, final int requestCode, boolean withFlags)
            throws AddressException;

    /**
     * 设置常用地址的界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void setCommonAddress(Activity activity, AddressParam param, final int requestCode) throws AddressException;

    /**
     * 设置常用地址的界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void setCommonAddress(Activity activity, AddressParam param, final int requestCode, boolean withFlags)
            throws AddressException;

    /**
     * 设置常用地址的界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void setCommonAddress(Fragment fragment, AddressParam param, final int requestCode) throws AddressException;

    /**
     * 设置常用地址的界面(会传递一个AddressParam，由调用Api的应用在这个参数里面设置各种地址选择相关的参数)
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void setCommonAddress(Fragment fragment, AddressParam param, final int requestCode, boolean withFlags)
            throws AddressException;

    /**
     * 选择city界面
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void selectCity(Activity activity, CityParam param, final int requestCode);

    /**
     * 选择city界面
     *
     * @param activity    接收地址组件结果的Activity
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void selectCity(Activity activity, CityParam param, final int requestCode, boolean withFlags);

    /**
     * 选择city界面
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     */
    void selectCity(Fragment fragment, CityParam param, final int requestCode);

    /**
     * 选择city界面
     *
     * @param fragment    接收地址组件结果的Fragment
     * @param param       筛选条件。
     * @param requestCode 启动地址组件的code
     * @param withFlags   是否启动的时候给Intent加flags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP)
     */
    void selectCity(Fragment fragment, CityParam param, final int requestCode, boolean withFlags);

    /**
     * 获取地址列表
     */
    void getPoiList(Context context, AddressParam param, ResultCallback<ArrayList<Address>> callback)
            throws AddressException;


    /**
     * 获取推荐地址列表
     */
    void getRecommendPoiList(Context context, AddressParam param, ResultCallback<ArrayList<Address>> callback)
            throws AddressException;

    /**
     * 获取地址搜索结果
     */
    void getSuggestPoiList(Context context, AddressParam param, String city, ResultCallback<ArrayList<Address>> callback)
            throws AddressException;

    /**
     * 获取常用地址列表
     */
    void getCommonAddress(Context context, AddressParam param, ResultCallback<ArrayList<CommonAddress>> callback)
            throws AddressException;

    /**
     * 获取常用地址列表缓存
     *
     * @return 没有缓存时为null
     */
    ArrayList<CommonAddress> getCommonAddressCache(Context context, String userId)
            throws AddressException;

    /**
     * 设置单个常用地址
     */
    void setCommonAddress(Context context, AddressParam param, Address address,
                          ResultCallback<RpcCommonAddress> callback) throws AddressException;

    /**
     * 删除单个常用地址
     */
    void deleteCommonAddress(Context context, AddressParam param, String officeId,
                             ResultCallback<RpcCommonAddress> callback) throws AddressException;


    /**
     * Unlike the other loaders, this one declares no AddressException. A null context still throws
     * NullPointerException in the implementation. The request carries the version of the cached
     * city list, or 0 when there is no cache. If the reply is null or has no groups, the cached
     * list is delivered instead, or null when nothing is cached. A reply with groups is delivered
     * first and then written to the cache. orderType, lt7 and agent are passed unchanged to
     * getCities on whichever list is used. A network failure goes to onFailure and does not fall
     * back to the cache.
     */
    void getCityList(Context context, int orderType, boolean lt7, boolean agent,
                     ResultCallback<ArrayList<City>> callback);
}
