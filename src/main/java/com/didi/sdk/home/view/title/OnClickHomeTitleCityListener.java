package com.didi.sdk.home.view.title;

import com.didi.sdk.address.city.entity.City;

/**
 * 1. 对选择地址事件的监听器. {@link #onClickHomeTitleBarCity(com.didi.sdk.address.city.entity.City)
 * }
 */
public interface OnClickHomeTitleCityListener {
    /**
     * 是否消费本事件. 如果return true,则不执行默认逻辑. return false,继续执行默认逻辑.
     */
    public boolean onClickHomeTitleBarCity(City city);
}
