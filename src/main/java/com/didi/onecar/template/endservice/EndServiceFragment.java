/*
 * Hosts the end-of-trip page. It shows a title bar, a top container for a banner, a bottom base
 * card, and a popup card behind a mask that blocks touches. EndServicePresenter drives all of
 * these through the EndServiceView callbacks. Sub-page requests reach showSubPage, move onto the
 * main thread in SubPageTask, and wait in mPendingPageQueue while mPlaySwitchAnimator is set; each
 * finished switch animation then replays one of them. Each card's components live in a CardRecord,
 * which attaches their views and presenters and later releases them. Layout, size and content
 * changes all lead to mRefreshRunnable on mUIHandler, which republishes the map padding through
 * EventBus2.
 */
package com.didi.onecar.template.endservice;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.didi.onecar.animation.InterpolatedGroupAnimator;
import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.ChangeObservable;
import com.didi.onecar.base.ComponentHost;
import com.didi.onecar.base.ComponentViewCreator;
import com.didi.onecar.base.ContainerComponent;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.SubPageModel;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.template.common.BottomBarToggler;
import com.didi.onecar.template.common.HideBottomBarAnimator;
import com.didi.onecar.template.common.MapGestureAdapter;
import com.didi.onecar.template.common.ShowBottomBarAnimator;
import com.didi.onecar.template.onservice.plugin.OnServiceFirstPlugin;
import com.didi.onecar.template.onservice.plugin.OnServiceSecondPlugin;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.onecar.widgets.divider.DividerLinearLayout;
import com.didi.onecar.widgets.divider.listener.DividerMoveListener;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Listens to ChangeObservable component views so their content changes cause a debounced map
 * refresh. Also acts as the DividerMoveListener of the base card, so a drag that ends on it can
 * collapse or expand the bottom bar.
 */
