/*
 * Builds the in-trip screen and wires each piece to one top presenter. The screen has a title bar,
 * a banner under it, and a bottom container. That container holds a draggable divider bar with the
 * driver bar and operation panel, plus a button box with the reset-map view. Map gestures, divider
 * drags, driver-bar clicks and presenter calls all pass through needPlayToggleAnimation into
 * showToggleBottomBarAnimation, which publishes collapse or expand events on EventBus2. Size and
 * content changes are debounced through two shared runnables on a main-looper handler; the refresh
 * runnable recomputes the map camera padding from the current view heights. onCreateTopPresenter
 * must run before onCreateViewImpl, because the view setup dereferences mTopPresenter and the
 * component helpers attach child presenters to it.
 */
package com.didi.onecar.template.onservice;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;
import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.IPresenter.BackType;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.banner.BannerComponent;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.onecar.component.driverbar.DriverBarComponent;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.lockscreen.LockScreenComponent;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.MapBestBaseDelegate;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.operation.OperationComponent;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.component.scrollcard.ScrollCardComponent;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.component.sctx.SctxComponent;
import com.didi.onecar.template.common.BottomBarToggler;
import com.didi.onecar.template.common.BottomBarToggler.Cause;
import com.didi.onecar.template.common.HideBottomBarAnimator;
import com.didi.onecar.template.common.MapGestureAdapter;
import com.didi.onecar.template.common.ShowBottomBarAnimator;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.onecar.widgets.divider.DividerLinearLayout;
import com.didi.onecar.widgets.divider.listener.DividerMoveListener;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

import java.util.HashMap;

/**
 * Implements the listener and factory interfaces so that the fragment itself receives several
 * callbacks: banner content changes, driver bar height changes, operation panel size changes and
 * divider drags. It also builds child components on request.
 */
@Keep
public class OnServiceFragment extends AbsNormalFragment implements BannerView.ContentChangeListener, IDriverBarView.ViewCreator, IDriverBarView.HeightChangeListener, OperationView.SizeChangeListener, ScrollCardView.ScrollCardComponentFactory, OnServiceView, DividerMoveListener {
    private static final String TAG = "OnServiceFragment";
    private BannerComponent mBannerComponent;
    private DriverBarComponent mDriverBarComponent;
    private OperationComponent mOperationComponent;
    private MapBestBaseDelegate mResetMapComponent;
    private ScrollCardComponent mScrollCardComponent;
    private MapLineComponent2 mMapLineComponent;
    private RelativeLayout mRootView;
    private CommonTitleBar mTitleBar;
    private DividerLinearLayout mBottomBar;
    private LinearLayout mBottomBarContainer;
    private LinearLayout boxButtons;
    private Map.OnMapGestureListener mMapListener;
    /**
     * Set to true in offerEnterAnimation and cleared when that animator ends; while it is true,
     * needPlayToggleAnimation returns false and map panel toggles are ignored.
     */
    private boolean mPlaySwitchAnimator = false;
    private BottomBarToggler mBottomBarToggler;
    /**
     * Main-looper handler used to debounce mAdjustRunnable and mRefreshRunnable; onDestroyViewImpl
     * clears every message it holds.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private OnServicePresenter mTopPresenter;
    /**
     * Components created with tempDetached set, keyed by name so destroyComponent can detach their
     * presenters; creating the same name again replaces the earlier entry.
     */
    private java.util.Map<String, IComponent> mTempComponents;
    /**
     * Starts false and only changes through setBottomBarCollapsable; it gates the bar toggle on
     * the map-gesture path only.
     */
    private boolean COLLAPSE_BAR = false;
    /**
     * Never reassigned in this class, so a map gesture collapses the banner whenever the banner's
     * drawer is not visible.
     */
    private boolean COLLAPSE_BANNER = true;
    /**
     * Set when a map gesture toggles the panel; refreshMapState publishes false and clears it once
     * the banner drawer is hidden.
     */
    private boolean isFling = false;
    /**
     * Guards onMove so that the reset-map presenter is told about a collapse only once per drag; a
     * valid onEnd resets it, and showToggleBottomBarAnimation overwrites it.
     */
    private boolean isCollapseDriverBar;

