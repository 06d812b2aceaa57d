/*
 * Builds the home page by inflating a RelativeLayout and placing the destination, transfer-bottom,
 * best-view, map-line and car-sliding components in it, attaching each non-null presenter to the
 * HomePresenterGroup made in createPresenterGroup. The scroll card and MIS card components are
 * added only when the transfer bottom view is not shown, and the scroll card's handle height moves
 * the best-view button up or down. onCreate prepares form data and IM resources and registers a
 * locale listener (which reloads them) and a HomeStateManager listener; onDestroy removes both.
 * After onShow, scheduleUpdate debounces a main-thread recomputation of the best-view padding from
 * the title and destination heights, and business switches from the presenter group update the
 * cached context and FormStore.
 */
package com.didi.onecar.template.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.didi.onecar.base.AbsBizFragment;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.card.MisCardViewFactory;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.destination.HomeDestinationComponent2;
import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.mapreset.MapResetComponent;
import com.didi.onecar.component.scrollcard.ScrollCardComponent;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.onecar.component.transferbottom.TransferBottomComponent;
import com.didi.onecar.component.transferbottom.view.TransferBottomViewImpl;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.devmode.DevActivity;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.IMHelper;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.sidebar.setup.mutilocale.LocaleChangeListener;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.transfer.TransferHelper;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.garmetro.guarana.R;
import com.garmetro.guarana.component.scrollcard.IGuaScrollCardStateListener;
import com.garmetro.guarana.component.scrollcard.presenter.GuaScrollCardPresenter;

/**
 * Registers this class as a service-provider implementation of Fragment under the alias
 * "extended"; the empty public constructor below is also what the platform needs to re-create a
 * fragment.
 */
