/*
 * Base presenter for the order operation panel and click listener of its OperationView. Every
 * lifecycle, dialog and result override here only calls IPresenter, and onItemClick does nothing,
 * so subclasses call super and add their own handling on top.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.view.OperationView;

/**
 * 订单操作按钮Presenter基类
 */
public class BaseGuaOperationPresenter extends IPresenter<OperationView> implements OperationView.ItemClickListener {
    public BaseGuaOperationPresenter(Context context) {
        super(context);
    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    /**
     * Default click handling is empty; each subclass adds its own behaviour after calling super.
     */
    @Override
    public void onItemClick(PanelItem item, boolean isUrgent) {
    }

    /***
     * 用于告诉presenter按钮的事件
     */
    @Override
    public void onDialogAction(int dialogId, int which) {
        super.onDialogAction(dialogId, which);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 启动Activity for result的入口
     */
    @Override
    protected void startActivityForResult(Intent i, int requestCode) {
        // Keeps IPresenter's activity-for-result entry point available to subclasses unchanged.
        super.startActivityForResult(i, requestCode);
    }
}
