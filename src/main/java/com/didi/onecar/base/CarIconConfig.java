package com.didi.onecar.base;

/**
 * A component whose view and presenter a subclass supplies; it is built and bound the way every
 * component is.
 */
public abstract class CarIconConfig<V extends ViewProvider, P extends IPresenter> extends BaseComponent<V, P> {
}
