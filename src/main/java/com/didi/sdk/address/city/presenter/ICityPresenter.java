package com.didi.sdk.address.city.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;

public interface ICityPresenter extends IPresenter {

    /**
     * Loads the cities where the product runs (-1: all), with the hot cities gathered and the
     * star in the hot group's name as asked.
     */
    void getCityList(int productId, boolean gatherCity, boolean hasStar);
}
