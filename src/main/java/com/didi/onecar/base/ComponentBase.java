package com.didi.onecar.base;

/**
 * A component whose view and presenter types are left open.
 */
public abstract class ComponentBase extends BaseComponent<ViewProvider, IPresenter> {
}
