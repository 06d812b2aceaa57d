/*
 * Base presenter for the map best view: it owns a MapBestModel, turns user actions into camera
 * refreshes through the abstract refreshMapBestView, and listens on the event bus for models
 * posted by other parts. Two listeners are subscribed in onAdd and onBackHome and unsubscribed in
 * onRemove and onLeaveHome. One passes a posted model to the view; the other lowers the view's
 * bottom padding. Subclasses implement refreshMapBestView and may override the empty collapse and
 * move-finished hooks.
 */
package com.didi.onecar.component.mapbest.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.model.MapBestModel;
import com.didi.onecar.component.mapbest.view.MapBestPaddingView;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.data.mode.TravelMode;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;

public abstract class MapBestPresenter extends IPresenter<MapBestView> {

    /**
     * Model owned by this presenter and filled by subclasses; the reset event hands its own model
     * to the view instead of this one.
     */
    protected MapBestModel mModel;
    EventBus2.EventListener2<MapBestModel> resetListener;
    EventBus2.EventListener2<MapBestModel> googleIconListener;

    public MapBestPresenter(Context context) {
        super(context);
        // Shows whatever model comes with the reset event, which replaces the view's padding and
        // camera target.
        resetListener = new EventBus2.EventListener2<MapBestModel>() {
            {
                // never runs; only refers to the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onEvent(String s, MapBestModel model) {
                onResetOptimal(s, model);
            }

            public void onResetOptimal(String s, MapBestModel model) {
                mView.setModel(model);
            }
        };
        googleIconListener = new EventBus2.EventListener2<MapBestModel>() {
            {
                // never runs; only refers to the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onEvent(String s, MapBestModel model) {
                onGoogleIconUpdate(s, model);
            }

            public void onGoogleIconUpdate(String s, MapBestModel model) {
                // Runs only when the model has a padding and the view can take padding; otherwise
                // the event is ignored. Example: padding.bottom of 300 px, with 6dp and 30dp being
                // 18 and 90 px on a 3x screen, gives a bottom of 192.
                if (null != model.padding && mView instanceof MapBestPaddingView) {
                    int bottom = model.padding.bottom - DisplayUtil.dipToPx(mContext, 6.0F)
                            - DisplayUtil.dipToPx(mContext, 30.0F);
                    Logger2.error("jqs", "cityChange google icon location " + bottom);
                    ((MapBestPaddingView) mView).setPadding(model.padding.left,
                            model.padding.top, model.padding.right, bottom);
                }
            }
        };

        // Defaults: unlocked, so the view applies map padding; fit-to-points rather than
        // zoom-center mode; and zero side paddings, so the view falls back to its own left and
        // right insets.
        mModel = new MapBestModel();
        mModel.isLocked = false;
        mModel.useZoomCenter = false;
        mModel.skipCameraPadding = false;
        mModel.paddingLeft = 0;
        mModel.paddingRight = 0;
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores the new padding and redraws at once without animation.
     */
    public void setPadding(CameraOptions.Padding2 padding) {
        mModel.padding = padding;
        mModel.needsRefresh = false;
        refreshMapBestView(false);
    }

    private final void subscribeEvents() {
        // These calls pair with the unsubscribe calls below through onAdd/onRemove and
        // onBackHome/onLeaveHome, so the same listener objects are added and removed.
        subscribe("event_map_reset_optimal_status", resetListener);
        subscribe("event_update_google_icon", googleIconListener);
    }

    private final void unsubscribeEvents() {
        unsubscribe("event_map_reset_optimal_status", resetListener);
        unsubscribe("event_update_google_icon", googleIconListener);
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        unsubscribeEvents();
    }

    @Override
    protected void onBackHome(Bundle arguments) {
        super.onBackHome(arguments);
        subscribeEvents();
    }

    public void onResetClick() {
        // The travel mode is switched to normal before the animated refresh, so refreshMapBestView
        // already sees the new mode.
        TravelMode.setCurrentMode("normal");
        refreshMapBestView(true);
        EventTracker.trackEvent("map_reset_ck");
    }

    protected abstract void refreshMapBestView(boolean needAnimation);

    public void setCollapseOrExpand(boolean isCollapse) {

    }

    public void onMapMoveFinish() {

    }

    @Override
    protected void onAdd(Bundle arguments) {
        super.onAdd(arguments);
        subscribeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
    }
}
