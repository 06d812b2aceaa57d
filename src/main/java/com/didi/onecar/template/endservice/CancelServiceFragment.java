/*
 * Runs the screen shown after a cancelled order: a map with a title bar, an optional banner under
 * it, and one of two bottom panels. The penalty stack is a divider layout holding order-info or
 * driver-bar, operation, pay-entrance and penalty views; the pay panel is a payment view. Each
 * piece is built with newComponent and initComponent, its view is placed in a container, and its
 * presenter joins the CancelServicePresenter tree. The CancelServiceView show methods swap panels
 * with a cross animation and a mask, then remove the old panel. mPlaySwitchAnimator and
 * mBottomBarToggler gate bottom-bar collapse and expand, and a main-thread handler reruns map
 * padding after each layout change.
 */
package com.didi.onecar.template.endservice;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;
import com.didi.onecar.animation.InterpolatedGroupAnimator;
import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.banner.BannerComponent;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.driverbar.DriverBarComponent;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.MapBestBaseDelegate;
import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.operation.OperationComponent;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.component.orderinfobar.AbsOrderInfoBar;
import com.didi.onecar.component.orderinfobar.view.OrderInfoBarView;
import com.didi.onecar.component.payentrance.PayEntranceComponent2;
import com.didi.onecar.component.payentrance.view.PayEntranceView;
import com.didi.onecar.component.payment.PaymentViewCreator;
import com.didi.onecar.component.penalty.PenaltyComponent2;
import com.didi.onecar.component.penalty.view.IPenaltyView;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.template.common.BottomBarToggler;
import com.didi.onecar.template.common.HideBottomBarAnimator;
import com.didi.onecar.template.common.MapGestureAdapter;
import com.didi.onecar.template.common.ShowBottomBarAnimator;
import com.didi.onecar.template.onservice.plugin.OnServiceFirstPlugin;
import com.didi.onecar.template.onservice.plugin.OnServiceSecondPlugin;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.widgets.divider.DividerLinearLayout;
import com.didi.onecar.widgets.divider.listener.DividerMoveListener;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the banner content listener, as the view creator for driver-bar items (see getView at
 * the end), and as the move listener of the penalty divider layout, so those views call straight
 * back into this fragment.
 */
