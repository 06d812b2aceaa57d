/*
 * Component contract: set up from ComponentArgs inside a parent ViewGroup, exposing a typed view
 * and presenter.
 */
package com.didi.onecar.base;

import android.support.annotation.Keep;
import android.view.ViewGroup;

@Keep
public interface IComponent<V extends ViewProvider, P extends IPresenter> {

    void init(ComponentArgs args, ViewGroup parent);

    V getView();

    P getPresenter();
}
