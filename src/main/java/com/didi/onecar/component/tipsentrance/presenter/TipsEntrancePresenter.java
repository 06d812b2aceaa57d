/*
 * Presenter that turns each tap on the tips entrance into a published event and gives subclasses
 * final helpers that publish data-load success or failure under the tips_entrance tag.
 */
package com.didi.onecar.component.tipsentrance.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.tipsentrance.view.TipsEntranceView;

public class TipsEntrancePresenter extends IPresenter<TipsEntranceView> implements View.OnClickListener {
    public TipsEntrancePresenter(Context context) {
        super(context);

    }


    @Override
    protected void onAdd(Bundle args) {
        super.onAdd(args);

    }

    @Override
    public void onClick(View v) {
        // Every click publishes the same pair of strings, and the tapped View is not inspected.
        doPublish("end_service", "event_tips_entrance_click");
    }

    /**
     * 数据加载成功
     */
    protected final void notifySuccess() {
        doPublish("event_data_load_success", "tips_entrance");
    }

    /**
     * 数据加载失败
     */
    protected final void notifyFail() {
        doPublish("event_data_load_fail", "tips_entrance");
    }
}