@Keep
public class EndServiceFragment extends AbsNormalFragment
        implements ChangeObservable.ChangeListener, EndServiceView, DividerMoveListener {

    private static final String TAG = "EndServiceFragment";

    private RelativeLayout mRootView;

    private CommonTitleBar mTitleBar;

    /**
     * The top container receives the banner view. Each bottom container holds the card views
     * created for base pages or popup pages.
     */
    private FrameLayout mTopComponentContainer;
    private FrameLayout mBottomBaseCardContainer;
    private FrameLayout mBottomPopupCardContainer;
    /**
     * The mask is shown together with a popup card. Its touch listener consumes every event, so
     * views below it get no touches while it is visible.
     */
    private View mMaskView;

    /**
     * Created in onCreateTopPresenter and set to null in onDestroyViewImpl. Methods that use it
     * without a null check, such as adjustOperationPanelState and showToggleBottomBarAnimation,
     * need to run while the view still exists.
     */
    private EndServicePresenter mTopPresenter;

    /**
     * 载体状态，现有的状态有：Base、Popup
     */
    private CardRecord mBaseRecord;
    /**
     * The current popup card. It is replaced only when the switch animation ends, so during the
     * animation it still points to the outgoing card, and comparePopupComponents compares against
     * that card.
     */
    private CardRecord mPopRecord;

    private Context mContext;

    /**
     * Main-looper handler used to debounce mRefreshRunnable and mAdjustRunnable. onDestroyViewImpl
     * removes everything pending on it.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a page-switch or enter animation plays. While it is set, new sub pages are
     * queued, map-gesture toggles are ignored, and layout-triggered map refreshes wait for the
     * full switch duration.
     */
    private boolean mPlaySwitchAnimator = false;

    /**
     * Sub-page requests that arrived during an animation. Each time a page-switch animation ends,
     * one request is polled and shown.
     */
    private Queue<SubPageModel.SubPage> mPendingPageQueue = new LinkedBlockingQueue<>();

    /**
     * Only base components that have a presenter are added here. destroyPage detaches each of them
     * from the top presenter.
     */
    private List<IComponent> mBaseComponents = new ArrayList<>();

    /**
     * Kept so onDestroyViewImpl can remove this exact listener instance from the map.
     */
    private Map.OnMapGestureListener mGestureListener;

    public EndServiceFragment() {

    }

    /**
     * Also stores the presenter in mTopPresenter so the rest of the fragment can reach it
     * directly.
     */
    @Override protected PresenterGroup onCreateTopPresenter() {
        mTopPresenter = new EndServicePresenter(getContext(), getArguments());

        return mTopPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        getBusinessContext().hideUnOpenReminder(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.addGlobalParam("g_PageId", (Object) "ends");
    }

    @Nullable
    @Override public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (RelativeLayout) inflater.inflate(R.layout.oc_end_service_fragment, container, false);
        //Page Title
        mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.title_bar);
        mTitleBar.setTitleBarLineVisible(View.GONE);
        mTitleBar.setTitle(R.string.oc_end_trip);
        // The middle title text is raised above its siblings. The enter and exit animators later
        // look it up again by the same id.
        final View titleView = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        titleView.bringToFront();
        // 延迟后让标题获取焦点并发送无障碍事件
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    // 将titleView设为可获取焦点
                    titleView.setFocusable(true);
                    titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        }, 60L);
        parentNoClipChildren(mRootView, titleView);

        // 监听返回按钮
        mTitleBar.setLeftBackListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mTopPresenter != null) {
                    // The back click goes to the presenter tree tagged BackType.TopLeft. Once
                    // mTopPresenter has been cleared, the click does nothing.
                    mTopPresenter.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });

        mTopComponentContainer = (FrameLayout) mRootView.findViewById(R.id.top_component_container);
        mBottomBaseCardContainer = (FrameLayout) mRootView.findViewById(R.id.bottom_base_card_container);
        mBottomPopupCardContainer = (FrameLayout) mRootView.findViewById(R.id.bottom_popup_card_container);
        mMaskView = mRootView.findViewById(R.id.mask);
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // just return here to intercept touch event
                return true;
            }
        });

        // Map gestures always collapse the bottom bar. onTogglePanel(expand=true) calls
        // handleContainerTouchEvent(false), which calls showToggleBottomBarAnimation(true, false,
        // MAP), so no map refresh follows. expand=false leads to collapse with a refresh. Gestures
        // during a switch animation are ignored.
        mGestureListener = new MapGestureAdapter() {
            @Override
            public void onTogglePanel(boolean expand) {
                Log.d(TAG, "MapGestureListener : " + expand);
                if (!mPlaySwitchAnimator) {
                    handleContainerTouchEvent(!expand);
                }
            }
        };
        getBusinessContext().getMap().addOnMapGestureListener(mGestureListener);

        // The service component is set up first, so its presenter joins the top presenter before
        // the presenters of the base components.
        initServiceComponent();
        initBaseComponent();
        return mRootView;
    }

    //自由添加
    private void initBaseComponent() {
        // These types go through addBaseComponent with no parent. Their presenters are attached,
        // but their views are not placed into this layout here.
        addBaseComponent("map_line");
        addBaseComponent("drive_route");
        addBaseComponent("reset_map");
    }

    /**
     * Drag movement itself is ignored; only the end of a drag changes state.
     */
    @Override public void onMove(float distX, float distY) {
    }

    /**
     * Only drags that end with the card shown have an effect. isRest=false gives
     * handleContainerFling(true), which collapses the bar. isRest=true gives
     * handleContainerFling(false), which expands it.
     */
    @Override public void onEnd(boolean isShow, boolean isRest) {
        if (isShow) {
            handleContainerFling(!isRest);
        }
    }

    /**
     * Called by views registered in setupIfContentChangable. Each call cancels the pending refresh
     * and reposts it 100 ms later, so several changes within 100 ms of each other produce a single
     * map refresh.
     */
    @Override public void onChange() {
        if (!isDestroyed()) {
            mUIHandler.removeCallbacks(mRefreshRunnable);
            // 延迟刷新，等待各处的监听先触发
            mUIHandler.postDelayed(mRefreshRunnable, 100);
        }
    }

    /**
     * Runs once the first layout is done, so refreshMapState reads measured heights for the title
     * bar and the base-card container instead of zeros.
     */
    @Override protected void onFirstLayoutDone() {
        adjustOperationPanelState();
        refreshMapState();
    }

    /**
     * Sends event_collapse=false only while isServiceEnabled() is true.
     * showToggleBottomBarAnimation sets that flag to its collapse argument, so after a collapse
     * this call publishes a collapse=false event.
     */
    private void adjustOperationPanelState() {
        if (mTopPresenter.isServiceEnabled()) {
            Log.d(TAG, "adjustOperationPanelState");
            adjustOperationPanelStateImpl();
        }
    }

    /**
     * Builds the map padding: top is the title bar height (0 if the bar is gone), bottom is the
     * base-card container height, and left and right are 20 dp each. It publishes the padding as
     * event_reset_map. Example: a 144 px title bar and a 600 px container give top 144 and bottom
     * 600.
     */
    private void refreshMapState() {
        Log.d(TAG, "refreshMapState");
        int top = 0;
        if (mTitleBar != null) {
            top = mTitleBar.getHeight();
        }
        int bottom = getBottomViewHeight();

        CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        padding.top = top;
        padding.bottom = bottom;
        padding.left = ScreenUtil.dip2px(getContext(), 20.0F);
        padding.right = ScreenUtil.dip2px(getContext(), 20.0F);

        Logger2.error("dev", "EndServiceFragment top " + top + " bottom " + bottom);

        EventBus2.getInstance().publish("event_reset_map", padding);


    }

    private void adjustOperationPanelStateImpl() {
        Log.d(TAG, "adjustOperationPanelStateImpl");

        EventBus2.getInstance().publish("event_collapse", false);
    }

    /**
     * Reads the height of the whole base-card container. The value is 0 before the first layout
     * and covers every card view stacked inside it.
     */
    private int getBottomViewHeight() {
        return mBottomBaseCardContainer.getHeight();
    }

    /**
     * Inflates a divider card using the container only to resolve layout params, then adds it
     * explicitly. The card is pinned to the bottom at full width with wrap-content height.
     */
    private DividerLinearLayout createAndAddCardContainer(FrameLayout container) {
        DividerLinearLayout card = (DividerLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.oc_divider_linear_layout_item, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(card, params);
        return card;
    }

    /**
     * Creates the order_svc component with the fixed 1015 argument and attaches its presenter to
     * the top presenter. Its view is not added to any container here. If the component cannot be
     * created, nothing happens.
     */
    private void initServiceComponent() {
        ServiceComponent2 component = newComponent("order_svc", 1015);
        if (component != null) {
            initComponent(component, "order_svc", null, 1015);
            IPresenter presenter = component.getPresenter();
            if (presenter != null) {
                getTopPresenter().addChild(presenter);
            }
        }
    }

    /**
     * Typed access to mTopPresenter. It returns null once onDestroyViewImpl has run.
     */
    private PresenterGroup<EndServiceView> getTopPresenter() {
        return mTopPresenter;
    }

    @Override public void addBaseComponent(String componentType) {
        addBaseComponent(componentType, null);
    }

    /**
     * Skips empty types and components that cannot be created. Only a component with a presenter
     * is tracked in mBaseComponents, registered for content changes and given a parent view. A
     * component without a presenter is initialised and then left alone.
     */
    @Override public void addBaseComponent(String componentType, ViewGroup parent) {
        if (TextUtils.isEmpty(componentType)) {
            return;
        }

        IComponent component = newComponent(componentType, 1015);
        if (component == null) {
            return;
        }

        initComponent(component, componentType, null, 1015);

        IPresenter presenter = component.getPresenter();
        if (presenter != null) {
            getTopPresenter().addChild(presenter);

            ViewProvider viewProvider = component.getView();
            setupIfContentChangable(viewProvider);
            if (parent != null) {
                View view = component.getView() != null ? component.getView().getView() : null;
                if (view != null) {
                    parent.addView(view);
                }
            }
            mBaseComponents.add(component);
        }
    }

    /**
     * Builds a new base card from the page's component types and swaps it into mBaseRecord. The
     * previous record is released only afterwards, so its views are removed after the new
     * container has been added. A null or empty type list leaves the current card unchanged.
     */
    private void showBaseCard(SubPageModel.BaseCard pageState) {

        String[] componentTypes = pageState.componentTypes;
        if (componentTypes == null || componentTypes.length == 0) {
            return;
        }

        // The fragment listens to drags on this card, so drag ends arrive in onEnd.
        final DividerLinearLayout cardContainer = createAndAddCardContainer(mBottomBaseCardContainer);
        cardContainer.setOnMoveListener(this);

        final CardRecord<DividerLinearLayout> record = new CardRecord<>(cardContainer, mTopPresenter, componentTypes);

        // One-shot listener that refreshes the map only when the card grows after already having a
        // size, for example from oldh 300 to h 420. It then removes itself. The first sizing from
        // 0x0 and any shrink are ignored. During a switch animation the refresh waits for the
        // switch duration, so the padding reflects the settled card.
        cardContainer.setOnSizeChangeListener(new DividerLinearLayout.OnSizeChangeListener() {
            @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (!isDestroyed()) {
                    // 仅在高度增加时刷新一次地图
                    if ((oldw != 0 || oldh != 0) && h != 0 && h > oldh) {
                        cardContainer.setOnSizeChangeListener(null);

                        int duration = getResources().getInteger(R.integer.fragment_switch_duration_mills);
                        mUIHandler.removeCallbacks(mRefreshRunnable);
                        mUIHandler.postDelayed(mRefreshRunnable, mPlaySwitchAnimator ? duration : 0);
                    }
                }
            }
        });

        // Runs after the first global layout and removes itself. It posts mAdjustRunnable right
        // away and schedules a map refresh, delayed by the switch duration while an animation
        // plays.
        cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (!isDestroyed()) {
                    cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    mUIHandler.removeCallbacks(mAdjustRunnable);
                    mUIHandler.removeCallbacks(mRefreshRunnable);
                    mUIHandler.post(mAdjustRunnable);

                    int duration = getResources().getInteger(R.integer.fragment_switch_duration_mills);
                    mUIHandler.postDelayed(mRefreshRunnable, mPlaySwitchAnimator ? duration : 0);
                }
            }
        });


        CardRecord oldRecord = mBaseRecord;
        mBaseRecord = record;
        if (oldRecord != null) {
            oldRecord.release();
        }

        // 这里直接调用更新地图
        mUIHandler.removeCallbacks(mRefreshRunnable);
        mUIHandler.post(mRefreshRunnable);

    }

    private BannerView.ContentChangeListener mNoRefreshListener = new BannerView.ContentChangeListener() {
        @Override public void onChange() {
        }
    };

    // 调整操作面板状态
    private Runnable mAdjustRunnable = new Runnable() {
        // Posted from layout callbacks. The isDestroyed check stops a late run from touching the
        // page after it has gone.
        @Override public void run() {
            if (!isDestroyed()) {
                adjustOperationPanelState();
            }
        }
    };

    /**
     * Shared by every map-refresh trigger. Removing it from mUIHandler before reposting cancels a
     * pending run there, so only the latest scheduled run fires.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override public void run() {
            if (!isDestroyed()) {
                Log.d(TAG, "mRefreshRunnable");
                refreshMapState();
            }
        }
    };


    /**
     * Swaps the popup card. A non-null pageState builds a popup container with one
     * evaluate_operating component, whose Bundle carries the requested types and the title and
     * loading flags. A null pageState builds nothing, so the animation only takes the old card
     * out. mPopRecord is switched and the old record released only when the animation ends,
     * followed by a map refresh.
     */
    public void showPopupCard(SubPageModel.PopupCard pageState) {

        CardRecord prevRecord = mPopRecord;
        ViewGroup lastContainer = prevRecord != null ? prevRecord.container : null;

        ViewGroup container = null;
        CardRecord record = null;
        if (pageState != null) {
            boolean isShowTitleBar = pageState.showTitle;
            boolean isShowLoading = pageState.showLoading;
            String[] componentTypeArray = pageState.componentTypes;

            LinearLayout cardContainer = createAndAddPopupContainer(mBottomPopupCardContainer);

            // One Bundle per component type in the record; this single entry matches the single
            // evaluate_operating type passed below.
            Bundle[] bundles = new Bundle[1];
            Bundle bundle = new Bundle();
            bundle.putStringArray("sub_comps_type_array", componentTypeArray);
            bundle.putBoolean("show_title", isShowTitleBar);
            bundle.putBoolean("show_loading", isShowLoading);
            bundles[0] = bundle;

            record = new CardRecord<>(cardContainer, mTopPresenter, new String[] { "evaluate_operating" }, bundles);
            container = record.container;
        }

        final CardRecord finalRecord = record;

        final CardRecord finalOldRecord = prevRecord;
        toggleMask(pageState != null, mMaskView);
        showPageSwitchAnimation(container, lastContainer, new ViewAnimator.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalOldRecord != null) {
                    finalOldRecord.release();
                }

                mPopRecord = finalRecord;

                Log.d(TAG, "showBaseCard : anim end");
                // 动画结束后刷新地图
                mUIHandler.removeCallbacks(mRefreshRunnable);
                mUIHandler.post(mRefreshRunnable);
            }
        });
    }


    /**
     * Returns true when every type in the current popup's pendingEntries appears among the
     * requested types. Each requested name removes one match from a copy of that list, and an
     * empty remainder means "same". Pending [a, b] against requested [a, b, c] counts as same;
     * pending [a, b] against [a] does not. With no current popup or a null request, it returns
     * false.
     */
    private boolean comparePopupComponents(SubPageModel.PopupCard pageState) {
        boolean same = false;
        if (mPopRecord != null && pageState != null) {
            List<String> mutableCompList = new ArrayList<>(getComponentTypeList(mPopRecord.pendingEntries));
            String[] curCompArray = pageState.componentTypes;
            for (String compName : curCompArray) {
                mutableCompList.remove(compName);
                Logger2.debug(TAG, "remove " + compName);
            }
            same = mutableCompList.size() == 0;
            Logger2.debug(TAG, "same : " + same);
        } else {
            Logger2.debug(TAG, "not compare");
        }
        return same;
    }

    /**
     * Maps entries to their component names, keeping order and duplicates.
     */
    private List<String> getComponentTypeList(List<ComponentEntry> componentEntryList) {
        List<String> list = new ArrayList<>();
        for (ComponentEntry entry : componentEntryList) {
            list.add(entry.componentName);
        }
        return list;
    }

    /**
     * Same as createAndAddCardContainer but inflates the popup layout as a plain LinearLayout, so
     * no divider move listener is attached.
     */
    private LinearLayout createAndAddPopupContainer(FrameLayout container) {
        LinearLayout card = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.oc_popup_style_layout, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(card, params);
        return card;
    }

    /**
     * If the provider is a ComponentHost, hands it the creator so it can build its own child
     * components through CardRecord.createCompView. Returns whether the provider was one.
     */
    private boolean setupIfContainer(ViewProvider provider, ComponentViewCreator creator) {
        boolean isContainer = provider != null && provider instanceof ComponentHost;
        if (isContainer) {
            ((ComponentHost) provider).setCompViewCreator(creator);
        }

        return isContainer;
    }

    /**
     * Undoes setupIfContainer by clearing the host's creator.
     */
    private boolean unsetupIfContainer(ViewProvider provider) {
        boolean isContainer = provider != null && provider instanceof ComponentHost;
        if (isContainer) {
            ((ComponentHost) provider).setCompViewCreator(null);
        }

        return isContainer;
    }

    /**
     * For a ContainerComponent that has a container view, a click on that view expands the bottom
     * bar through handleServiceCardClicked. Returns true only when the listener was set.
     */
    private boolean setupIfCollapsible(ViewProvider provider) {
        boolean isCollapsible = provider != null && provider instanceof ContainerComponent;
        if (isCollapsible) {
            View target = ((ContainerComponent) provider).getContainerView();
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleServiceCardClicked();
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the click listener set by setupIfCollapsible. Returns true only if a container view
     * existed.
     */
    private boolean unsetupIfCollapsible(ViewProvider provider) {
        boolean isCollapsible = provider != null && provider instanceof ContainerComponent;
        if (isCollapsible) {
            View target = ((ContainerComponent) provider).getContainerView();
            if (target != null) {
                target.setOnClickListener(null);
                return true;
            }
        }

        return false;
    }

    /**
     * Registers this fragment on ChangeObservable views so their content changes call onChange and
     * trigger the debounced refresh.
     */
    private boolean setupIfContentChangable(ViewProvider provider) {
        boolean isContentChangable = provider != null && provider instanceof ChangeObservable;
        if (isContentChangable) {
            ((ChangeObservable) provider).addOnChangeListener(this);
        }
        
        return isContentChangable;
    }

    private boolean unsetupIfContentChangable(ViewProvider provider) {
        boolean isContentChangable = provider != null && provider instanceof ChangeObservable;
        if (isContentChangable) {
            ((ChangeObservable) provider).addOnChangeListener(null);
        }
        
        return isContentChangable;
    }

    /**
     * Unlike the default base components, the banner gets the top container as its parent, so its
     * view is actually placed in the layout.
     */
    @Override public void showBannerView() {
        addBaseComponent("banner", mTopComponentContainer);
    }

    /**
     * Collapse is passed through unchanged, and a map refresh is always requested after the
     * toggle.
     */
    @Override public void expandOrCollapseBottomBar(boolean collapse) {
        Log.d(TAG, "expandOrCollapseBottomBar");
        // 由服务端触发
        showToggleBottomBarAnimation(collapse, true, BottomBarToggler.Cause.SERVER);
    }

    /**
     * May be called from any thread. SubPageTask decides on the main thread whether the request is
     * shown, queued or dropped.
     */
    @Override
    public void showSubPage(final SubPageModel.SubPage pageRequest) {
        runOnMainThread(new SubPageTask(pageRequest));
    }

    /**
     * On the main looper the task runs synchronously, so the page change happens before this call
     * returns. From any other thread it is posted to the UI thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已在主线程则直接执行
            runnable.run();
            return;
        }

        UiThreadHandler.post(runnable);
    }

    /**
     * Base components are detached first. Then both card records are released, which removes their
     * presenters and views.
     */
    @Override
    public void destroyPage() {
        removeBaseComponents();
        removeStateRecords();
    }

    /**
     * Animates the incoming view (top) and the outgoing view (bottom) together over the switch
     * duration; either may be null. The outgoing view is brought to the front so it stays on top
     * while it leaves. With an incoming view, the start waits for that view's first global layout;
     * otherwise the animation starts at once. At the end the flag clears and the next queued page
     * is shown. Polling an empty queue gives null, which SubPageTask ignores.
     */
    private void showPageSwitchAnimation(View top, View bottom, Animator.AnimatorListener listener) {
        mPlaySwitchAnimator = true;
        //将旧页面调整到上面
        if (bottom != null) {
            bottom.bringToFront();
        }

        final View[] subPages = new View[2];
        subPages[0] = top;
        subPages[1] = bottom;
        final ViewAnimator animator = new InterpolatedGroupAnimator();
        animator.setTargets(subPages);
        animator.setDuration(getResources().getInteger(R.integer.fragment_switch_duration_mills));
        animator.addListener(listener);
        animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger2.debug(TAG, "animator is finished.");
                mPlaySwitchAnimator = false;
                showSubPage(mPendingPageQueue.poll());
            }
        });
        if (top == null) {
            animator.start();
        } else {
            top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    animator.start();
                }
            });
        }
    }

    /**
     * Fades the mask in when show is true and out otherwise. Showing an already visible mask is
     * skipped, but hiding always animates. The mask turns visible at the start of a show and gone
     * at the end of a hide, so it blocks touches for the whole time it is on screen.
     */
    private void toggleMask(final boolean show, final View mask) {
        if (mask.getVisibility() == View.VISIBLE && show) {
            return;
        }
        ViewAnimator realAnimator;
        if (show) {
            realAnimator = new OnServiceFirstPlugin();
        } else {
            realAnimator = new OnServiceSecondPlugin();
        }
        realAnimator.setTargets(mask);
        realAnimator.setDuration(getResources().getInteger(R.integer.fragment_switch_duration_mills));
        realAnimator.addListener(new ViewAnimator.SimpleAnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {
                if (show) {
                    mask.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (!show) {
                    mask.setVisibility(View.GONE);
                }
            }
        });
        realAnimator.start();
    }

    /**
     * The map gesture listener is removed before the superclass tears down the view. Afterwards
     * the presenter reference and the animation flag are reset, and every task pending on
     * mUIHandler is dropped.
     */
    @Override
    protected void onDestroyViewImpl() {
        getBusinessContext().getMap().removeOnMapGestureListener(mGestureListener);
        mGestureListener = null;
        super.onDestroyViewImpl();
        mTopPresenter = null;
        mPlaySwitchAnimator = false;
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases both cards and sets the records to null, so findBottomBarView returns null from
     * then on.
     */
    private void removeStateRecords() {
        if (mBaseRecord != null) {
            mBaseRecord.release();
            mBaseRecord = null;
        }
        if (mPopRecord != null) {
            mPopRecord.release();
            mPopRecord = null;
        }
    }

    /**
     * Detaches each tracked base component from the top presenter; the list itself is kept. If
     * mTopPresenter has already been cleared, recycleFromGroup returns without doing anything.
     */
    private void removeBaseComponents() {
        for (IComponent component : mBaseComponents) {
            recycleFromGroup(mTopPresenter, component);
        }
    }

    /**
     * Drops the view references only when the page reports itself destroyed. It is called from
     * offerExitAnimation after the exit animator has taken its target views.
     */
    private void clearViews() {
        if (isDestroyed()) {
            mRootView = null;
            mBottomBaseCardContainer = null;
            mMaskView = null;
            mTitleBar = null;
        }
    }

    /**
     * 给标题栏设置标题
     *
     * @param title
     */
    @Override
    public void setTitle(@Nullable String title) {
        if (!isDestroyed()) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        Logger2.debug(TAG, "set back visible : " + visible);
        if (!isDestroyed()) {
            mTitleBar.setLeftVisible(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Expands the bottom bar (collapse=false) with a map refresh, and reports the toggle as a
     * click.
     */
    private void handleServiceCardClicked() {
        Log.d(TAG, "handleServiceCardClicked");
        showToggleBottomBarAnimation(false, true, BottomBarToggler.Cause.CLICK);
    }

    private void handleContainerTouchEvent(boolean expand) {
        Log.d(TAG, "handleContainerTouchEvent");
        showShrinkBannerAnimation(expand);
        showToggleBottomBarAnimation(true, expand, BottomBarToggler.Cause.MAP);
    }

    private void handleContainerFling(boolean collapse) {
        Log.d(TAG, "handleContainerFling");
        showToggleBottomBarAnimation(collapse, true, BottomBarToggler.Cause.FLING);
    }

    private void showShrinkBannerAnimation(boolean expand) {
        getResources().getInteger(R.integer.fragment_switch_duration_mills);
    }

    /**
     * Only click and fling toggles are tracked: expanding records the pull-out event and
     * collapsing records the pull-in event. Server and map toggles are not reported.
     */
    private void report(BottomBarToggler.Cause cause, boolean collapse) {
        if (cause == BottomBarToggler.Cause.CLICK || cause == BottomBarToggler.Cause.FLING) {
            if (!collapse) {
                EventTracker.trackEvent("driverCard_pullOut_ck");
            } else {
                EventTracker.trackEvent("driverCard_pullIn_ck");
            }
        }
    }

    /**
     * Detaches one component. It removes the presenter from the group, undoes the host, click and
     * change hooks on the view provider, and removes the view from any parent that holds it. A
     * null group or component does nothing. Exceptions are logged instead of thrown, so one
     * failing component does not stop a release loop.
     */
    private void recycleFromGroup(PresenterGroup group, IComponent component) {
        if (group == null || component == null) {
            return;
        }
        try {
            if (component.getPresenter() != null) {
                group.removeChild(component.getPresenter());
            }
            ViewProvider viewProvider = component.getView();
            if (viewProvider != null) {
                unsetupIfContainer(viewProvider);
                unsetupIfCollapsible(viewProvider);
                unsetupIfContentChangable(viewProvider);
                View childView = viewProvider.getView();
                if (childView != null && childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) childView.getParent()).removeView(childView);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage());
        }
    }
    
    /**
     * Central bottom-bar toggle. It reports the cause, stores collapse as the presenter's service
     * flag (read later by adjustOperationPanelState), and publishes event_collapse or
     * event_expand; a collapse caused by the map also publishes a second reset event. With
     * refreshMap, the refresh is delayed by the collapse or expand duration so the padding uses
     * the settled card.
     */
    private void showToggleBottomBarAnimation(boolean collapse, boolean refreshMap, BottomBarToggler.Cause cause) {
        report(cause, collapse);
        mTopPresenter.setServiceEnabled(collapse);
        if (collapse) {
            EventBus2.getInstance().publish("event_collapse", true);
            if (cause == BottomBarToggler.Cause.MAP) {

                EventBus2.getInstance().publish("event_end_reset_google", true);
            }
        } else {

            EventBus2.getInstance().publish("event_expand", true);
        }

        if (refreshMap) {
            // 延时刷新地图
            int duration = getContext().getResources().getInteger(R.integer.page_collapse_or_expand_duration_mills);
            mUIHandler.removeCallbacks(mRefreshRunnable);
            UiThreadHandler.postDelayed(mRefreshRunnable, duration);
        }
    }

    // 入场和退场动画
    @Override
    protected Animator offerEnterAnimation() {
        // Without a base card there is nothing to animate, so null is returned. Otherwise
        // HideBottomBarAnimator moves the title text and the base-card container over the switch
        // duration. mPlaySwitchAnimator stays set until the animation ends, so sub pages arriving
        // meanwhile are queued.
        View barView = findBottomBarView();
        if (barView == null) {
            return null;
        }

        mPlaySwitchAnimator = true;

        int duration = getResources().getInteger(R.integer.fragment_switch_duration_mills);
        // 参与切换动画的顶栏view
        View titleLabel = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
        ViewAnimator animator = new HideBottomBarAnimator();
        animator.setTargets(titleLabel, barView);
        animator.setDuration(duration);
        animator.addListener(new ViewAnimator.SimpleAnimatorListener() {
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
        // An exit animator is built only when isDestroyed() is true and a base card exists; in
        // every other case null is returned. The animator takes its target views before clearViews
        // drops the fragment's references to them.
        if (isDestroyed()) {
            View barView = findBottomBarView();
            if (barView == null) {
                return null;
            }

            int duration = getResources().getInteger(R.integer.fragment_switch_duration_mills);
            View titleLabel = mTitleBar.findViewById(R.id.common_title_bar_middle_tv);
            ViewAnimator animator = new ShowBottomBarAnimator();
            animator.setTargets(titleLabel, barView);
            animator.setDuration(duration);

            clearViews();

            return animator;

        }
        return null;
    }

    /**
     * The base card's container is the bottom bar that the enter and exit animations move.
     */
    private View findBottomBarView() {
        CardRecord record = mBaseRecord;
        return record != null ? (View) record.container : null;
    }

    /**
     * Pairs a component with the type name it was created from, so a record can find and recycle
     * components by name.
     */
    private static class ComponentEntry {
        public String componentName;
        public IComponent component;

        public ComponentEntry(String componentType, IComponent component) {
            this.componentName = componentType;
            this.component = component;
        }
    }

    /**
     * Owns one card's container and its components. Types given at construction go into entries.
     * Components that a ComponentHost view requests later through createCompView go into
     * pendingEntries. release recycles both lists, removes the container from its parent and nulls
     * the container and presenter group.
     */
    private class CardRecord<T extends ViewGroup> implements ComponentViewCreator {
        public ViewGroup container;
        public PresenterGroup presenterGroup;
        public List<ComponentEntry> entries;
        public Bundle[] bundles;
        public ArrayList<ComponentEntry> pendingEntries;

        public CardRecord(T container, PresenterGroup presenterGroup, String[] componentTypes) {
            this(container, presenterGroup, componentTypes, null);
        }

        public CardRecord(T container, PresenterGroup presenterGroup, String[] componentTypes, Bundle[] bundles) {
            this.container = container;
            this.presenterGroup = presenterGroup;
            this.entries = new ArrayList<>();
            this.bundles = bundles;
            pendingEntries = new ArrayList<>();
            // When bundles is given, it is indexed like componentTypes, so it must be at least as
            // long. A type whose component cannot be created is skipped, but the bundle indexes do
            // not shift.
            for (int i = 0, len = componentTypes.length; i < len; i++) {
                String componentType = componentTypes[i];
                Bundle bundle = (bundles != null) ? bundles[i] : null;
                addComponent(componentType, newComponent(componentType), bundle);
            }
        }

        private void addComponent(String componentType, IComponent component, Bundle bundle) {
            if (component == null) {
                return;
            }

            initComponent(component, "evaluate_operating", container, 1015, bundle);
            Log.d(TAG, "add component : " + componentType);

            ViewProvider viewProvider = component.getView();
            if (viewProvider != null) {
                // This record becomes the creator for host views, so any child components they
                // build are tracked in pendingEntries and released together with the card.
                setupIfContainer(viewProvider, this);
                setupIfCollapsible(viewProvider);
                setupIfContentChangable(viewProvider);
                View child = viewProvider.getView();
                if (child != null) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(child, params);
                }
            }

            if (component.getPresenter() != null) {
                presenterGroup.addChild(component.getPresenter());
            }

            entries.add(new ComponentEntry(componentType, component));
        }

        /**
         * Returns the first matching component from entries only; pendingEntries are not searched.
         * An empty type returns null.
         */
        public IComponent findComponent(String componentType) {
            if (TextUtils.isEmpty(componentType)) {
                return null;
            }
            for (ComponentEntry componentEntry : entries) {
                if (!componentType.equals(componentEntry.componentName)) {
                    continue;
                }
                return componentEntry.component;
            }

            return null;
        }

        /**
         * Child components in pendingEntries are recycled before the top-level entries, and both
         * lists are emptied.
         */
        public void release() {
            if (!CollectionUtil.isEmpty(pendingEntries)) {
                for (ComponentEntry entry : pendingEntries) {
                    recycleEntry(entry);
                }
                pendingEntries.clear();
            }

            if (!CollectionUtil.isEmpty(entries)) {
                for (ComponentEntry entry : entries) {
                    recycleEntry(entry);
                }
                entries.clear();
            }

            if (container != null && container.getParent() != null && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = null;
            presenterGroup = null;
        }

        private void recycleEntry(ComponentEntry entry) {
            if (entry != null) {
                IComponent component = entry.component;
                recycleFromGroup(presenterGroup, component);
            }
        }

        /**
         * Called by a ComponentHost view to build a child component inside parent. The component
         * is initialised with that parent, its presenter joins this record's presenter group, and
         * it is tracked in pendingEntries. Returns null when the type cannot be created.
         */
        @Override
        public ViewProvider createCompView(ViewGroup parent, String componentType) {
            Log.d(TAG, "init sub component : " + componentType);
            IComponent component = newComponent(componentType, 1015);
            if (component == null) {
                return null;
            }

            initComponent(component, componentType, parent, 1015);

            if (component.getPresenter() != null) {
                addComponentPresenter(presenterGroup, component.getPresenter());
            }

            pendingEntries.add(new ComponentEntry(componentType, component));

            return component.getView();
        }
    }

    /**
     * Calls the superclass factory with the same 1015 argument used everywhere on this page.
     */
    private <T extends IComponent> T newComponent(String componentType) {
        return super.newComponent(componentType, 1015);
    }

    private void addComponentPresenter(PresenterGroup group, IPresenter presenter) {
        if (presenter != null) {
            group.addChild(presenter);
        }
    }

    /**
     * Creates and initialises a component and attaches its presenter to the top presenter; its
     * view is not placed anywhere. The returned component is cast unchecked to the caller's type.
     */
    @Override
    public <T extends IComponent> T createComponent(String componentType) {
        IComponent component = newComponent(componentType);

        initComponent(component, componentType, null, 1015);
        IPresenter presenter = component.getPresenter();
        if (presenter != null) {
            getTopPresenter().addChild(presenter);
        }
        return (T) component;
    }


    /**
     * Handles one sub-page request on the main thread. The request is dropped if the page is
     * destroyed, if it is null, or if its popup types match the current popup. It is queued while
     * an animation plays. Otherwise the base card is shown if present, then the popup. A null
     * popupCard still reaches showPopupCard, which then animates the current popup out.
     */
    private class SubPageTask implements Runnable {

        private final SubPageModel.SubPage pageRequest;

        public SubPageTask(SubPageModel.SubPage pageRequest) {
            this.pageRequest = pageRequest;
        }

        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            if (pageRequest == null) {
                Logger2.debug(TAG, "not show empty page");
                return;
            }
            boolean samePopupComponent = comparePopupComponents(pageRequest.popupCard);
            if (samePopupComponent) {
                Logger2.debug(TAG, "sub page ignored");
                return;
            }
            if (mPlaySwitchAnimator) {
                Logger2.debug(TAG, "animator is acting, enqueue.");
                mPendingPageQueue.offer(pageRequest);
                return;
            }
            Logger2.debug(TAG, "show sub page with " +
                    ((pageRequest.baseCard != null) ? "base card, " : "") +
                    ((pageRequest.popupCard != null) ? "popup card" : ""));
            if (pageRequest.baseCard != null) {
                showBaseCard(pageRequest.baseCard);
            }
            showPopupCard(pageRequest.popupCard);
        }
    }


}
