/*
 * Fragment for the wait-for-response page. It inflates the layout and title bar, then creates
 * components (service, banner, operation panel, car sliding, reset map, info window, map line),
 * each through newComponent with id 1005. Each component's presenter is attached as a child of the
 * WaitRspPresenter built in onCreateTopPresenter, so these steps rely on that presenter already
 * existing. The map camera padding comes from the measured heights of the title bar, banner and
 * operation panel. mRefreshRunnable recomputes it once after first layout and again, debounced,
 * after each banner content change. The enter and exit animations act on the title text and the
 * bottom bar container. Pending handler work is dropped when the view is destroyed.
 */
package com.didi.onecar.template.waitrsp;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.banner.BannerComponent;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.onecar.component.infowindow.InfoWindowComponent;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.MapBestBaseDelegate;
import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.operation.OperationComponent;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.template.common.HideBottomBarAnimator;
import com.didi.onecar.template.common.ShowBottomBarAnimator;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

/**
 * Implements the banner content listener so that banner size changes can trigger a map padding
 * refresh.
 */
@Keep
public class WaitRspFragment extends AbsNormalFragment implements BannerView.ContentChangeListener,
        WaitRspView {
    private RelativeLayout mRootView;
    private CommonTitleBar mTitleBar;
    private LinearLayout mTopContainer;
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarContainer;
    private WaitRspPresenter mTopPresenter;
    private BannerComponent mBannerComponent;
    private OperationComponent mOperationPanelComponent;
    private MapLineComponent2 mMapLineComponent;
    private MapBestBaseDelegate mResetMapComponent;
    private InfoWindowComponent mInfoWindowComponent;
    /**
     * Bound to the main looper. It carries only mRefreshRunnable and is emptied in
     * onDestroyViewImpl.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());


    @Override
    protected PresenterGroup onCreateTopPresenter() {
        // Kept in a field because the component setup in onCreateViewImpl adds children to it, and
        // the back listener dispatches through it.
        mTopPresenter = new WaitRspPresenter(getContext(),getArguments());
        return mTopPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBusinessContext().hideUnOpenReminder(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.track("g_PageId", (Object) "wait");
    }

    @Nullable
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (RelativeLayout) inflater.inflate(R.layout.oc_wait_response_fragment, container, false);
        mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.oc_title_bar);
        mTitleBar.setTitleBarLineVisible(View.GONE);
        mTitleBar.setTitle(R.string.oc_waitrsp_title);
        // The centre title text view is looked up once and reused for bringing it to the front and
        // for the delayed accessibility event.
        final View titleView = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        mTitleBar.bringToFront();
        titleView.bringToFront();
        // 延迟让标题获取无障碍焦点
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // titleView is a captured final local, so this check only guards against
                // findViewById having returned null.
                if (titleView != null) {
                    titleView.setFocusable(true);
                    titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        }, 60L);
        parentNoClipChildren(mRootView, titleView);
        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTopPresenter is nulled in onDestroyViewImpl, so a click after that point is
                // ignored.
                if (mTopPresenter != null) {
                    mTopPresenter.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });
        // The back arrow starts hidden. The listener above only matters if something shows it
        // again.
        mTitleBar.setLeftVisible(View.GONE);

        mTopContainer = (LinearLayout) mRootView.findViewById(R.id.oc_ll_top_parent);
        mBottomBarContainer = (LinearLayout) mRootView.findViewById(R.id.oc_ll_bottom_container);
        mBottomBar = (LinearLayout) mRootView.findViewById(R.id.oc_ll_bottom_parent);

        // The service component gets no container, so it contributes only a presenter and no view.
        initServiceComponent();

        addTopBannerComponent(mTopContainer);
        //添加底部操作组件
        addBottomOperationFunComponent(mBottomBar);

        //添加车辆滑动组件
        addCarSlidingComponent();

        addResetMapComponent(mBottomBarContainer);

        initInfoWindowPresenter();
        initMapPresenter();


        return mRootView;
    }

    @Override
    public void onChange() {
        // Banner callbacks can arrive after destruction. Returning here keeps a refresh from being
        // queued on a dead fragment.
        if (isDestroyed()) {
            return;
        }
        // Removing before re-posting debounces changes. For example, three changes 30 ms apart
        // give a single refresh 100 ms after the last one.
        mUIHandler.removeCallbacks(mRefreshRunnable);
        mUIHandler.postDelayed(mRefreshRunnable, 100L);
    }

    @Override
    protected void onFirstLayoutDone() {
        if (isDestroyed()) {
            return;
        }
        // Heights are measured by now, so any pending delayed refresh is replaced with an
        // immediate one.
        mUIHandler.removeCallbacks(mRefreshRunnable);
        mUIHandler.post(mRefreshRunnable);
    }

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because the posted Runnable can run after the fragment is destroyed.
            if (!isDestroyed()) {
                refreshMapState();
            }
        }
    };

    private void refreshMapState() {
        // Missing parts count as 0. For example, title 150 px plus banner 200 px gives top 350,
        // and an operation panel of 400 px gives bottom 400.
        int topPadding = mTitleBar!=null?mTitleBar.getHeight():0;
        // mBannerComponent is assigned only when its view and root view are non-null, so this
        // double getView is non-null whenever the field is set.
        View banner = mBannerComponent!=null?mBannerComponent.getView().getView():null;
        topPadding = topPadding + (banner != null ? banner.getHeight() : 0);
        View operation = mOperationPanelComponent!=null?mOperationPanelComponent.getView().getView():null;
        int bottomPadding = operation!=null?operation.getHeight():0;
        CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        padding.top = topPadding;
        padding.bottom = bottomPadding;
        if (mResetMapComponent != null && mResetMapComponent.getView() != null) {
            mResetMapComponent.getPresenter().setPadding(padding);
        }
        // The map logo is pinned bottom-right with 10 dp right and bottom margins, converted to
        // pixels for the current activity.
        if (mMapLineComponent != null && mMapLineComponent.getPresenter() != null) {
            //地图logo放到右下角
            mMapLineComponent.getPresenter().setLogoGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0, DisplayUtil.dpToPx(getActivity(), 10.0F), DisplayUtil.dpToPx(getActivity(), 10.0F));
        }
    }

    private void initMapPresenter() {
        // newComponent may return null. In that case the map line is skipped and refreshMapState
        // leaves the logo alone.
        mMapLineComponent = (MapLineComponent2) newComponent("map_line", 1005);
        if (mMapLineComponent != null) {
            initComponent(mMapLineComponent, "map_line", null, 1005);
            if (mMapLineComponent.getPresenter() != null) {
                getTopPresenter().addChild(mMapLineComponent.getPresenter());
            }
        }
    }

    private void initInfoWindowPresenter() {
        mInfoWindowComponent = (InfoWindowComponent) newComponent("info_window", 1005);
        if (mInfoWindowComponent != null) {
            initComponent(mInfoWindowComponent, "info_window", null, 1005);
            if (mInfoWindowComponent.getInfoPresenter() != null) {
                getTopPresenter().addChild(mInfoWindowComponent.getInfoPresenter());
            }
        }
    }


    private void initServiceComponent() {
        ServiceComponent2 serviceComponent = (ServiceComponent2) newComponent("order_svc", 1005);
        if (serviceComponent != null) {
            initComponent(serviceComponent, "order_svc", null, 1005);
            IPresenter presenter = serviceComponent.getPresenter();
            if (presenter != null) {
                mTopPresenter.addChild(presenter);
            }
        }
    }

    private void addTopBannerComponent(LinearLayout container) {
        BannerComponent bannerComponent = (BannerComponent) newComponent("banner", 1005);
        if (bannerComponent != null) {
            initComponent(bannerComponent, "banner", container, 1005);
            final BannerView bannerView = bannerComponent.getView();
            final View rootView = bannerView != null ? bannerView.getView() : null;
            // The listener and the field are set only when a real view exists, which keeps
            // refreshMapState's dereferences valid.
            if (bannerView != null && rootView != null) {
                bannerView.setContentChangeListener(this);
                mBannerComponent = bannerComponent;
                // Full width and wrap-content height. This measured height becomes part of the top
                // padding.
                container.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mTopPresenter.addChild(mBannerComponent.getPresenter());
            }
        }
    }

    private void addBottomOperationFunComponent(LinearLayout bottomBar) {
        OperationComponent operComponent = (OperationComponent) newComponent("operation", 1005);
        if (operComponent != null) {
            initComponent(operComponent, "operation", bottomBar, 1005);
            ViewProvider view = operComponent.getView();
            View contentView = view != null ? view.getView() : null;
            // The component is kept only when it supplies a view. Its height becomes the bottom
            // padding.
            if (contentView != null) {
                mOperationPanelComponent = operComponent;
                bottomBar.addView(contentView, new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mTopPresenter.addChild(mOperationPanelComponent.getPresenter());
            }
        }
    }

    private void addCarSlidingComponent() {
        CarSlidingComponent2 carSlidingComponent = (CarSlidingComponent2) newComponent("car_sliding", 1005);
        if (carSlidingComponent != null) {
            initComponent(carSlidingComponent, "car_sliding", null, 1005);
            CarSlidingPresenter carSlidingPresenter = carSlidingComponent.getPresenter();
            if (carSlidingPresenter != null) {
                mTopPresenter.addChild(carSlidingPresenter);
            }
        }
    }

    private void addResetMapComponent(LinearLayout bottomBarContainer) {
        mResetMapComponent = (MapBestBaseDelegate) newComponent("reset_map", 1005);
        if (mResetMapComponent != null) {
            initComponent(mResetMapComponent, "reset_map", null, 1005);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is a size and the bottom margin an offset, both read from dimension
            // resources.
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.bottom_bar_left_padding);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.end_service_reset_map_bottom_margin);
            // Inserted at index 0, so the reset-map view sits before any children the layout
            // already placed in the container.
            bottomBarContainer.addView(mResetMapComponent.getView().getView(), 0, params);

            mTopPresenter.addChild(mResetMapComponent.getPresenter());
        }
    }

    @Override
    protected void onResumeImpl() {
        super.onResumeImpl();
    }


    @Override
    protected void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // A null token removes every pending callback, including a queued refresh. The title's
        // postDelayed runs on the view and is not affected.
        mUIHandler.removeCallbacksAndMessages(null);
        // Nulling the presenter makes the title-bar back listener do nothing from here on.
        mTopPresenter = null;
    }

    /**
     * Fields are cleared only once isDestroyed() is true. It is called after the exit animator has
     * already captured its targets.
     */
    private void clearViews() {
        if (isDestroyed()) {
            mRootView = null;
            mTitleBar = null;
            mTopContainer = null;
            mBottomBar = null;
            mBannerComponent = null;
            mOperationPanelComponent = null;
            mMapLineComponent = null;
        }
    }

    private PresenterGroup getTopPresenter() {
        return mTopPresenter;
    }

    @Override
    protected Animator offerEnterAnimation() {
        // The duration comes from a shared integer resource, so the enter and exit animations run
        // for the same length.
        int totalTime = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        final View title = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        // On enter, the title and the bottom bar container are driven by the hide animator.
        ViewAnimator plugin1 = new HideBottomBarAnimator();
        plugin1.setTargets(title, mBottomBarContainer);
        plugin1.setDuration(totalTime);
        return plugin1;
    }

    @Override
    protected Animator offerExitAnimation() {
        // Returns null unless the fragment reports destroyed, so the show animator below is built
        // only in that state.
        if (!isDestroyed()) {
            return null;
        }
        int totalTime = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        final View title = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        ViewAnimator plugin1 = new ShowBottomBarAnimator();
        plugin1.setTargets(title, mBottomBarContainer);
        plugin1.setDuration(totalTime);
        // setTargets has already taken the title and container, so nulling the fields afterward
        // does not affect the animator.
        clearViews();
        return plugin1;
    }


    @Override
    public void setTitle(String title) {
        // Ignored once the fragment is destroyed, because mTitleBar may have been cleared by then.
        if (isDestroyed()) {
            return;
        }
        mTitleBar.setTitle(title);
    }
}
