/*
 * Single entry point the city view calls to load and show the city list.
 */
package com.sdk.address.city.presenter;

/**
 * 城市表现层接口
 */
public interface ICityPresenter {

    void getCityList(int productId, boolean isShowAllCity, boolean isGatherCity);
}
