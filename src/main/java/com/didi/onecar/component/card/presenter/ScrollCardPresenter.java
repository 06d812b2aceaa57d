/*
 * Base presenter that forwards card additions, removals and replacements to a ScrollCardControl
 * attached through setDirectControlScrollCard. Every send method does nothing while no control is
 * attached, and onRemove detaches the control, so sends made after removal are dropped.
 */
package com.didi.onecar.component.card.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.scrollcard.control.ScrollCardControl;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.model.ScrollCardModel;
import com.didi.sdk.app.BusinessContext;

import java.util.List;

public abstract class ScrollCardPresenter extends IPresenter {

    public ScrollCardControl mControl;

    protected BusinessContext mBusinessContext;

    public ScrollCardPresenter(BusinessContext businessContext, Context context) {
        super(context);
        mBusinessContext = businessContext;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
    }

    /**
     * 告诉scrollcard 进行数据添加
     */
    public void sendAdd(List<ScrollCardItem> models) {
        // Without an attached control the models are discarded, not queued.
        if (mControl != null) {
            mControl.addData(models);
        }
    }

    /**
     * 告诉scrollcard进行数据移除
     */
    public void sendRemove(List<ScrollCardItem> models) {
        if (mControl != null) {
            mControl.removeData(models);
        }
    }

    /**
     * 告诉scrollcard进行数据替换
     */
    public void sendReplace(List<ScrollCardItem> oldModels, List<ScrollCardItem> newModels) {
        if (mControl != null) {
            mControl.replaceData(oldModels, newModels);
        }
    }


    /**
     * 告诉scrollcard进行数据添加
     *
     * @param models 数据模型
     */
    public void sendAdd(ScrollCardModel models) {
        // Single-model overload of the list version, with the same null check.
        if (mControl != null) {
            mControl.addData(models);
        }
    }

    /**
     * 告诉scrollcard进行数据移除
     *
     * @param models 数据模型
     */
    public void sendRemove(ScrollCardModel models) {
        if (mControl != null) {
            mControl.removeData(models);
        }
    }

    /**
     * 设置需要通信的scrollcard
     */
    public void setDirectControlScrollCard(ScrollCardControl control) {
        // The public mControl field can also be assigned directly; passing null here detaches the
        // control.
        mControl = control;
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Cleared after super.onRemove so any later send call falls into the null checks instead
        // of reaching the control.
        mControl = null;
    }

}
