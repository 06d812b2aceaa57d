package com.didi.onecar.base;

/**
 * A page view that makes the components its presenter asks for by type.
 */
public interface BaseView {

    <T extends IComponent> T createComponent(String componentType);
}
