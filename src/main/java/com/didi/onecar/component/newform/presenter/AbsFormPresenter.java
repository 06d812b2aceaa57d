/*
 * Base presenter for a form that switches between a home state and a confirm state, keeping the
 * current one in pageState and asking the subclass, through getShowModel, which fields each mode
 * shows. Entering either state updates the view, records a page id, refreshes the fields for that
 * mode and lets the subclass react. It then posts a bus event to the UI thread, and the title bar
 * changes 300 ms later. Event-bus subscriptions and a sidebar broadcast receiver are registered in
 * onAdd and onBackHome, and dropped in onRemove and onLeaveHome, so those pairs must stay
 * balanced. A back press in the confirm state returns to home instead of leaving.
 */
package com.didi.onecar.component.newform.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.newform.FormConfig;
import com.didi.onecar.component.newform.FormFieldNames;
import com.didi.onecar.component.newform.view.FormView2;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.widgets.TipsManager;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.util.UiThreadHandler;

/**
 * Subclasses supply the form config, the field set for each mode, the enter-page callbacks and the
 * send button action. initForm reads mView, so the view has to be bound before it runs.
 */
public abstract class AbsFormPresenter extends IPresenter<FormView2> implements FormView2.SendBtnListener {

    /**
     * Starts as NONE. Only enterConfirmPage and enterHomePage change it, and isConfirm,
     * onBackPressed and goneItemListener read it.
     */
    public enum PageState {
        NONE, // NONE no 首页 & no 确认页
        HOME, // 首页
        CONFIRM // 确认页
    }

    public static final String FORM_DO_IN_ANIMATION = "form_do_in_animation";
    public static final String FORM_DO_OUT_ANIMATION = "form_do_out_animation";
    public static final String FORM_MODE_CHANE_EVENT = "form_mode_change_event";

    // 动态显示/隐藏的item
    public static final String FORM_ADD_GONE_ITEM = "form_add_gone_item";
    public static final String FORM_REMOVE_GONE_ITEM = "form_remove_gone_item";

    public static final String FORM_ENTER_CONFIRM = "form_enter_confirm";
    public static final String FORM_BACK_TO_HOME = "form_back_to_home";

    /**
     * Page modes passed to getShowModel. goneItemListener picks MODE_CONFIRM when pageState is
     * CONFIRM and MODE_HOMEPAGE otherwise, which includes NONE.
     */
    public static final int MODE_CONFIRM = 1;
    public static final int MODE_HOMEPAGE = 2;

    protected BusinessContext mBusinessContext;
    private PageState pageState = PageState.NONE;
    /**
     * Used as the mode argument to getShowModel by both refreshByModel overloads and by every bus
     * listener.
     */
    private String formType = null;

    public AbsFormPresenter(BusinessContext context) {
        super(context.getContext());
        this.mBusinessContext = context;
    }

