/*
 * Base presenter for the reset button. Its two callbacks do nothing unless a subclass overrides
 * them, and setPadding passes map padding straight to the view held in mView.
 */
package com.didi.onecar.component.mapreset.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.mapreset.view.MapResetView;

/**
 * 重置按钮Presenter
 */
public abstract class MapResetPresenter extends IPresenter<MapResetView> {

    public MapResetPresenter(Context context) {
        super(context);
    }

    public void onResetClick() {

    }

    public void onCameraFinish() {

    }

    public void setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
    }

}