@ServiceProvider(value = Fragment.class, alias = "extended")
public class GuaranaHomeFragment extends AbsBizFragment implements HomeView,
                                                                   ScrollCardView.ScrollCardComponentFactory {

    /**
     * Tag used by Log.d in the locale-change callback.
     */
    private String logTag = GuaranaHomeFragment.class.getSimpleName();

    private PresenterGroup presenterGroup;
    private RelativeLayout rootLayout;
    private MapLineComponent2 mapLineComponent;
    private CarSlidingComponent2 carSlidingComponent;
    private ScrollCardComponent scrollCardComponent;
    private HomeDestinationComponent2 homeDestinationComponent;
    private TransferBottomComponent transferBottomComponent;
    private MapResetComponent bestViewComponent;
    private MisCardViewFactory misConfigComponent;
    private BusinessContext businessContext;

    /**
     * Set to true by onShow and to false by onReset; updateBottomPadding does nothing while it is
     * false, so padding is computed only after the page has been shown.
     */
    private boolean ready;
    /**
     * Bound to the main looper, so updateRunnable always runs on the UI thread, where measured
     * heights and presenter padding can be read and set.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocaleChangeListener localeChangeListener;

    /**
     * Registered in onCreate and removed in onDestroy. Only a change to shown=true acts, and it
     * passes !shown (that is, false) to the scroll card presenter's setNeedHandleView; a change to
     * false, or a missing scroll card, does nothing, and interaction changes are ignored.
     */
    private HomeStateManager.StateListener stateListener = new HomeStateManager.StateListener() {
        @Override
        public void onShownChanged(boolean shown) { if (scrollCardComponent != null && shown) { ((GuaScrollCardPresenter) scrollCardComponent.getPresenter()).setNeedHandleView(!shown); } }

        @Override
        public void onInteractiveChanged(boolean interaction) {}
    };

    /**
     * A single shared instance, so scheduleUpdate can remove a pending post of it before posting
     * it again.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() { updateBottomPadding(); }
    };

    public GuaranaHomeFragment() { }

    @Override
    public void onAttach(Context context) { super.onAttach(context); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached context is used later by reloadConfig, onBackToHome and the scroll card
        // callbacks, and it is also published to GlobalContext, which updateBottomPadding reads.
        businessContext = getBusinessContext();
        GlobalContext.setBusinessContext(businessContext);
        HomeStateManager.getInstance().addStateListener(stateListener);
        // initData must run after businessContext is set, because reloadConfig calls
        // businessContext.getContext().
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HomeStateManager.getInstance().removeStateListener(stateListener);
        if (localeChangeListener != null) {
            MultiLocaleStore.getInstance().removeLocaleChangeListener(localeChangeListener);
            // Cleared after removal, so a second call does not try to remove the listener again.
            localeChangeListener = null;
        }
    }

    @Override
    protected PresenterGroup createPresenterGroup() {
        // The reference is kept because attachPresenter calls addChild on this group, so it must
        // exist before onCreateViewImpl adds components.
        presenterGroup = new HomePresenterGroup(getBusinessContext(), getArguments());
        return presenterGroup;
    }

    private PresenterGroup getPresenterGroup() { return presenterGroup; }

    @Nullable
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the layout is handed back to the caller as
        // the return value.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.oc_fragment_home, container, false);
        addComponents(rootLayout);
        if ("debug".equalsIgnoreCase("release")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button button = new Button(getContext());
            button.setText("DEV MODE");
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { startActivity(new Intent(getActivity(), DevActivity.class)); }
            });
            rootLayout.addView(button, params);
        }
        return rootLayout;
    }

    @Override
    protected void onShow() {
        // ready must be true before the delayed runnable fires, or updateBottomPadding returns
        // without doing anything.
        ready = true;
        scheduleUpdate();
    }

    @Override
    protected void onHidden() { super.onHidden(); }

    @Override
    public void onBackToHome() {
        super.onBackToHome();
        // Puts this fragment's cached context back into GlobalContext and clears the current order
        // when returning home.
        GlobalContext.setBusinessContext(businessContext);
        DDTravelOrderStore.setOrder(null);
        boolean needRecall = false;
        // The result is cast to Boolean and unboxed; a missing (null) or non-Boolean value throws,
        // is caught, and leaves needRecall false, so only an explicit true posts the resend event.
        try { needRecall = (Boolean) FormStore.getInstance().getParam("store_recall_order"); } catch (Exception exception) { }
        if (needRecall) { EventBus2.getInstance().post("event_homedestination_resend_order"); }
    }

    private void initData() {
        DDTravelOrderStore.setOrder(null);
        // The same store key is passed for both of the first two arguments, and the business id is
        // taken from the current business context.
        FormStore.getInstance().initData(getStoreKey(), getStoreKey(), BusinessHelper.getBusinessIdInt2(getBusinessContext()));
        reloadConfig();
        // Kept in a field so that onDestroy can unregister this exact instance.
        localeChangeListener = new LocaleChangeListener() {
            @Override
            public void onLocaleChange(String lan, String country) {
                Logger2.logTagged("ldx", "onLocaleChange ...... s " + lan + " s1 " + country);
                Log.d(logTag, "change");
                // Each locale change repeats the full clear-and-register cycle of reloadConfig.
                reloadConfig();
            }
        };
        MultiLocaleStore.getInstance().addLocaleChangeListener(localeChangeListener);
    }

    private void reloadConfig() {
        // Existing configs are cleared first, then resources and the entrance are registered again
        // for the cached business context.
        IMHelper.getInstance().clearConfigs();
        IMHelper.getInstance().registerResources(businessContext.getContext());
        IMHelper.getInstance().registerEntrance(businessContext.getContext());
    }

    private void addComponents(ViewGroup parent) {
        // Home starts out interactive; the scroll card's first touch later sets it to false and
        // notifies the listeners.
        HomeStateManager.getInstance().setInteractive(true);
        // The order matters: addMainComponents creates transferBottomComponent and
        // bestViewComponent, which addFallbackComponents (through isTransferBottomShown) and the
        // scroll card's height callback then read.
        addMainComponents(parent);
        addMapLine(parent);
        addCarSliding(parent);
        addFallbackComponents(parent);
        TransferHelper.getInstance(getContext()).showTransferSuccessDialog(getActivity());
        TransferHelper.getInstance(getContext()).showHintTransferDialog(getActivity(), 0);
    }

    private void addMainComponents(ViewGroup parent) {
        // newComponent can return null; each block here initializes, places and attaches a
        // component only when it is non-null.
        homeDestinationComponent = (HomeDestinationComponent2) newComponent("home_destination", 1001);
        if (homeDestinationComponent != null) {
            initComponent(homeDestinationComponent, "home_destination", parent, 1001);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The top margin is the title bar height plus 30dp; for example, a 96 px title bar at
            // density 3 gives 96 + 90 = 186 px.
            int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.home_title_bar_height) + DisplayUtil.dp2px(getContext(), 30);
            lp.setMargins(DisplayUtil.dp2px(getContext(), 10), marginTop, DisplayUtil.dp2px(getContext(), 10), 0);
            // Index 0 puts the destination view first among the parent's children, so siblings
            // added later are drawn over it.
            addComponentViewWithParams(parent, homeDestinationComponent.getView(), 0, lp);
            attachPresenter(getPresenterGroup(), homeDestinationComponent.getPresenter());
        }
        transferBottomComponent = (TransferBottomComponent) newComponent("transfer_bottom_view", 1001);
        if (transferBottomComponent != null) {
            initComponent(transferBottomComponent, "transfer_bottom_view", parent, 1001);
            // The view is added only when a presenter exists, so a component without a presenter
            // stays out of the layout.
            if (transferBottomComponent.getPresenter() != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.leftMargin = DisplayUtil.dp2px(getContext(), 10);
                lp.rightMargin = DisplayUtil.dp2px(getContext(), 10);
                lp.bottomMargin = DisplayUtil.dp2px(getContext(), 20);
                addComponentViewWithParams(parent, transferBottomComponent.getView(), 1, lp);
                attachPresenter(getPresenterGroup(), transferBottomComponent.getPresenter());
            }
        }
        bestViewComponent = (MapResetComponent) newComponent("best_view", 1001);
        if (bestViewComponent != null) {
            initComponent(bestViewComponent, "best_view", parent, 1001);
            if (bestViewComponent.getPresenter() != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // When the transfer bottom view is shown, the best view sits above that view's id;
                // otherwise it aligns to the parent's bottom. This is why the transfer component
                // is created first.
                if (isTransferBottomShown()) {
                    TransferBottomViewImpl impl = (TransferBottomViewImpl) transferBottomComponent.getView();
                    lp.addRule(RelativeLayout.ABOVE, impl.getView().getId());
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                lp.leftMargin = DisplayUtil.dp2px(getContext(), 10);
                // This 40dp is the same margin that onHandleHeightChanged restores when the handle
                // height drops to zero or below.
                lp.bottomMargin = DisplayUtil.dp2px(getContext(), 40);
                addComponentViewWithParams(parent, bestViewComponent.getView(), 1, lp);
                attachPresenter(getPresenterGroup(), bestViewComponent.getPresenter());
            }
        }
    }

    /**
     * All four conditions must hold; the instanceof check guards the cast in addMainComponents,
     * and TransferHelper makes the final decision.
     */
    private boolean isTransferBottomShown() { return (transferBottomComponent != null && transferBottomComponent.getView() != null && transferBottomComponent.getView() instanceof TransferBottomViewImpl && TransferHelper.getInstance(getContext()).needShowTransferBottomView(getActivity())); }

    private void addMapLine(ViewGroup parent) {
        mapLineComponent = (MapLineComponent2) newComponent("map_line", 1001);
        if (mapLineComponent != null) {
            // No index or layout params are given here; only the presenter is attached to the
            // group.
            initComponent(mapLineComponent, "map_line", parent, 1001);
            if (mapLineComponent != null && mapLineComponent.getPresenter() != null) { attachPresenter(getPresenterGroup(), mapLineComponent.getPresenter()); }
        }
    }

    private void addCarSliding(ViewGroup parent) {
        carSlidingComponent = (CarSlidingComponent2) newComponent("car_sliding", 1001);
        if (carSlidingComponent != null) {
            initComponent(carSlidingComponent, "car_sliding", parent, 1001);
            attachPresenter(getPresenterGroup(), carSlidingComponent.getPresenter());
        }
    }

    private void addFallbackComponents(ViewGroup parent) {
        // Both are skipped while the transfer bottom view is shown; the scroll card is added
        // before the MIS card so that the MIS presenter can be linked to it.
        if (!isTransferBottomShown()) {
            addScrollCard(parent);
            addMisConfig();
        }
    }

    private void addComponentView(ViewGroup parent, ViewProvider viewProvider, int index) {
        View view = (viewProvider != null) ? viewProvider.getView() : null;
        if (view != null) { parent.addView(view, index); }
    }

    /**
     * A null provider or a null view is skipped silently.
     */
    private void addComponentViewWithParams(ViewGroup parent, ViewProvider viewProvider, int index, RelativeLayout.LayoutParams params) {
        View view = (viewProvider != null) ? viewProvider.getView() : null;
        if (view != null) { parent.addView(view, index, params); }
    }

    /**
     * Null presenters are skipped, so callers can pass getPresenter() without checking it.
     */
    private void attachPresenter(PresenterGroup group, IPresenter presenter) {
        if (presenter != null) { group.addChild(presenter); }
    }

    private void addScrollCard(ViewGroup parent) {
        scrollCardComponent = (ScrollCardComponent) newComponent("scroll_card", 1001);
        if (scrollCardComponent != null) {
            initComponent(scrollCardComponent, "scroll_card", parent, 1001);
            // Without a presenter nothing is added, and the field is reset to null, so
            // stateListener and addMisConfig treat the scroll card as absent.
            if (scrollCardComponent.getPresenter() != null) {
                attachPresenter(getPresenterGroup(), scrollCardComponent.getPresenter());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Full-size params at child index 2.
                addComponentViewWithParams(parent, scrollCardComponent.getView(), 2, params);
                scrollCardComponent.getView().setIScrollCardViewHelper(this);
                scrollCardComponent.getView().setUpdateListener(new ScrollCardView.ScrollListener() {
                    @Override
                    public void update(float progress) {
                        // The scroll progress is forwarded to the business context for both the
                        // animation and the alpha progress.
                        businessContext.setAnimationProgress(progress);
                        businessContext.setAlphaProgress(progress, 150);
                    }

                    @Override
                    public void scrollIng(int distance) {}
                });
                ((GuaScrollCardPresenter) scrollCardComponent.getPresenter()).setScrollCardStateListener(new IGuaScrollCardStateListener() {
                    @Override
                    public void onHandleHeightChanged(int h) {
                        // h > 0 raises the best view to 20dp plus h; for example, at density 2
                        // with h = 120 px the margin is 40 + 120 = 160 px. h <= 0 returns it to
                        // 40dp (80 px).
                        View targetView = bestViewComponent.getView().getView();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                        if (h > 0) { params.bottomMargin = DisplayUtil.dp2px(getContext(), 20) + h; }
                        else { params.bottomMargin = DisplayUtil.dp2px(getContext(), 40); }
                        targetView.setLayoutParams(params);
                    }

                    @Override
                    public void onFirstTouch() { HomeStateManager.getInstance().setInteractive(false); }
                });
            } else { scrollCardComponent = null; }
        }
    }

    private void addMisConfig() {
        // No view is added for the MIS card, only its presenter; when a scroll card exists, the
        // presenter gets direct control of that scroll card's presenter.
        misConfigComponent = (MisCardViewFactory) newComponent("mis_config", 1001);
        if (misConfigComponent != null) {
            initComponent(misConfigComponent, "scroll_card", null, 1001);
            if (misConfigComponent.getPresenter() != null) {
                if (scrollCardComponent != null) { misConfigComponent.getPresenter().setDirectControlScrollCard(scrollCardComponent.getPresenter()); }
                attachPresenter(presenterGroup, misConfigComponent.getPresenter());
            } else { misConfigComponent = null; }
        }
    }

    @Override
    protected void onReset() {
        // Drops references to the layout and several components; ready=false makes any pending
        // updateRunnable a no-op.
        super.onReset();
        presenterGroup = null;
        rootLayout = null;
        mapLineComponent = null;
        carSlidingComponent = null;
        homeDestinationComponent = null;
        ready = false;
    }

    @Override
    public void scheduleUpdate() {
        // Debounces the update: calls at 0 ms and 60 ms leave a single run at about 160 ms.
        mainHandler.removeCallbacks(updateRunnable);
        mainHandler.postDelayed(updateRunnable, 100);
    }

    @Override
    public void onBusinessContextChanged(BusinessContext context) {
        // Ignored when the context or its business info is null.
        if (context != null && context.getBusinessInfo() != null) {
            businessContext = context;
            setBusinessContext(context);
            // bizCode receives the integer id, while bizKey and bizLine both receive the string id
            // from getBusinessId.
            FormStore.getInstance().bizCode = context.getBusinessInfo().getBusinessIdInt();
            FormStore.getInstance().bizKey = context.getBusinessInfo().getBusinessId();
            FormStore.getInstance().bizLine = context.getBusinessInfo().getBusinessId();
        }
    }

    private void updateBottomPadding() {
        // Skips the update when the fragment is detached, has no host, or has not been shown since
        // the last reset.
        if ((!isDetached()) && (getHost() != null) && ready) {
            int mHomeTitleViewHeight = 0;
            // getMeasuredHeight is 0 until the view has been measured, so before layout the
            // padding leaves out the destination panel.
            if (homeDestinationComponent != null) { mHomeTitleViewHeight = homeDestinationComponent.getView().getView().getMeasuredHeight(); }
            int topPadding = DisplayUtil.dp2pxInt(getContext(), 10);
            BusinessContext bc = GlobalContext.getBusinessContext();
            // Falls back to 40dp when GlobalContext has no business context.
            int titleHeight = (bc != null) ? bc.getTitleHeight() : DisplayUtil.dp2pxInt(getContext(), 40);
            // For example, title 120 px, destination 300 px and topPadding 30 px give 120 + 300 +
            // 2*30 = 480 px.
            int padding = titleHeight + mHomeTitleViewHeight + topPadding * 2;
            if (bestViewComponent != null && bestViewComponent.getView() != null) {
                // Applies the computed top padding and a 4dp bottom padding through the best-view
                // presenter.
                bestViewComponent.getPresenter().setPadding(0, padding, 0, DisplayUtil.dp2px(getContext(), 4));
            }
        }
    }

    @Override
    public IComponent createComponent(String type, ViewGroup parent, boolean delayAdd) {
        return null;
    }

    @Override
    public void destroyComponent(String type) {
    }

}
