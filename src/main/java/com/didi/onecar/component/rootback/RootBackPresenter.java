/*
 * Presenter with no view logic that exposes the base class's return-to-root navigation, with or
 * without a Bundle, as public methods.
 */
package com.didi.onecar.component.rootback;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ViewProvider;

/**
 * 强制跳转根节点
 */
public class RootBackPresenter extends IPresenter<ViewProvider> {
    public RootBackPresenter(Context context) {
        super(context);
    }

    public void backToRoot() {
        super.goBackRoot();
    }

    /**
     * The bundle is handed to goBackRoot unchanged.
     */
    public void backToRootWithBundle(Bundle bundle) {
        super.goBackRoot(bundle);
    }
}