    public OnServiceFragment() {
        // Hot-patch instrumentation; never executed.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        // Keeps the reference, because the view setup and every component helper add children to
        // this presenter.
        this.mTopPresenter = new OnServicePresenter(this.getContext(), this.getArguments());
        return this.mTopPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.getBusinessContext().hideUnOpenReminder(true);
    }

    @Override
    @Nullable
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Gives the presenter this fragment as its OnServiceView, so it can call setTitle,
        // setBackVisible, expandOrCollapseBottomBar and setBottomBarCollapsable.
        this.mTopPresenter.setIView(this);
        this.mRootView = (RelativeLayout)inflater.inflate(R.layout.on_service_fragment, container, false);
        this.mTitleBar = (CommonTitleBar)this.mRootView.findViewById(R.id.title_bar);
        this.mTitleBar.setTitleBarLineVisible(8);
        final View titleMiddleView = this.mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        // Raises the title bar and its middle text within the RelativeLayout, so that the views
        // added below it do not draw over them.
        this.mTitleBar.bringToFront();
        titleMiddleView.bringToFront();
        titleMiddleView.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Move accessibility focus to the title once it is laid out.
                if (titleMiddleView != null) {
                    titleMiddleView.setFocusable(true);
                    titleMiddleView.sendAccessibilityEvent(128);
                }

            }
        }, 60L);
        this.parentNoClipChildren(this.mRootView, titleMiddleView);
        this.mTitleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                if (OnServiceFragment.this.mTopPresenter != null) {
                    // The back arrow goes through the presenter's back dispatch, tagged TopLeft,
                    // instead of closing the page directly.
                    OnServiceFragment.this.mTopPresenter.dispatchBackPressed(BackType.TopLeft);
                }

            }
        });
        // Inflated without a parent, so the layout params of its root are not applied;
        // addScrollCardComponent later attaches it to the root with bottom-aligned params.
        this.mBottomBarContainer = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.oc_on_service_bottom_container, (ViewGroup)null);
        this.mBottomBar = (DividerLinearLayout)this.mBottomBarContainer.findViewById(R.id.bottom_bar);
        // The divider bar reports drags to onMove and onEnd.
        this.mBottomBar.setOnMoveListener(this);
        this.mMapListener = new MapGestureAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onTogglePanel(boolean isExpanded) {
                Logger2.log("OnServiceFragment", "map onEnd, playing animation : " + mPlaySwitchAnimator);
                if (!mPlaySwitchAnimator) {
                    isFling = true;
                    EventBus2.getInstance().publish("event_onsevice_fling_map", Boolean.valueOf(true));
                    handleBottomBarContainerTouch(!isExpanded);
                }
            }
        };
        // Paired with the removal in onDestroyViewImpl, so the map does not keep calling into a
        // destroyed view.
        this.getBusinessContext().getMap().addOnMapGestureListener(this.mMapListener);
        // The call order sets the stacking. The banner joins the root before the bottom container,
        // and the driver bar is added to the bottom bar before the operation panel, so it sits
        // above the panel.
        this.initServiceComponent();
        this.addBannerView(this.mRootView);
        this.addDriverBarView(this.mBottomBar);
        this.addOperationPanelView(this.mBottomBar);
        this.boxButtons = (LinearLayout)this.mBottomBarContainer.findViewById(R.id.box_buttons);
        this.addResetMapView(this.boxButtons);
        this.addScrollCardComponent(this.mRootView, this.mBottomBarContainer);
        this.addCarSlidingComponent();
        this.addLockScreenComponent();
        this.initMapLinePresenter();
        return this.mRootView;
    }

    /**
     * Pins the view to the parent's bottom edge at full width and wrapped height.
     */
    private void addScrollCardComponent(ViewGroup parent, View view) {
        // The parent must accept RelativeLayout params; here it is the RelativeLayout root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(view, params);
    }

    @Override
    public void onMove(float offsetY, float margin) {
        if (margin > 0.0F && !this.isCollapseDriverBar) {
            this.isCollapseDriverBar = true;
            if (this.mResetMapComponent != null && this.mResetMapComponent.getPresenter() != null) {
                this.mResetMapComponent.getPresenter().setCollapseOrExpand(margin > 0.0F);
            }
        }

    }

    @Override
    public void onEnd(boolean isValid, boolean isCollapsed) {
        if (isValid) {
            this.isCollapseDriverBar = false;
            this.handleBottomBarFling(!isCollapsed);
        }

    }

    @Override
    public void onChange() {
        if (!this.isDestroyed()) {
            this.mUIHandler.removeCallbacks(this.mRefreshRunnable);
            this.mUIHandler.postDelayed(this.mRefreshRunnable, 200L);
        }

    }

    @Override
    protected void onFirstLayoutDone() {
        if (!this.isDestroyed()) {
            this.mUIHandler.removeCallbacks(this.mAdjustRunnable);
            this.mUIHandler.removeCallbacks(this.mRefreshRunnable);
            this.mUIHandler.post(this.mAdjustRunnable);
            this.mUIHandler.post(this.mRefreshRunnable);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skips the first measurement, when the old size is zero, and changes of width alone. It
        // then waits out the collapse/expand duration so the panel height has settled before
        // adjusting.
        if (oldw != 0 && oldh != 0 && h != oldh && !this.isDestroyed()) {
            this.mUIHandler.removeCallbacks(this.mAdjustRunnable);
            int duration = this.getContext().getResources().getInteger(R.integer.page_collapse_or_expand_duration_mills);
            UiThreadHandler.postDelayed(this.mAdjustRunnable, duration);
        }

    }

    // Recomputes the map padding from the space taken by the title, banner and bottom bar.
    private void refreshMapState() {
        // Ends a fling state once the banner drawer has been hidden, publishing false a single
        // time.
        if (this.mBannerComponent != null && !this.mBannerComponent.getView().isDrawerVisible() && this.isFling) {
            EventBus2.getInstance().publish("event_onsevice_fling_map", Boolean.valueOf(false));
            this.isFling = false;
        }

        int titleHeight = this.mTitleBar != null ? this.mTitleBar.getHeight() : 0;
        int bannerHeight = this.mBannerComponent != null ? this.mBannerComponent.getView().getView().getHeight() : 0;
        int bottomBarHeight = this.mBottomBar != null ? this.mBottomBar.getAdjustHeight() : 0;
        // Example: a 120 px title, a 200 px banner and a 400 px adjusted bottom bar give a top
        // padding of 320 and a bottom padding of 400, with 20 dp on each side.
        int pt = titleHeight + bannerHeight;
        int pb = bottomBarHeight;
        CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        padding.top = pt;
        padding.bottom = pb;
        padding.left = ScreenUtil.dpToPx(this.getContext(), 20.0F);
        padding.right = ScreenUtil.dpToPx(this.getContext(), 20.0F);
        if (this.mResetMapComponent != null && this.mResetMapComponent.getView() != null) {
            this.mResetMapComponent.getPresenter().setPadding(padding);
        }

        if (this.mMapLineComponent != null && this.mMapLineComponent.getPresenter() != null) {
            this.mMapLineComponent.getPresenter().setLogoGravity(85, 0, 0, DisplayUtil.dipToPx(getActivity(), 10.0F), DisplayUtil.dipToPx(getActivity(), 10.0F));
        }

    }

    private void adjustOperationPanelState() {
        // Runs only when the presenter reports the bottom bar as collapsable, and then publishes
        // event_collapse with false.
        if (this.mTopPresenter.isBottomBarCollapsable()) {
            Logger2.log("OnServiceFragment", "adjustOperationPanelStateImpl");
            EventBus2.getInstance().publish("event_collapse", Boolean.valueOf(false));
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Removes the gesture listener and every pending handler message, both runnables included,
        // so that none of them runs after the view is gone; clearViews handles the view fields
        // separately.
        this.getBusinessContext().getMap().removeOnMapGestureListener(this.mMapListener);
        this.mUIHandler.removeCallbacksAndMessages((Object)null);
        if (this.mTempComponents != null) {
            this.mTempComponents.clear();
            this.mTempComponents = null;
        }

        this.mScrollCardComponent = null;
        this.mMapListener = null;
        this.mPlaySwitchAnimator = false;
        this.mTopPresenter = null;
        this.mBottomBarToggler = null;
    }

    private void clearViews() {
        // Nulls the view and component references only when isDestroyed is true;
        // offerExitAnimation calls it after the animator has been given its targets.
        if (this.isDestroyed()) {
            this.mRootView = null;
            this.mTitleBar = null;
            this.mBottomBarContainer = null;
            this.mBottomBar = null;
            this.mResetMapComponent = null;
            this.mBannerComponent = null;
            this.mDriverBarComponent = null;
            this.mOperationComponent = null;
            this.mMapLineComponent = null;
        }

    }

    private PresenterGroup getTopPresenter() {
        return this.mTopPresenter;
    }

    private void initMapLinePresenter() {
        // Map line is attached with no container, so only its presenter joins the tree.
        this.mMapLineComponent = (MapLineComponent2)this.newComponent("map_line", 1010);
        if (this.mMapLineComponent != null) {
            this.initComponent(this.mMapLineComponent, "map_line", (ViewGroup)null, 1010);
            if (this.mMapLineComponent.getPresenter() != null) {
                this.getTopPresenter().addChild(this.mMapLineComponent.getPresenter());
            }
        }

    }

    private void initServiceComponent() {
        // Presenter-only component; no view is placed for it.
        ServiceComponent2 serviceComponent = (ServiceComponent2)this.newComponent("order_svc", 1010);
        if (serviceComponent != null) {
            this.initComponent(serviceComponent, "order_svc", (ViewGroup)null, 1010);
            IPresenter presenter = serviceComponent.getPresenter();
            if (presenter != null) {
                this.mTopPresenter.addChild(presenter);
            }
        }

    }

    private void addResetMapView(LinearLayout container) {
        // The reset-map view is inserted at index 0 of the button box, with margins from dimens,
        // and the fragment is set as its driver bar listener. The field is stored only when a view
        // or a presenter exists, so a null field later means neither was available.
        MapBestBaseDelegate resetMapComponent = (MapBestBaseDelegate)this.newComponent("reset_map", 1010);
        if (resetMapComponent != null) {
            this.initComponent(resetMapComponent, "reset_map", container, 1010);
            MapBestView mapView = resetMapComponent.getView();
            View view = null;
            if (mapView != null) {
                view = mapView.getView();
            }

            if (view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.bottom_bar_left_padding);
                params.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.end_service_reset_map_bottom_margin);
                container.addView(view, 0, params);
                mapView.setDriverBarListener(this);
            }

            IPresenter presenter = resetMapComponent.getPresenter();
            if (presenter != null) {
                this.mTopPresenter.addChild(resetMapComponent.getPresenter());
            }

            if (view != null || presenter != null) {
                this.mResetMapComponent = resetMapComponent;
            }
        }

    }

    private void addBannerView(RelativeLayout container) {
        // Banner is added to the root and given a fixed id; the fragment listens for its content
        // changes to refresh the map padding.
        BannerComponent bannerComponent = (BannerComponent)this.newComponent("banner", 1010);
        if (bannerComponent != null) {
            this.initComponent(bannerComponent, "banner", container, 1010);
            BannerView bannerView = bannerComponent.getView();
            View view = null;
            if (bannerView != null) {
                view = bannerView.getView();
            }

            if (view != null) {
                bannerView.setContentChangeListener(this);
                view.setId(R.id.on_service_banner_view_id);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner sits directly under the title bar.
                params.addRule(RelativeLayout.BELOW, R.id.title_bar);
                container.addView(view, params);
            }

            IPresenter presenter = bannerComponent.getPresenter();
            if (presenter != null) {
                this.mTopPresenter.addChild(bannerComponent.getPresenter());
            }

            if (view != null || presenter != null) {
                this.mBannerComponent = bannerComponent;
            }
        }

    }

    private void addDriverBarView(LinearLayout container) {
        // The driver bar uses the fragment as its view creator and height listener, and a tap
        // anywhere on its view triggers handleBottomBarClicked.
        DriverBarComponent driverBarComponent = (DriverBarComponent)this.newComponent("driver_bar", 1010);
        if (driverBarComponent != null) {
            this.initComponent(driverBarComponent, "driver_bar", container, 1010);
            IDriverBarView driverBarView = driverBarComponent.getView();
            View view = null;
            if (driverBarView != null) {
                view = driverBarView.getView();
            }

            if (view != null) {
                driverBarView.setViewCreator(this);
                driverBarView.setHeightChangeListener(this);
                view.setId(R.id.on_service_driver_view_id);
                container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        OnServiceFragment.this.handleBottomBarClicked();
                    }
                });
            }

            IPresenter presenter = driverBarComponent.getPresenter();
            if (presenter != null) {
                this.mTopPresenter.addChild(presenter);
            }

            if (view != null || presenter != null) {
                this.mDriverBarComponent = driverBarComponent;
            }
        }

    }

    private void addOperationPanelView(LinearLayout container) {
        // Placed after the driver bar in the same LinearLayout; its size changes come back through
        // onSizeChanged.
        OperationComponent operationComponent = (OperationComponent)this.newComponent("operation", 1010);
        if (operationComponent != null) {
            this.initComponent(operationComponent, "operation", container, 1010);
            OperationView operationView = operationComponent.getView();
            View view = null;
            if (operationView != null) {
                view = operationView.getView();
            }

            if (view != null) {
                container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                operationView.setSizeChangeListener(this);
            }

            IPresenter presenter = operationComponent.getPresenter();
            if (presenter != null) {
                this.mTopPresenter.addChild(operationComponent.getPresenter());
            }

            if (view != null || presenter != null) {
                this.mOperationComponent = operationComponent;
            }
        }

    }

    // Uses the car sliding component, falling back to sctx when it has no presenter.
    private void addCarSlidingComponent() {
        CarSlidingComponent2 carSlidingComponent = (CarSlidingComponent2)this.newComponent("car_sliding", 1010);
        CarSlidingPresenter presenter = null;
        if (carSlidingComponent != null) {
            this.initComponent(carSlidingComponent, "car_sliding", (ViewGroup)null, 1010);
            presenter = carSlidingComponent.getPresenter();
        }

        IPresenter slidingPresenter = presenter;
        // sctx is created only when car sliding is missing or has no presenter, so at most one
        // sliding presenter joins the tree.
        if (presenter == null) {
            SctxComponent sctxComponent = (SctxComponent)this.newComponent("sctx", 1010);
            if (sctxComponent != null) {
                this.initComponent(sctxComponent, "sctx", (ViewGroup)null, 1010);
                slidingPresenter = sctxComponent.getPresenter();
            }
        }

        if (slidingPresenter != null) {
            this.mTopPresenter.addChild(slidingPresenter);
        }

    }

    private void addLockScreenComponent() {
        // Presenter-only component; at most its presenter is added.
        LockScreenComponent lockScreenComponent = (LockScreenComponent)this.newComponent("lock_screen", 1010);
        IPresenter presenter = null;
        if (lockScreenComponent != null) {
            this.initComponent(lockScreenComponent, "lock_screen", (ViewGroup)null, 1010);
            presenter = lockScreenComponent.getPresenter();
        }

        if (presenter != null) {
            this.mTopPresenter.addChild(presenter);
        }

    }

    private void handleBottomBarClicked() {
        // A click always passes false as the collapse flag, so it publishes event_expand and
        // schedules a map refresh.
        if (this.needPlayToggleAnimation()) {
            this.showToggleBottomBarAnimation(false, true, Cause.CLICK);
        }

    }

    private void handleBottomBarContainerTouch(boolean resetState) {
        // The banner collapse and the bar toggle are independent. The bar part needs COLLAPSE_BAR,
        // always collapses, and takes resetState from the caller.
        if (this.COLLAPSE_BANNER && this.needPlayShrinkBannerAnimation()) {
            this.showShrinkBannerAnimation();
        }

        if (this.COLLAPSE_BAR && this.needPlayToggleAnimation()) {
            this.showToggleBottomBarAnimation(true, resetState, Cause.MAP);
        }

    }

    private void handleBottomBarFling(boolean expand) {
        if (this.needPlayToggleAnimation()) {
            this.showToggleBottomBarAnimation(expand, true, Cause.FLING);
        }

    }

    private boolean needPlayShrinkBannerAnimation() {
        // True only when a banner view exists and its drawer is not visible.
        boolean hasNoBannerView = this.mBannerComponent == null || this.mBannerComponent.getView() == null;
        return !hasNoBannerView && !this.mBannerComponent.getView().isDrawerVisible();
    }

    private void showShrinkBannerAnimation() {
        int duration = this.getResources().getInteger(R.integer.fragment_switch_duration_mills);
        this.mBannerComponent.getView().collapse();
    }

    private boolean needPlayToggleAnimation() {
        // Returns false when the driver bar view is missing, a toggler reports that it is
        // toggling, or the enter animation is running; every toggle path checks this first.
        boolean isLoading = false;
        boolean hasNoDriverBarView = this.mDriverBarComponent == null || this.mDriverBarComponent.getView() == null;
        boolean isToggling = this.mBottomBarToggler != null && this.mBottomBarToggler.isToggling();
        if (hasNoDriverBarView || isToggling || this.mPlaySwitchAnimator) {
            isLoading = true;
        }

        return !isLoading;
    }

    private void showToggleBottomBarAnimation(boolean isCollapseDriverBar, boolean resetMapState, Cause cause) {
        // Steps in order: record the state, track the cause, tell the presenter, then publish the
        // fling flag as the negation of resetMapState. Next comes event_collapse, which also tells
        // the reset-map presenter, or event_expand. When resetMapState is set, the padding is
        // recomputed after the collapse/expand duration so the final bar height is used.
        Logger2.log("OnServiceFragment", "showToggleBottomBarAnimation : " + (isCollapseDriverBar ? "collapse" : "expand"));
        this.isCollapseDriverBar = isCollapseDriverBar;
        this.report(cause, isCollapseDriverBar);
        this.mTopPresenter.setBottomBarCollapsable2(isCollapseDriverBar);
        EventBus2.getInstance().publish("event_onsevice_fling_map", Boolean.valueOf(!resetMapState));
        if (isCollapseDriverBar) {
            Logger2.log("OnServiceFragment", "publish collapse");
            EventBus2.getInstance().publish("event_collapse", Boolean.valueOf(true));
            if (this.mResetMapComponent != null && this.mResetMapComponent.getPresenter() != null) {
                this.mResetMapComponent.getPresenter().setCollapseOrExpand(isCollapseDriverBar);
            }
        } else {
            Logger2.log("OnServiceFragment", "publish expand");
            EventBus2.getInstance().publish("event_expand", Boolean.valueOf(true));
        }

        if (resetMapState) {
            int duration = this.getContext().getResources().getInteger(R.integer.page_collapse_or_expand_duration_mills);
            UiThreadHandler.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    OnServiceFragment.this.refreshMapState();
                }
            }, duration);
        }

    }

    private void report(Cause cause, boolean collapse) {
        // Only CLICK and FLING are tracked; MAP and SERVER toggles send no event.
        if (cause == Cause.CLICK || cause == Cause.FLING) {
            if (!collapse) {
                EventTracker.track("driverCard_pullOut_ck");
            } else {
                EventTracker.track("driverCard_pullIn_ck");
            }
        }

    }

    @Override
    protected boolean onDialogAction(int action, int event) {
        return false;
    }

    @Override
    public void setBackVisible(boolean visible) {
        if (!this.isDestroyed()) {
            this.mTitleBar.setLeftVisible(visible ? 0 : 8);
        }

    }

    @Override
    public void setTitle(String title) {
        if (!this.isDestroyed()) {
            this.mTitleBar.setTitle(title);
        }

    }

    @Override
    public void expandOrCollapseBottomBar(boolean collapse) {
        if (this.needPlayToggleAnimation()) {
            this.showToggleBottomBarAnimation(collapse, true, Cause.SERVER);
        }

    }

    @Override
    public void setBottomBarCollapsable(boolean collapsable) {
        // Affects only the map-gesture path; clicks, flings and presenter toggles do not read
        // COLLAPSE_BAR.
        Logger2.log("OnServiceFragment", "set bottom bar collapsable : " + collapsable);
        this.COLLAPSE_BAR = collapsable;
    }

    @Override
    protected Animator offerEnterAnimation() {
        // The flag is raised before the animator is built, so gestures during the transition are
        // ignored until the listener clears it at the end.
        this.mPlaySwitchAnimator = true;
        int duration = this.getResources().getInteger(R.integer.fragment_switch_duration_mills);
        View titleMiddleView = this.mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        ViewAnimator setAnimators = new HideBottomBarAnimator();
        setAnimators.setTargets(titleMiddleView, this.mBottomBarContainer);
        setAnimators.setDuration(duration);
        setAnimators.addListener(new ViewAnimator.SimpleAnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                OnServiceFragment.this.mPlaySwitchAnimator = false;
            }
        });
        return setAnimators;
    }

    @Override
    protected Animator offerExitAnimation() {
        // Builds an animator only when isDestroyed is true, then calls clearViews; otherwise it
        // returns null.
        if (!this.isDestroyed()) {
            return null;
        } else {
            int duration = this.getResources().getInteger(R.integer.fragment_switch_duration_mills);
            View titleMiddleView = this.mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
            ViewAnimator setAnimators = new ShowBottomBarAnimator();
            setAnimators.setTargets(titleMiddleView, this.mBottomBarContainer);
            setAnimators.setDuration(duration);
            this.clearViews();
            return setAnimators;
        }
    }

    @Override
    public View getView(ViewGroup parent, int componentId, String componentName) {
        // Creates the named component inside parent, adds its presenter, and returns its root
        // view, or null when the component or its view is missing.
        IComponent component = this.newComponent(componentName, 1010);
        if (component != null) {
            this.initComponent(component, componentName, parent, 1010);
            if (component.getPresenter() != null) {
                this.getTopPresenter().addChild(component.getPresenter());
            }

            if (component.getView() != null) {
                return component.getView().getView();
            }
        }

        return null;
    }

    @Override
    public IComponent createComponent(String componentName, ViewGroup parent, boolean tempDetached) {
        // Uses a different mode value than the other components do. Components created with
        // tempDetached set are recorded so destroyComponent can later detach them.
        IComponent componentDetail = this.newComponent(componentName, 1001);
        if (componentDetail == null) {
            return null;
        } else {
            this.initComponent(componentDetail, componentName, parent, 1001);
            if (componentDetail.getPresenter() != null) {
                this.mTopPresenter.addChild(componentDetail.getPresenter());
            }

            if (tempDetached) {
                if (this.mTempComponents == null) {
                    this.mTempComponents = new HashMap<>();
                }
                this.mTempComponents.put(componentName, componentDetail);
            }

            return componentDetail;
        }
    }

    @Override
    public void destroyComponent(String componentName) {
        if (this.mTempComponents == null) {
            return;
        }
        IComponent component = this.mTempComponents.get(componentName);
        if (component != null) {
            this.mTopPresenter.removeChild(component.getPresenter());
            this.mTempComponents.remove(componentName);
        }

    }

    @Override
    public void heightChange() {
        this.mUIHandler.removeCallbacks(this.mRefreshRunnable);
        this.mUIHandler.postDelayed(this.mRefreshRunnable, 200L);
    }

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending copy; the isDestroyed
     * check skips work that arrives after teardown.
     */
    private Runnable mAdjustRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void run() {
            if (!OnServiceFragment.this.isDestroyed()) {
                OnServiceFragment.this.adjustOperationPanelState();
            }

        }
    };
    /**
     * Shared by onChange, heightChange and onFirstLayoutDone, so each reschedule replaces the
     * pending refresh instead of queueing another.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void run() {
            if (!OnServiceFragment.this.isDestroyed()) {
                OnServiceFragment.this.refreshMapState();
            }

        }
    };
}