@Keep
public class CancelServiceFragment extends AbsNormalFragment implements BannerView.ContentChangeListener,
        IDriverBarView.ViewCreator, CancelServiceView, DividerMoveListener {

    /**
     * Always true, and passed as is to setExpandClickable on the driver bar in
     * adjustOperationPanelState.
     */
    private static final boolean COLLAPSE_BAR = true;
    /**
     * Set from currentSID() when the view is built and cleared in onDestroyViewImpl.
     */
    private String mCurrentSID;
    /**
     * Keyed by the type argument of getView. Each list holds the components built for driver-bar
     * items, so removeDriverBarComponent can detach their presenters when the bar goes away.
     */
    private SparseArray<List<IComponent>> mDriverBarItems = new SparseArray<List<IComponent>>();

    private RelativeLayout mRootView;
    private CommonTitleBar mTitleBar;
    /**
     * Non-null exactly while the penalty stack is attached. refreshMapState, findBottomBarView and
     * every show method branch on it, and removePenaltyComponents clears it.
     */
    private DividerLinearLayout mPenaltyContainer;
    private FrameLayout mComponentContainer;
    /**
     * Full-screen mask that swallows touches. toggleMask shows it while the pay panel replaces the
     * penalty stack and hides it on the way back.
     */
    private View mMaskView;
    /**
     * Kept in a field because the same instance must be passed to removeOnMapGestureListener in
     * onDestroyViewImpl.
     */
    private Map.OnMapGestureListener mGestureListener;

    private AbsOrderInfoBar mOrderInfoComponent;
    private DriverBarComponent mDriverBarComponent;
    private OperationComponent mOperationPanelComponent;
    private PayEntranceComponent2 mPayEntranceComponent;
    private PenaltyComponent2 mPenaltyComponent;
    private MapLineComponent2 mMapLineComponent;
    private MapBestBaseDelegate mResetMapComponent;
    /**
     * Non-null exactly while the pay panel is attached. It is set in addPayComponent and cleared
     * in removePayComponent.
     */
    private PaymentViewCreator mPayComponent;
    private BannerComponent mBannerComponent;
    private CancelServicePresenter mTopPresenter;

    /**
     * True while a page-switch or enter animation runs. needPlayToggleAnimation and the map
     * gesture callback ignore input while it is set.
     */
    private boolean mPlaySwitchAnimator = false;
    /**
     * Replaced by a new toggler on every toggle. needPlayToggleAnimation reads isToggling() from
     * the latest one to refuse overlapping toggles.
     */
    private BottomBarToggler mBottomBarToggler;

    /**
     * Bound to the main looper so the posted runnables touch views on the UI thread. Each post
     * site calls removeCallbacks first, so a runnable is queued at most once.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Recomputes map padding. Guarded by isDestroyed() because it may be queued when the view is
     * torn down.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void run() {
            if (!isDestroyed()) {
                refreshMapState();
            }
        }
    };
    /**
     * Prepares the operation-panel layout once heights are known, guarded the same way as the
     * refresh runnable.
     */
    private Runnable mAdjustRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void run() {
            if (!isDestroyed()) {
                adjustOperationPanelState();
            }
        }
    };

    public CancelServiceFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        // Kept in a field because every add and remove method below attaches or detaches child
        // presenters through it. onDestroyViewImpl sets it to null.
        mTopPresenter = new CancelServicePresenter(getContext(), getArguments());
        return mTopPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Asks the business context to hide its un-open reminder as soon as the fragment attaches,
        // before any view exists.
        getBusinessContext().hideUnOpenReminder(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the global event-tracking parameter g_PageId to "cancel" when the fragment is
        // created.
        EventTracker.setGlobalParam("g_PageId", (Object) "cancel");
    }

    @Nullable
    @Override
    protected View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化基本视图
        mCurrentSID = currentSID();
        // The cast requires the layout root to be a RelativeLayout. The view is inflated without
        // attaching, because the fragment returns it to its host.
        mRootView = (RelativeLayout) inflater.inflate(R.layout.oc_cancel_service_fragment, container, false);
        mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.title_bar);
        mTitleBar.setTitleBarLineVisible(View.GONE);
        // The middle text view of the title bar; both bringToFront and the delayed accessibility
        // call below act on it.
        View tvTitleBar = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        // 置顶标题，防止被Banner遮住
        mTitleBar.bringToFront();
        tvTitleBar.bringToFront();

        // 延迟让标题可获取焦点，并发送无障碍事件
        tvTitleBar.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                // The view is captured from the enclosing method. The 60 ms delay lets it become
                // focusable after the first layout.
                if (tvTitleBar != null) {
                    tvTitleBar.setFocusable(true);
                    // A hover-enter event from the title lets accessibility services move to it
                    // when the page opens.
                    tvTitleBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        }, 60);
        parentNoClipChildren(mRootView, tvTitleBar);

        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The presenter is set to null in onDestroyViewImpl, so a late click must not
                // reach it.
                if (mTopPresenter != null) {
                    mTopPresenter.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });

        // Holds both bottom panels as siblings: the penalty divider layout and the pay view, each
        // placed at the bottom.
        mComponentContainer = (FrameLayout) mRootView.findViewById(R.id.component_container);
        mGestureListener = new MapGestureAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTogglePanel(boolean expanded) {
                // 页面切换动画期间不处理
                if (!mPlaySwitchAnimator) {
                    handleBottomBarContainerTouch(!expanded);
                }
            }
        };

        // Registered on the shared map, so it must be removed when the view is destroyed, or map
        // gestures would keep calling into this fragment.
        getBusinessContext().getMap().addOnMapGestureListener(mGestureListener);
        mMaskView = mRootView.findViewById(R.id.mask);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while the mask is visible nothing
                // beneath it reacts.
                return true;
            }
        });
        // Only the service, map-line and reset-map components are created here. The bottom panels
        // and the banner appear later through the CancelServiceView show methods.
        initServiceComponent();
        // 添加底图组件
        addEndServiceMapComponent();
        addResetMapComponent();
        return mRootView;
    }

    @Override
    public void onMove(float dx, float dy) {
        // NOT NEEDED
    }

    @Override
    public void onEnd(boolean isFling, boolean isExpand) {
        // Only a fling changes the bar; a drag that ends without one is ignored. isExpand is
        // inverted as in the map gesture callback.
        if (isFling) {
            handleBottomBarFling(!isExpand);
        }
    }

    @Override
    public void onChange() {
    }

    @Override
    protected void onFirstLayoutDone() {
        if (!isDestroyed()) {
            mUIHandler.removeCallbacks(mAdjustRunnable);
            mUIHandler.removeCallbacks(mRefreshRunnable);
            mUIHandler.post(mAdjustRunnable);
            mUIHandler.post(mRefreshRunnable);
        }
    }

    /**
     * A one-shot listener. On the next banner content change it puts the fragment back as the
     * banner's listener. showShrinkBannerAnimation installs it when the bar collapses.
     */
    private BannerView.ContentChangeListener mNoRefreshListener = new BannerView.ContentChangeListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onChange() {
            if (mBannerComponent != null) {
                mBannerComponent.getView().setContentChangeListener(CancelServiceFragment.this);
            }
        }
    };

    private void addBannerView(RelativeLayout container) {
        // A null component, or a component with no view, leaves mBannerComponent null, so
        // refreshMapState adds no banner height.
        final BannerComponent component = (BannerComponent) newComponent("banner", 1020);
        if (component != null) {
            initComponent(component, "banner", container, 1020);
            BannerView bannerView = component.getView();
            View bannerView1 = bannerView != null ? bannerView.getView() : null;
            if (bannerView1 != null) {
                bannerView.setContentChangeListener(this);
                bannerView1.setId(R.id.end_service_banner_view_id);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placed under the title bar in the root RelativeLayout. The earlier bringToFront
                // calls keep the title drawn above it.
                lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
                container.addView(bannerView1, lp);
                // The field is set only after the view is attached, so every non-null
                // mBannerComponent has a view whose height refreshMapState can read.
                mTopPresenter.addChild(component.getPresenter());
                mBannerComponent = component;
            }
        }
    }

    private void refreshMapState() {
        // The top gap is the title height plus the banner height. The bottom gap is the penalty
        // stack's adjust height, else the pay view height, else 0. Example: a 120 px title, a 200
        // px banner and an adjust height of 540 give padding top 320, bottom 540.
        int topGap = 0;
        int bottomGap = 0;
        topGap += mTitleBar != null ? mTitleBar.getHeight() : 0;
        topGap += mBannerComponent != null ? mBannerComponent.getView().getView().getHeight() : 0;
        // While both panels exist, during a switch animation, the penalty stack wins.
        boolean isPenaltyState = mPenaltyContainer != null;
        boolean isPayState = mPayComponent != null;

        if (isPenaltyState) {
            bottomGap = mPenaltyContainer.getAdjustHeight();
        } else if (isPayState) {
            bottomGap = mPayComponent.getView().getView().getHeight();
        }

        CameraOptions.Padding2 padding2 = new CameraOptions.Padding2();
        padding2.top = topGap;
        padding2.bottom = bottomGap;
        Logger2.error("oc_dev", "cancel fragment  top " + topGap + " bottom " + bottomGap);
        if (mResetMapComponent != null) {
            // The padding goes to the reset-map presenter, which frames the map camera between the
            // title area and the bottom panel.
            mResetMapComponent.getPresenter().setPadding(padding2);
        }
        if (mMapLineComponent != null && mMapLineComponent.getPresenter() != null) {
            // Anchors the map logo at the bottom right with 10 dp margins, for example 30 px on
            // each side at density 3.
            mMapLineComponent.getPresenter().setLogoGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0,
                    DisplayUtil.dipToPx(getActivity(), 10.0F), DisplayUtil.dipToPx(getActivity(), 10.0F));
        }
    }

    /**
     * 调整气泡的位置
     */
    private void adjustOperationPanelState() {
        // Runs only when the presenter reports service enabled and a driver bar exists. The driver
        // bar exists only in the stack built by showPenaltyViewWithDriverBar.
        if (mTopPresenter.isServiceEnabled() && mDriverBarComponent != null && mDriverBarComponent.getView() != null) {
            mDriverBarComponent.getView().setExpandClickable(COLLAPSE_BAR);
            if (mOperationPanelComponent != null) {
                // 记录下操作面板的位置。供动画使用
                final View operationPanel = mOperationPanelComponent.getView().getView();
                // The operation panel is only ever added to mPenaltyContainer, and both fields are
                // cleared together, so the container is set here. In the driver-bar stack the view
                // after the panel is the pay entrance.
                View payEntrance = mPenaltyContainer.getViewAfter(operationPanel);
                // The panel and the next view are hidden, and the views below move down by their
                // combined height. Example: a 180 px panel and a 120 px entrance move the entrance
                // and driver bar down by 300 px.
                int distance = operationPanel.getHeight() + payEntrance.getHeight();
                // 先隐藏，并设置好位移
                operationPanel.setScaleY(0);
                operationPanel.setVisibility(View.INVISIBLE);

                payEntrance.setTranslationY(distance);
                payEntrance.setVisibility(View.INVISIBLE);

                mDriverBarComponent.getView().getView().setTranslationY(distance);
            }
        }
    }

    private void initServiceComponent() {
        ServiceComponent2 orderServiceComponent = (ServiceComponent2) newComponent("order_svc", 1020);
        if (orderServiceComponent != null) {
            // A null parent: this component adds no view, only its presenter joins the tree.
            initComponent(orderServiceComponent, "order_svc", null, 1020);
            IPresenter presenter = orderServiceComponent.getPresenter();
            if (presenter != null) {
                mTopPresenter.addChild(presenter);
            }
        }
    }

    private DividerLinearLayout createAndAddContainer(FrameLayout container) {
        // A vertical, wrap-content layout with bottom gravity inside the frame, so it grows upward
        // from the screen bottom as children are added.
        DividerLinearLayout penaltyContainer = (DividerLinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.oc_divider_linear_layout_item, container, false);
        penaltyContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        container.addView(penaltyContainer, lp);
        return penaltyContainer;
    }

    private void addOrderInfoComponent(LinearLayout container) {
        final AbsOrderInfoBar component = (AbsOrderInfoBar) newComponent("order_info_bar", 1020);
        if (component != null) {
            initComponent(component, "order_info_bar", container, 1020);
            OrderInfoBarView bubbleView = component.getView();
            View bubbleContainer = bubbleView != null ? bubbleView.getView() : null;
            if (bubbleContainer != null) {
                // The field is set before the presenter is added, and only when a view exists.
                // removePenaltyComponents relies on it to detach the presenter.
                mOrderInfoComponent = component;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bubbleContainer.setId(R.id.cancel_service_order_info_view_id);
                container.addView(bubbleContainer, lp);
                mTopPresenter.addChild(mOrderInfoComponent.getPresenter());
            }
        }
    }

    private void addDriverBarComponent(LinearLayout container) {
        DriverBarComponent component = (DriverBarComponent) newComponent("driver_bar", 1020);
        if (component != null) {
            initComponent(component, "driver_bar", container, 1020);
            IDriverBarView detailsView = component.getView();
            View detailsViewContainer = detailsView != null ? detailsView.getView() : null;
            if (detailsViewContainer != null) {
                // Item views of the driver bar are requested from this fragment's getView, which
                // records them in mDriverBarItems.
                detailsView.setViewCreator(this);
                detailsViewContainer.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // A tap on the bar asks for a collapse, through the same guard as every
                        // other toggle.
                        handleBottomBarClicked();
                    }
                });
                mDriverBarComponent = component;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailsViewContainer.setId(R.id.cancel_service_order_info_view_id);
                container.addView(detailsViewContainer, lp);
                mTopPresenter.addChild(mDriverBarComponent.getPresenter());
            }
        }
    }

    private void addOperationPanelComponent(LinearLayout container) {
        // Built like the order-info bar. adjustOperationPanelState and the toggler use
        // mOperationPanelComponent, so it stays null when no view is produced.
        OperationComponent component = (OperationComponent) newComponent("operation", 1020);
        if (component != null) {
            initComponent(component, "operation", container, 1020);
            OperationView operationPanel = component.getView();
            View operationPanelContainer = operationPanel != null ? operationPanel.getView() : null;
            if (operationPanelContainer != null) {
                mOperationPanelComponent = component;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                operationPanelContainer.setId(R.id.cancel_service_operation_view_id);
                container.addView(operationPanelContainer, lp);
                mTopPresenter.addChild(component.getPresenter());
            }
        }
    }

    private void addPenaltyComponent(LinearLayout container) {
        // The penalty view goes last in both stacks, under whichever rows were added before it.
        PenaltyComponent2 component = (PenaltyComponent2) newComponent("penalty", 1020);
        if (component != null) {
            initComponent(component, "penalty", container, 1020);
            IPenaltyView panelSettle = component.getView();
            View panelSettleContainer = panelSettle != null ? panelSettle.getView() : null;
            if (panelSettleContainer != null) {
                mPenaltyComponent = component;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                panelSettleContainer.setId(R.id.cancel_service_penalty_view_id);
                container.addView(panelSettleContainer, lp);
                mTopPresenter.addChild(component.getPresenter());
            }
        }
    }

    private void addPayComponent(FrameLayout container) {
        // Unlike the penalty rows, the pay view goes straight into mComponentContainer,
        // bottom-aligned. It overlaps the penalty stack until the switch animation ends and one of
        // them is removed.
        PaymentViewCreator component = (PaymentViewCreator) newComponent("payment", 1020);
        if (component != null) {
            initComponent(component, "payment", container, 1020);
            ViewProvider viewProvider = component.getView();
            View payViewContainer = viewProvider != null ? viewProvider.getView() : null;
            if (payViewContainer != null) {
                mPayComponent = component;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                payViewContainer.setId(R.id.end_service_pay_view_id);
                container.addView(payViewContainer, lp);
                mTopPresenter.addChild(mPayComponent.getPresenter());
            }
        }
    }

    /**
     * 添加地图组件
     */
    private void addEndServiceMapComponent() {
        // The map line has no view container. Only its presenter joins the tree, and
        // refreshMapState later sets its logo gravity.
        mMapLineComponent = (MapLineComponent2) newComponent("map_line", 1020);
        if (mMapLineComponent != null) {
            initComponent(mMapLineComponent, "map_line", null, 1020);
            if (mMapLineComponent.getPresenter() != null) {
                mTopPresenter.addChild(mMapLineComponent.getPresenter());
            }
        }
    }

    // 添加重置底图组件
    private void addResetMapComponent() {
        // Its presenter receives the padding from refreshMapState and the collapse state from
        // handleBottomBarFling.
        mResetMapComponent = (MapBestBaseDelegate) newComponent("reset_map", 1020);
        if (mResetMapComponent != null) {
            initComponent(mResetMapComponent, "map_line", null, 1020);
            if (mResetMapComponent.getPresenter() != null) {
                mTopPresenter.addChild(mResetMapComponent.getPresenter());
            }
        }
    }

    private void addPayEntranceComponentView(LinearLayout container) {
        // Added only in the driver-bar stack, where it must sit directly after the operation panel
        // for getViewAfter in adjustOperationPanelState.
        PayEntranceComponent2 component = (PayEntranceComponent2) newComponent("pay_entrance", 1020);
        if (component != null) {
            initComponent(component, "pay_entrance", container, 1020);
            PayEntranceView payEntranceView = component.getView();
            View payEntranceViewContainer = payEntranceView != null ? payEntranceView.getView() : null;
            if (payEntranceViewContainer != null) {
                mPayEntranceComponent = component;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                payEntranceViewContainer.setId(R.id.cancel_service_pay_entrance_view_id);
                container.addView(payEntranceViewContainer, lp);
                mTopPresenter.addChild(mPayEntranceComponent.getPresenter());
            }
        }
    }

    private void removePayComponent() {
        // Clearing the field lets showPayView add the panel again, and stops refreshMapState and
        // findBottomBarView from using a detached view.
        if (mPayComponent != null) {
            mComponentContainer.removeView(mPayComponent.getView().getView());
            mTopPresenter.removeChild(mPayComponent.getPresenter());
            mPayComponent = null;
        }
    }

    private void removePenaltyComponents() {
        // Does nothing when no stack is attached. Otherwise the container is detached from its
        // parent and each child presenter is removed before the fields are cleared.
        if (mPenaltyContainer != null) {
            ((ViewGroup) mPenaltyContainer.getParent()).removeView(mPenaltyContainer);
            mPenaltyContainer = null;
            if (mOrderInfoComponent != null && mOrderInfoComponent.getPresenter() != null) {
                mTopPresenter.removeChild(mOrderInfoComponent.getPresenter());
            }
            if (mDriverBarComponent != null && mDriverBarComponent.getPresenter() != null) {
                // Goes through removeDriverBarComponent so the presenters of the bar's item
                // components are removed too.
                removeDriverBarComponent(mDriverBarComponent);
            }
            if (mPenaltyComponent != null && mPenaltyComponent.getPresenter() != null) {
                mTopPresenter.removeChild(mPenaltyComponent.getPresenter());
            }
            if (mOperationPanelComponent != null && mOperationPanelComponent.getPresenter() != null) {
                mTopPresenter.removeChild(mOperationPanelComponent.getPresenter());
            }
            if (mPayEntranceComponent != null && mPayEntranceComponent.getPresenter() != null) {
                mTopPresenter.removeChild(mPayEntranceComponent.getPresenter());
            }
            // The fields are cleared without null checks, so a later showPenaltyView or
            // showPenaltyViewWithDriverBar starts from an empty state.
            mDriverBarComponent = null;
            mPayEntranceComponent = null;
            mOrderInfoComponent = null;
            mPenaltyComponent = null;
            mOperationPanelComponent = null;
        }
    }

    /**
     * 删除司乘组件
     */
    private void removeDriverBarComponent(DriverBarComponent component) {
        // Also removes the presenters of the items listed for this bar, looked up by the bar
        // view's hashCode, which it passes as the item type. A missing entry gives size 0 and
        // nothing more is removed.
        if (component != null && component.getPresenter() != null) {
            mTopPresenter.removeChild(component.getPresenter());
            int id = component.getView().hashCode();
            List<IComponent> items = mDriverBarItems.get(id);
            mDriverBarItems.remove(id);

            int size = items != null ? items.size() : 0;
            for (int i = 0; i < size; i++) {
                IComponent item = items.get(i);
                if (item != null && item.getPresenter() != null) {
                    mTopPresenter.removeChild(item.getPresenter());
                }
            }
        }
    }

    /**
     * 第一步：添加订单信息、操作面板和投诉组件。
     * 第二步：播放切换动画，结束后移除底部的支付组件。
     */
    @Override
    public void showPenaltyView() {
        // Repeated calls do nothing while a stack exists. showPaySuccessView also lands here.
        if (mPenaltyContainer == null) {
            mPenaltyContainer = createAndAddContainer(mComponentContainer);
            mPenaltyContainer.setOnMoveListener(this);
            addOrderInfoComponent(mPenaltyContainer);
            addOperationPanelComponent(mPenaltyContainer);
            addPenaltyComponent(mPenaltyContainer);
            // The switch animation and mask fade run only when the pay panel is showing; otherwise
            // the new stack just appears.
            if (mPayComponent != null) {
                toggleMask(false, mMaskView);
                // The new container is the first animator target and the pay view the second. The
                // animator starts after the container's first layout.
                playPageSwitchAnimator(mPenaltyContainer, mPayComponent.getView().getView(), new ViewAnimator.SimpleAnimatorListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the stack is in place the pay panel is dropped, and padding is
                        // recomputed from the stack's height.
                        removePayComponent();
                        mUIHandler.removeCallbacks(mRefreshRunnable);
                        mUIHandler.post(mRefreshRunnable);
                    }
                });
            }
        }
    }

    /**
     * 第一步：添加司乘信息、操作面板、支付入口和投诉组件。
     * 第二步：播放切换动画，结束后移除底部的支付组件。
     */
    @Override
    public void showPenaltyViewWithDriverBar() {
        if (mPenaltyContainer == null) {
            mPenaltyContainer = createAndAddContainer(mComponentContainer);
            mPenaltyContainer.setOnMoveListener(this);
            // Children are stacked top to bottom in call order: driver bar, operation panel, pay
            // entrance, penalty.
            addDriverBarComponent(mPenaltyContainer);
            addOperationPanelComponent(mPenaltyContainer);
            addPayEntranceComponentView(mPenaltyContainer);
            addPenaltyComponent(mPenaltyContainer);
            if (mPayComponent != null) {
                toggleMask(false, mMaskView);
                playPageSwitchAnimator(mPenaltyContainer, mPayComponent.getView().getView(), new ViewAnimator.SimpleAnimatorListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removePayComponent();
                        mUIHandler.removeCallbacks(mRefreshRunnable);
                        mUIHandler.post(mRefreshRunnable);
                    }
                });
                // A one-shot layout listener: after the stack's first layout it posts the adjust
                // runnable, which needs real heights. It removes itself so it runs once, and only
                // when switching from the pay panel.
                mPenaltyContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onGlobalLayout() {
                        if (!isDestroyed()) {
                            mPenaltyContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            mUIHandler.removeCallbacks(mAdjustRunnable);
                            mUIHandler.post(mAdjustRunnable);
                        }
                    }
                });
            }
        }
    }

    /**
     * 第一步：添加订单支付组件
     * 第二步：打开遮罩
     * 第三步：播放切换动画，结束后移除底部的投诉场景。
     */
    @Override
    public void showPayView() {
        if (mPayComponent == null) {
            addPayComponent(mComponentContainer);
            // If the payment component could not be built, mPayComponent stays null and nothing
            // else happens. With no penalty stack the pay view just appears, without mask or
            // animation.
            if (mPayComponent != null && mPenaltyContainer != null) {
                // 打开遮罩
                toggleMask(true, mMaskView);
                // 播放进场动画
                playPageSwitchAnimator(mPayComponent.getView().getView(), mPenaltyContainer, new ViewAnimator.SimpleAnimatorListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view may be destroyed before the animation ends, and then
                        // mTopPresenter is null.
                        if (mTopPresenter != null) {
                            removePenaltyComponents();
                        }
                        // Padding is recomputed once the stack is gone, so the bottom gap becomes
                        // the pay view height.
                        mUIHandler.removeCallbacks(mRefreshRunnable);
                        mUIHandler.post(mRefreshRunnable);
                    }
                });
            }
        }
    }

    @Override
    public void showPaySuccessView() {
        // After payment the penalty stack without the driver bar replaces the pay panel.
        showPenaltyView();
    }

    @Override
    public void showBannerView() {
        // Attached to the root rather than the component container so its layout rule can place it
        // under the title bar.
        addBannerView(mRootView);
    }

    @Override
    protected void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        // A null token clears every pending runnable and message on this handler, including the
        // adjust and refresh posts.
        mUIHandler.removeCallbacksAndMessages(null);
        getBusinessContext().getMap().removeOnMapGestureListener(mGestureListener);
        mCurrentSID = null;
        mPlaySwitchAnimator = false;
        mBottomBarToggler = null;
        // The views and components are kept here; clearViews drops them later from
        // offerExitAnimation.
        mTopPresenter = null;
    }

    /**
     * Acts only after isDestroyed() is true, so views still on screen keep their references.
     */
    private void clearViews() {
        if (isDestroyed()) {
            mRootView = null;
            mTitleBar = null;
            mPenaltyContainer = null;
            mComponentContainer = null;
            mMaskView = null;
            mOrderInfoComponent = null;
            mDriverBarComponent = null;
            mOperationPanelComponent = null;
            mPayEntranceComponent = null;
            mPenaltyComponent = null;
            mMapLineComponent = null;
            mPayComponent = null;
            mBannerComponent = null;
        }
    }

    @Override
    public void expandOrCollapseBottomBar(boolean expand) {
        // A server request is dropped while a toggle or page switch is running, or when there is
        // no driver bar.
        if (needPlayToggleAnimation()) {
            showToggleBottomBarAnimation(expand, true, BottomBarToggler.Cause.SERVER);
        }
    }

    private void handleBottomBarClicked() {
        if (needPlayToggleAnimation()) {
            showToggleBottomBarAnimation(false, true, BottomBarToggler.Cause.CLICK);
        }
    }

    /**
     * The banner drawer is revealed first when it is hidden. The bar toggle then always asks for
     * expansion, and isExpand only decides whether padding is refreshed after it.
     */
    private void handleBottomBarContainerTouch(boolean isExpand) {
        if (needPlayShrinkBannerAnimation()) {
            showShrinkBannerAnimation(isExpand);
        }

        if (needPlayToggleAnimation()) {
            showToggleBottomBarAnimation(true, isExpand, BottomBarToggler.Cause.MAP);
        }
    }

    private void handleBottomBarFling(boolean isExpand) {
        if (needPlayToggleAnimation()) {
            // 同步重置地图组件的展开/收起状态
            if (mResetMapComponent != null && mResetMapComponent.getView() != null) {
                // Keeps the reset-map control in step with the direction of the fling before the
                // bar animates.
                mResetMapComponent.getPresenter().setCollapseOrExpand(isExpand);
            }

            showToggleBottomBarAnimation(isExpand, true, BottomBarToggler.Cause.FLING);
        }
    }

    private boolean needPlayShrinkBannerAnimation() {
        // True only when a banner view exists and its drawer is not visible.
        boolean flag = mBannerComponent == null || mBannerComponent.getView() == null;
        return !flag && !mBannerComponent.getView().isDrawerVisible();
    }

    private void showShrinkBannerAnimation(boolean isExpand) {
        int time = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        // On collapse, the one-shot listener takes the banner's next content change, so that
        // change only puts the fragment back as listener.
        if (!isExpand) {
            mBannerComponent.getView().setContentChangeListener(mNoRefreshListener);
        }
        // The drawer is shown after one page-switch duration.
        mBannerComponent.getView().setVisibleDelayed(true, time);
    }

    private boolean needPlayToggleAnimation() {
        // All three must hold: a driver bar view exists, no toggler is mid-toggle, and no page
        // switch is running.
        boolean flag = mDriverBarComponent == null || mDriverBarComponent.getView() == null;
        boolean isTogglerWorking = mBottomBarToggler != null && mBottomBarToggler.isToggling();
        return !flag && !isTogglerWorking && !mPlaySwitchAnimator;
    }

    /**
     * Every caller first passes needPlayToggleAnimation, so mDriverBarComponent and its view are
     * non-null here.
     */
    private void showToggleBottomBarAnimation(boolean isExpand, boolean triggerMapAnimation, BottomBarToggler.Cause cause) {
        // The presenter's service-enabled state follows the requested direction;
        // adjustOperationPanelState reads it.
        mTopPresenter.setServiceEnabled(isExpand);
        mBottomBarToggler = new BottomBarToggler(getContext(), isExpand);
        mBottomBarToggler.setCause(cause);
        // Only when requested, the end of the toggle queues a single padding refresh.
        if(triggerMapAnimation) {
            mBottomBarToggler.setCallback(new BottomBarToggler.ToggleCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onToggleEnd() {
                    mUIHandler.removeCallbacks(mRefreshRunnable);
                    mUIHandler.post(mRefreshRunnable);
                }
            });
        }
        mBottomBarToggler.setDividerLayout(mPenaltyContainer);
        mBottomBarToggler.setDriverBarView(mDriverBarComponent.getView());
        // The operation panel is an optional extra view; the toggle runs without it.
        if (mOperationPanelComponent != null) {
            mBottomBarToggler.setExtraView(mOperationPanelComponent.getView().getView());
        }
        mBottomBarToggler.toggle();
    }


    /**
     * 进场&渐变动画，在fromView布局完成后开始
     */
    private void playPageSwitchAnimator(final View fromView, final View toView, Animator.AnimatorListener listener) {
        // The second view is drawn above the first while both animate.
        toView.bringToFront();
        // Set before any listener is added and cleared by the last listener on end, so toggles
        // stay blocked for the whole animation.
        mPlaySwitchAnimator = true;
        final ViewAnimator animator = new InterpolatedGroupAnimator();
        animator.setTargets(fromView, toView);
        animator.setDuration(getResources().getInteger(R.integer.fragment_switch_duration_mills));
        animator.addListener(listener);
        animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mPlaySwitchAnimator = false;
            }
        });
        // Starting waits for the first view's next global layout so its size is known. The
        // listener removes itself, so the animator starts once; the flag reset also waits on that
        // layout pass.
        ViewTreeObserver vto = fromView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onGlobalLayout() {
                fromView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animator.start();
            }
        });
    }

    /**
     * 遮罩rootView
     */
    private void toggleMask(final boolean isShow, final View maskView) {
        ViewAnimator animator;
        // Showing uses one plugin animator and hiding the other. The mask becomes visible at the
        // start of a show and gone at the end of a hide, so it stays visible for the whole of
        // either animation.
        if (isShow) {
            animator = new OnServiceFirstPlugin();
        } else {
            animator = new OnServiceSecondPlugin();
        }
        animator.setTargets(maskView);
        animator.setDuration(getResources().getInteger(R.integer.fragment_switch_duration_mills));
        animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    maskView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    maskView.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    public void setTitle(String title) {
        // Calls after the view is destroyed are ignored.
        if (!isDestroyed()) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void setBackVisible(boolean backVisible) {
        // A hidden back arrow uses GONE, so it takes no space in the title bar.
        if (!isDestroyed()) {
            mTitleBar.setLeftVisible(backVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected Animator offerEnterAnimation() {
        // With no bottom panel there is no enter animation and the flag is left alone.
        View bottomBarView = findBottomBarView();
        if (bottomBarView == null) {
            return null;
        }
        // Toggles stay blocked until the enter animation ends.
        mPlaySwitchAnimator = true;
        int time = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        View title = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        ViewAnimator animator = new HideBottomBarAnimator();
        animator.setTargets(title, bottomBarView);
        animator.setDuration(time);
        animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPlaySwitchAnimator = false;
            }
        });
        return animator;
    }

    @Override
    protected Animator offerExitAnimation() {
        // Returns an animation only once isDestroyed() is true; before that the result is null.
        if (!isDestroyed()) {
            return null;
        }
        View bottomBarView = findBottomBarView();
        if (bottomBarView == null) {
            return null;
        }
        int time = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        View title = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        ViewAnimator animator = new ShowBottomBarAnimator();
        animator.setTargets(title, bottomBarView);
        animator.setDuration(time);
        // The animator already holds the title and bottom-bar views, so dropping the fields leaves
        // them reachable by the animation.
        clearViews();
        return animator;
    }

    private View findBottomBarView() {
        View bottomBar;
        // The penalty stack is preferred, then the pay view. If neither exists the result is null,
        // and both animation offers return null.
        if (mPenaltyContainer != null) {
            bottomBar = mPenaltyContainer;
        } else {
            bottomBar = null;
            if (mPayComponent != null) {
                ViewProvider pageView = mPayComponent.getView();
                if (pageView != null && pageView.getView() != null) {
                    bottomBar = pageView.getView();
                }
            }
        }
        return bottomBar;
    }

    /**
     * 被Fragment加载的IPresenter要添加到Fragment的Presenter中去
     */
    @Override
    public View getView(ViewGroup parent, int type, String componentId) {
        // Builds the item component named by componentId into the given parent and adds its
        // presenter to the tree. It records the component under type so removeDriverBarComponent
        // can detach it later, and returns its view or null.
        IComponent component = newComponent(componentId, 1020);
        View view = null;
        if (component != null) {
            initComponent(component, componentId, parent, 1020);
            if (component.getPresenter() != null) {
                mTopPresenter.addChild(component.getPresenter());
            }

            List<IComponent> components = mDriverBarItems.get(type);
            // A list per type is created on first use. Later calls with the same type append, so
            // repeated ids give repeated entries.
            if (components == null) {
                components = new LinkedList<IComponent>();
                mDriverBarItems.put(type, components);
            }
            components.add(component);
            view = component.getView() != null ? component.getView().getView() : null;
        }
        return view;
    }

}