    /**
     * Sets pageState before refreshByModel and dispatchEnterConfirmPage, so isConfirm already
     * returns true while the subclass reacts. The bus event is posted rather than published
     * inline, so subscribers get it after this method has finished. The title bar switches to its
     * back-to-home form 300 ms later.
     */
    protected final void enterConfirmPage() {
        mView.resetForm();
        // 延迟更新标题栏
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleBarBackHome(true);
            }
        }, 300);

        EventTracker.trackEvent("g_PageId", (Object) "conf");
        pageState = PageState.CONFIRM;
        refreshByModel(MODE_CONFIRM);
        dispatchEnterConfirmPage();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                doPublish("event_home_transfer_to_confirm");
            }
        });

        // Passes true to hideUnOpenReminder. The reminder is also hidden by the map gesture
        // listener when the map is touched.
        hideReminder();

    }

    /**
     * Mirrors enterConfirmPage. It hides loading and resets the shared FormStore instance before
     * switching, restores the default title bar after 300 ms, and does not touch the reminder.
     */
    protected final void enterHomePage() {
        mView.hideLoading();
        FormStore.getInstance().reset();
        // 延迟更新标题栏
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleBarBackHome(false);
            }
        }, 300);
        EventTracker.trackEvent("g_PageId", (Object) "home");
        pageState = PageState.HOME;
        refreshByModel(MODE_HOMEPAGE);
        dispatchEnterHomePage();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                doPublish("event_home_transfer_to_entrance");
            }
        });
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // Only the map gesture listener is removed here. Bus subscriptions and the sidebar
        // receiver stay until onLeaveHome or onRemove.
        onPageHideCleanup();
    }

    // 页面隐藏，做一些清理工作
    private void onPageHideCleanup() {
        removeMapGestureListener(); // 移除地图手势监听
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        subscribeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Releases the view first, then drops the subscriptions, so bus events can still reach
        // mView during release.
        mView.release();
        unsubscribeEvents();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        mView.hideKeyboard();
        // Records the page id again for the state the page was left in, because neither enter
        // method runs on return.
        if (!isConfirm()) {
            EventTracker.trackEvent("g_PageId", (Object) "home");
        } else {
            EventTracker.trackEvent("g_PageId", (Object) "conf");
        }
        // Restores what onLeaveHome dropped. The null check in registerSidebarReceiver prevents
        // registering the receiver twice.
        subscribeEvents();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        // Submits the current form before the subscriptions are removed below.
        mView.submitForm();
        TipsManager.dismissTips();
        unsubscribeEvents();
    }

    /**
     * 隐藏预约提示
     */
    private void hideReminder() {
        mBusinessContext.hideUnOpenReminder(true);
    }

    /**
     * FORM_MODE_CHANE_EVENT gets two listeners: one takes a plain Integer page mode and the other
     * a ModeParams that also carries an animation flag. FORM_BACK_TO_HOME and FORM_ENTER_CONFIRM
     * reuse animationListener to switch states.
     */
    private void subscribeEvents() {
        subscribe(FORM_DO_IN_ANIMATION, animationListener);
        subscribe(FORM_DO_OUT_ANIMATION, animationListener);
        subscribe(FORM_MODE_CHANE_EVENT, modeChangeListener);

        subscribe(FORM_BACK_TO_HOME, animationListener);
        subscribe(FORM_ENTER_CONFIRM, animationListener);

        subscribe(FORM_MODE_CHANE_EVENT, modeChangeDataListener);

        subscribe(FORM_ADD_GONE_ITEM, goneItemListener);
        subscribe(FORM_REMOVE_GONE_ITEM, goneItemListener);

        registerSidebarReceiver(); // 注册侧边栏状态广播
        onRegisterEventListener();
    }

    /**
     * 监听侧边栏状态更新广播，收到后关闭提示
     */
    private void registerSidebarReceiver() {
        // The null check registers the receiver at most once per subscribe cycle.
        // unregisterSidebarReceiver clears the field, so the next subscribeEvents registers it
        // again.
        if (this.sidebarReceiver == null) {
            this.sidebarReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    TipsManager.dismissTips();
                }
            };
            mContext.registerReceiver(this.sidebarReceiver, new IntentFilter("com.garmetro.action.UPDATE_SIDERBAR_STATE"));
        }
    }

    private void unregisterSidebarReceiver() {
        if (this.sidebarReceiver != null) {
            mContext.unregisterReceiver(this.sidebarReceiver);
            this.sidebarReceiver = null;
        }
    }

    /**
     * Hooks where subclasses add and remove their own listeners. They run last in subscribeEvents
     * and unsubscribeEvents respectively.
     */
    protected void onRegisterEventListener() {}

    protected void onUnregisterEventListener() {}

    /**
     * 监听地图手势
     */
    private void addMapGestureListener() {
        mBusinessContext.getMap().addOnMapGestureListener(mapGestureListener);
    }

    /**
     * 移除地图手势监听
     */
    private void removeMapGestureListener() {
        mBusinessContext.getMap().removeOnMapGestureListener(mapGestureListener);
    }

    /**
     * Must match subscribeEvents listener for listener so that every subscription has a removal.
     */
    private void unsubscribeEvents() {
        unsubscribe(FORM_DO_IN_ANIMATION, animationListener);
        unsubscribe(FORM_DO_OUT_ANIMATION, animationListener);
        unsubscribe(FORM_MODE_CHANE_EVENT, modeChangeListener);
        unsubscribe(FORM_BACK_TO_HOME, animationListener);
        unsubscribe(FORM_ENTER_CONFIRM, animationListener);
        unsubscribe(FORM_MODE_CHANE_EVENT, modeChangeDataListener);

        unsubscribe(FORM_ADD_GONE_ITEM, goneItemListener);
        unsubscribe(FORM_REMOVE_GONE_ITEM, goneItemListener);

        unregisterSidebarReceiver();
        onUnregisterEventListener();
    }

    /**
     * Applies the subclass config and goes straight to the confirm state, so initForm never passes
     * through the home state.
     */
    public void initForm() {
        FormConfig config = getFormConfig();
        mView.setFormConfig(config);
        // 直接进入确认页
        enterConfirmPage();
    }

    /**
     * A null or empty field set is ignored and leaves the form as it is. This overload animates
     * the change when animated is true, and the next one never animates.
     */
    protected final void enterMode(String mode, int pageMode, boolean animated) {
        FormFieldNames showModel = getShowModel(mode, pageMode);
        if (showModel != null && !showModel.isNamesEmpty()) {
            mView.setFormModelAnimated(showModel, animated);
        }
    }

    protected final void enterMode(String mode, int pageMode) {
        FormFieldNames showModel = getShowModel(mode, pageMode);
        if (showModel != null && !showModel.isNamesEmpty()) {
            mView.setFormModel(showModel);
        }
    }

    /**
     * Same as enterMode, except it always uses the stored formType as the mode.
     */
    protected final void refreshByModel(int pageMode) {
        FormFieldNames showModel = getShowModel(formType, pageMode);
        if (showModel != null && !showModel.isNamesEmpty()) {
            mView.setFormModel(showModel);
        }
    }

    protected final void refreshByModel(int pageMode, boolean animated) {
        FormFieldNames showModel = getShowModel(formType, pageMode);
        if (showModel != null && !showModel.isNamesEmpty()) {
            mView.setFormModelAnimated(showModel, animated);
        }
    }

    /**
     * Hook run by backToHome after enterHomePage, so pageState is already HOME when a subclass
     * handles it.
     */
    protected void dispatchBackToHome() {}

    // 子类拦截back事件，有拦截需求时，重写此方法并返回true拦截事件
    protected boolean dispatchBackPressed() {
        return false; // 默认不拦截
    }

    /**
     * Passing true installs a title bar whose back click logs an event and calls backToHome, and
     * false restores the default bar. Nothing happens when isTitleBarEnable returns false.
     */
    private void setTitleBarBackHome(boolean isSetBackHome) {
        if (isTitleBarEnable()) {
            if (isSetBackHome) {
                mBusinessContext.fillAddressUpdateTitleBar(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent("nav_back_ck");
                        backToHome();
                    }
                });
            } else {
                mBusinessContext.restoreTitleBar();
            }
        }
    }

    protected boolean isTitleBarEnable() {
        return true;
    }

    protected final void backToHome() {
        enterHomePage();
        dispatchBackToHome();
    }

    @Override
    protected boolean onBackPressed(BackType type) {
        // Starts as true, so both a subclass intercept and the confirm-to-home switch consume the
        // press. For example, on CONFIRM a press runs backToHome and returns true, which leaves
        // pageState HOME, so the next press goes to super.
        boolean interceptBack = true;
        if (dispatchBackPressed()) {// 子类处理back事件
            return interceptBack;
        }
        if (pageState == PageState.CONFIRM) {// 确认页
            backToHome();
        } else {
            interceptBack = super.onBackPressed(type);
        }
        return interceptBack;
    }

    protected final boolean isConfirm() {
        return pageState == PageState.CONFIRM;
    }

    public void setBusinessContext(BusinessContext businessContext) {
        this.mBusinessContext = businessContext;
    }

    protected abstract FormConfig getFormConfig();

    // 获取不同状态需要显示的字段
    protected abstract FormFieldNames getShowModel(String mode, int pageMode);

    protected abstract void dispatchEnterConfirmPage();

    protected abstract void dispatchEnterHomePage();

    @Override
    public abstract void onSendBtnClick();

    /**
     * Payload read by modeChangeDataListener for FORM_MODE_CHANE_EVENT. mode is a page mode such
     * as MODE_CONFIRM, and animated picks the animated view update.
     */
    public static class ModeParams {
        private int mode;
        private boolean animated;

        public ModeParams(int mode, boolean animated) {
            this.mode = mode;
            this.animated = animated;
        }
    }

    private EventBus2.EventListener2<String> goneItemListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String event, String value) {
            // A null or empty value is ignored. An add event sets the view title to the value and
            // always re-applies the fields. A remove event re-applies them only when mView.hasText
            // reports the value.
            if (!TextUtils.isEmpty(value)) {
                boolean needAnimate = false;
                if (FORM_ADD_GONE_ITEM.equals(event)) {
                    mView.setTitle(value);
                    needAnimate = true;
                } else if (FORM_REMOVE_GONE_ITEM.equals(event)) {
                    needAnimate = mView.hasText(value);
                }
                if (needAnimate) {
                    // Re-applies the field set for the current state without animation.
                    enterMode(formType, pageState == PageState.CONFIRM ? MODE_CONFIRM : MODE_HOMEPAGE);
                }
            }
        }
    };

    private EventBus2.EventListener2<Integer> modeChangeListener = new EventBus2.EventListener2<Integer>() {
        @Override
        public void onEvent(String event, Integer value) {
            if (TextUtils.equals(FORM_MODE_CHANE_EVENT, event)) {
                // The event value is the page mode passed to getShowModel.
                enterMode(formType, value.intValue());
            }
        }
    };

    private EventBus2.EventListener2<ModeParams> modeChangeDataListener = new EventBus2.EventListener2<ModeParams>() {
        @Override
        public void onEvent(String event, ModeParams value) {
            if (TextUtils.equals(FORM_MODE_CHANE_EVENT, event)) {
                // A null payload is skipped.
                if (value != null) {
                    enterMode(formType, value.mode, value.animated);
                }
            }
        }
    };

    private EventBus2.EventListener2<EventBus2.DefaultEvent> animationListener = new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
        @Override
        public void onEvent(String event, EventBus2.DefaultEvent value) {
            // The IN animation enables the send button and the OUT animation disables it. The two
            // page events switch state through the same methods that back presses and initForm
            // use.
            if (FORM_DO_IN_ANIMATION.equals(event)) {
                mView.setSendBtnEnabled(true);
            } else if (FORM_DO_OUT_ANIMATION.equals(event)) {
                mView.setSendBtnEnabled(false);
            } else if (FORM_ENTER_CONFIRM.equals(event)) {
                enterConfirmPage();
            } else if (FORM_BACK_TO_HOME.equals(event)) {
                backToHome();
            }
        }
    };

    /**
     * Only onDown acts: a touch on the map hides the reminder if it is visible. The other
     * callbacks do nothing, and each boolean callback returns false.
     */
    private Map.OnMapGestureListener mapGestureListener = new Map.OnMapGestureListener() {
        @Override
        public boolean onDown(float x, float y) {
            // 隐藏预约时间提醒
            if (mBusinessContext.getUnOpenReminderView().getVisibility() == View.VISIBLE) {
                hideReminder();
            }
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onMapStable() {

        }
    };

    /**
     * Non-null only while it is registered with mContext.
     */
    private BroadcastReceiver sidebarReceiver;
}
