/*
 * Top presenter for the wait-response page. onAdd resets the persisted bottom-bar collapsed flag
 * to false, and the current business id is logged on both add and remove. As the map-best
 * listener, it republishes reset clicks as "event_wait_rsp_reset_click" and ignores
 * map-move-finish.
 */
package com.didi.onecar.template.waitrsp;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.SharedPrefsHelper;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;

public class WaitRspPresenter extends PresenterGroup<WaitRspView> implements MapBestView.MapBestViewListener{

    public WaitRspPresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // The flag is written before anything else can read it, so this page always starts with
        // the bottom bar not collapsed.
        SharedPrefsHelper.setBottomBarCollapsed(mContext, false);
        Logger2.log(" current business "+BusinessHelper.getCurrentBusinessId());
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        Logger2.log(" current business "+BusinessHelper.getCurrentBusinessId());

    }


    @Override
    public void onResetClick() {
        doPublish("event_wait_rsp_reset_click");
    }

    @Override
    public void onMapMoveFinish() {

    }

    @Override
    public boolean onBackPressed(IPresenter.BackType topType) {
        return true;
    }
}
