/*
 * Hosts the confirm page. It builds a ConfirmPresenter as the top presenter, inflates a root
 * layout, creates the title bar and the service, departure, map-line, form and car-sliding
 * components, and attaches each component's presenter under that top presenter. The form view
 * reports height changes back here and asks this fragment to build extra component views by type.
 * Map padding is recomputed from the title bar and form heights, but only after both the first
 * layout pass and the first form height report, with calls debounced through a main-thread
 * handler. Business codes live in the shared FormStore singleton and are refreshed when the
 * business changes.
 */
package com.didi.onecar.template.confirm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.banner.view.BannerView;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.departure.DepartureComponent2;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.MapBestBaseDelegate;
import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.newform.AbsFormComponent;
import com.didi.onecar.component.newform.view.FormView2;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

public class GuaranaConfirmFragment extends AbsNormalFragment implements
        BannerView.ContentChangeListener, FormView2.HeightChangeListener,
        FormView2.CompViewCreator, ConfirmView {
    /**
     * Set in onCreateTopPresenter and used as the parent for every component presenter; cleared in
     * onDestroyViewImpl.
     */
    private PresenterGroup presenterGroup;

    private AbsFormComponent formComponent;
    private DepartureComponent2 departureComponent;
    private CarSlidingComponent2 carSlidingComponent;
    private RelativeLayout rootLayout;
    private MapLineComponent2 mapLineComponent;
    /**
     * Assigned only when the form asks createView for the "reset_map" type; its presenter receives
     * the computed map padding.
     */
    private MapBestBaseDelegate resetMapComponent;
    private CommonTitleBar titleBar;

    /**
     * Bound to the main looper, so the debounced layout runnable always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStore();
    }

    private void initStore() {
        // Seeds the shared store from the fragment's own business context before any view exists,
        // with bizLine and bizKey both taking the current SID; updateBusinessContext later
        // overwrites all three fields.
        FormStore.getInstance().bizCode = BusinessHelper.getBusinessIdInt2(getBusinessContext());
        FormStore.getInstance().bizLine = currentSID();
        FormStore.getInstance().bizKey = currentSID();
    }

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        presenterGroup = new ConfirmPresenter(getContext(), getArguments());
        return presenterGroup;
    }

    private PresenterGroup getPresenterGroup() {
        return presenterGroup;
    }

    @Nullable
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.gua_confirm_fragment, container, false);
        initComponents(rootLayout);
        return rootLayout;
    }

    /**
     * Both flags must be true before resetMapView does anything: formReady after the first form
     * height report, layoutDone after the first layout pass. Both are reset when the view is
     * destroyed.
     */
    private boolean formReady = false;
    private boolean layoutDone = false;

    @Override
    protected void onFirstLayoutDone() {
        layoutDone = true;
        refreshLayout();
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onHeightChanged(int height) {
        formReady = true;
        // formReady is set even when there is no form view, but a refresh is requested only when
        // the form view exists.
        boolean empty = formComponent == null || formComponent.getView() == null;
        if (!empty) {
            refreshLayout();
        }
    }

    @Override
    public void refreshLayout() {
        // Debounce: removing the pending runnable before posting collapses calls within 100 ms
        // into one resetMapView, run 100 ms after the last call. For example, calls at 0, 40 and
        // 90 ms give a single run near 190 ms.
        handler.removeCallbacks(layoutRunnable);
        handler.postDelayed(layoutRunnable, 100);
    }

    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            resetMapView();
        }
    };

    @Override
    public void updateBusinessContext(BusinessContext businessContext) {
        // Ignored unless business info is present, since all three store fields are read from it;
        // bizKey and bizLine both get the business id string, and bizCode gets its int form.
        if (businessContext != null && businessContext.getBusinessInfo() != null) {
            setBusinessContext(businessContext);
            FormStore.getInstance().bizCode = businessContext.getBusinessInfo().getBusinessIdInt();
            FormStore.getInstance().bizKey = businessContext.getBusinessInfo().getBusinessId();
            FormStore.getInstance().bizLine = businessContext.getBusinessInfo().getBusinessId();
        }
    }

    private void resetMapView() {
        // The delayed runnable may fire after the fragment has lost its host, so it returns before
        // touching context or resources.
        if (isDetached() || getHost() == null) {
            return;
        }
        if (!formReady) {
            return;
        }
        if (!layoutDone) {
            return;
        }

        // Falls back to the title bar height dimension when the title bar has not been bound.
        int topPadding = titleBar != null ? titleBar.getHeight() :
                ResourcesHelper.getDimensionPixelSize(getContext(), R.dimen.gua_common_title_bar_height);
        int bottomPadding = 0;
        boolean empty = formComponent == null || formComponent.getView() == null;
        int formPadding = getResources().getDimensionPixelOffset(R.dimen.oc_form_padding_bottom);
        // With no form, the bottom padding stays 0; otherwise it is the form content height plus
        // the form bottom padding, e.g. 300 px content and 24 px padding give 324 px.
        if (!empty) {
            bottomPadding = formComponent.getView().getContentHeight() + formPadding;
        }
        final CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        // Top padding adds the oc_dp_40 dimension to the title bar height, e.g. a 48 px bar plus a
        // 60 px dimension gives 108 px.
        padding.top = topPadding + ResourcesHelper.getDimensionPixelSize(getContext(), R.dimen.oc_dp_40);
        padding.bottom = bottomPadding;
        Logger2.log("FormHeight resetMapView " + bottomPadding);

        if (resetMapComponent != null && resetMapComponent.getView() != null) {
            resetMapComponent.getPresenter().setPadding(padding);
        }
        if (departureComponent != null && departureComponent.getPresenter() != null) {
            // initMapCovers is called after the padding update on every refresh that passes the
            // gates above.
            departureComponent.getPresenter().initMapCovers();
        }
        if (mapLineComponent != null && mapLineComponent.getPresenter() != null) {
            // Passes bottom-right gravity, two zero offsets, and two offsets of 10 dp and 111 dp
            // converted to pixels for the current display.
            mapLineComponent.getPresenter().setLogoGravity(
                    Gravity.BOTTOM | Gravity.RIGHT,
                    0, 0,
                    DisplayUtil.dip2px(getActivity(), 10.0F),
                    DisplayUtil.dip2px(getActivity(), 111.0F));
        }
    }

    private void initTitleBar(ViewGroup rootView) {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.oc_title_bar);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setTitle(R.string.gua_fragment_confirm_title);
        // Back on the title bar is routed through the presenter tree as a TopLeft back press; it
        // is skipped once the presenter has been cleared.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenterGroup != null) {
                    presenterGroup.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });
        titleBar.setLeftVisible(View.VISIBLE);
    }

    private void initComponents(ViewGroup layout) {
        initTitleBar(layout);

        // Runs before the other components and passes no layout. Its presenter is added to
        // presenterGroup without a null check, so onCreateTopPresenter must already have run.
        initOrderService();

        // A component that newComponent cannot create is skipped, which is why every component
        // field is null-checked later.
        departureComponent = (DepartureComponent2) newComponent("departure", 1030);
        if (departureComponent != null) {
            initComponent(departureComponent, "departure", layout, 1030);
            addPresenter(getPresenterGroup(), departureComponent.getPresenter());
        }

        mapLineComponent = (MapLineComponent2) newComponent("map_line", 1030);
        if (mapLineComponent != null) {
            initComponent(mapLineComponent, "map_line", layout, 1030);
            if(mapLineComponent.getPresenter()!=null){
                addPresenter(getPresenterGroup(), mapLineComponent.getPresenter());
            }

        }

        // The form is inserted at child index 0, full width and wrap content, aligned to the
        // parent bottom. Before it is added, it is wired to report height changes and to request
        // extra component views from this fragment.
        formComponent = (AbsFormComponent) newComponent("form", 1001);
        if (formComponent != null) {
            initComponent(formComponent, "form", layout, 1001);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            formComponent.getView().setOnHeightChangeListener(this);
            formComponent.getView().setCompViewCreator(this);
            addComponentViewWithParams(layout, formComponent.getView(), 0, lp);
            addPresenter(getPresenterGroup(), formComponent.getPresenter());
        }

        carSlidingComponent = (CarSlidingComponent2) newComponent("car_sliding", 1030);
        if (carSlidingComponent != null) {
            initComponent(carSlidingComponent, "car_sliding", layout, 1030);
            addPresenter(getPresenterGroup(), carSlidingComponent.getPresenter());
        }
    }

    private void initOrderService() {
        ServiceComponent2 serviceComponent = (ServiceComponent2) newComponent("order_svc", 1001);
        if (serviceComponent != null) {
            initComponent(serviceComponent, "order_svc", null, 1001);
            IPresenter presenter = serviceComponent.getPresenter();
            if (presenter != null) {
                presenterGroup.addChild(presenter);
            }
        }
    }

    private void addComponentView(ViewGroup layout, ViewProvider viewProvider, int index) {
        View view = viewProvider != null ? viewProvider.getView() : null;
        if (view != null) {
            layout.addView(view, index);
        }
    }

    private void addComponentViewWithParams(ViewGroup layout, ViewProvider viewProvider,
                                            int index, RelativeLayout.LayoutParams lp) {
        View view = viewProvider != null ? viewProvider.getView() : null;
        if (view != null) {
            layout.addView(view, index, lp);
        }
    }

    private void addPresenter(PresenterGroup parent, IPresenter child) {
        if (child != null) {
            parent.addChild(child);
        }
    }

    @Override
    public View createView(ViewGroup root, String type) {
        View view = null;
        // Every requested type is created with 1001, but "reset_map" is initialised with 1030 and
        // kept for later padding updates. Returns null when the component or its view is missing.
        IComponent component = newComponent(type, 1001);
        if (component != null) {
            if (TextUtils.equals(type, "reset_map")) {
                initComponent(component, type, root, 1030);
                resetMapComponent = (MapBestBaseDelegate) component;
            } else {
                initComponent(component, type, root, 1001);
            }
            if (component.getPresenter() != null) {
                addPresenter(getPresenterGroup(), component.getPresenter());
            }
            if (component.getView() != null) {
                view = component.getView().getView();
            }
        }
        return view;
    }

    @Override
    protected void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Clearing the fields and both flags means a recreated view again waits for the first
        // layout and the first form height before map padding is applied.
        presenterGroup = null;
        formComponent = null;
        departureComponent = null;
        carSlidingComponent = null;
        rootLayout = null;
        mapLineComponent = null;
        formReady = false;
        layoutDone = false;
    }

    @Override
    public void setTitle(String title) {
        // Called from ConfirmPresenter's title listener; relies on initTitleBar having bound
        // titleBar.
        titleBar.setTitle(title);
    }
}
