package com.didi.sdk.address.address.model;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.net.entity.AutoCompleteResult;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;

import java.util.ArrayList;

/**
 * 获取数据的接口
 */

public interface ISelectAddressModel extends IModel {

    /**
     * 获取用户的地址列表
     * @param param             {@link AddressParam#addressType }表示操作的是哪种类型的查询
     * @param callback          查询结果回调
     */
    void getPoiList(final AddressParam param, ResultCallback<RpcAddress> callback);

    /**
     * 获取推荐的地址列表
     * @param param             {@link AddressParam#addressType }表示操作的是哪种类型的查询
     * @param callback          查询结果回调
     */
    void getRecommendPoiList(final AddressParam param, ResultCallback<RpcRecommendAddress> callback);

    /**
     * 提示搜索结果
     * @param param             {@link AddressParam#addressType  }表示操作的是哪种类型的查询
     * @param keyword           用于查询的关键字
     * @param callback          查询结果回调
     */
    void getSuggestPoiList(AddressParam param, String keyword, boolean needCorrect, ResultCallback<RpcAddress> callback);

    /**
     * 自动补齐搜索
     * @param param             {@link AddressParam#addressType  }表示操作的是哪种类型的查询
     * @param keyword           用于查询的关键字
     * @param callback          查询结果回调
     */
    void getAutoCompleteList(AddressParam param, String keyword, boolean needCorrect, ResultCallback<AutoCompleteResult> callback);

    /**
     * 获取家和公司的位置信息
     */
    void getCommonAddress(AddressParam param, ResultCallback<RpcCommonAddress> callback);

    /**
     * 修改家和公司地址信息
     */
    void setCommonAddress(AddressParam param, Address address, ResultCallback<RpcCommonAddress> callback);

    /**
     * 删除家和公司地址
     */
    void deleteCommonAddress(AddressParam param, String addressId, ResultCallback<RpcCommonAddress> callback);

    /**
     * 通过逆地址解析获取当前位置的详细信息。
     * @param param             发起请求的参数bean
     * @param callback          结果回调
     */
    void getGeocodeResult(AddressParam param, Address targetAddress, ResultCallback<RpcAddress> callback);

    /**
     * 信息上报。
     * @param param             发起请求的参数bean
     * @param address           上报的位置信息bean
     * @param callback          结果回调
     */
    void uploadPoi(AddressParam param, Address address, ResultCallback<String> callback);

    /**
     * 点击poi后上报接口
     */
    void recordClickPoi(final AddressParam param, final Address address, final ResultCallback<RecordClickPoiResult> callback);

    /**
     * 缓存已经选择的地点
     */
    void putSelectedAddressCache(Address address);

    /**
     * 获取已经选择的地点列表
     */
    ArrayList<Address> getSelectedAddressesCache();

    /**
     * 获取推荐地点的缓存
     */
    ArrayList<Address> getRecommendPoisCache(int maxNum, int selectType);

    /**
     * 缓存推荐地点列表
     */
    void setRecommendPoiCache(int maxNum, int selectType, ArrayList<Address> addresses);

    /**
     * 设置家和公司地址缓存
     */
    void setCommonAddressCache(String type, RpcCommonAddress homeAndCompanyResult);

    /**
     * 获取家和公司地址缓存
     */
    RpcCommonAddress getCommonAddressCache(String type);
}
