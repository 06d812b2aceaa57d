/*
 * Keeps the home page map free of added elements. Each way into the home state (add, page show,
 * back home) clears the map, and each way out (page hide, leave home, remove) shows it again, so
 * the following page gets its map back.
 */
package com.garmetro.guarana.component.mapline.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.component.mapline.core.MapLinePresenter;

/**
 * 首页地图控制
 */
public class GuaHomeMapLinePresenter extends MapLinePresenter {

    public GuaHomeMapLinePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        //首页展示当前正常location区域，清空掉当前所有添加的元素
        mView.clearMap();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        mView.clearMap();
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        mView.showMap();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        mView.clearMap();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        mView.showMap();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        mView.showMap();
    }
}
