package com.didi.onecar.base;

/**
 * A component that a page creates by name and whose view and presenter a subclass supplies; it
 * is built and bound the way every component is.
 */
public abstract class ComponentDelegate<V extends ViewProvider, P extends IPresenter> extends BaseComponent<V, P> {
}
