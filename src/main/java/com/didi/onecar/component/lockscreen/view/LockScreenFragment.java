/*
 * Builds the lock screen that is shown while a ride is waiting. It shows a map, a progress spinner
 * and a panel that switches between a waiting-for-driver layout and a driver-arrived layout.
 * onAttach creates the flow presenter from the business id. onCreateViewImpl inflates the layout,
 * starts the map and the spinner, and adds a car-sliding or sctx child presenter to the presenter
 * group. On each resume the status and bean from that child's StatusProvider choose which panel to
 * show, or finish the activity. Drag callbacks from the root view pause the child presenter while
 * a finger is down and finish the activity once the screen is dragged away. The static
 * LockScreenReceiver.suppressPickup flag is true from view creation until view destruction.
 */
package com.didi.onecar.component.lockscreen.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.Marker;
import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.carsliding.CarSlidingComponent2;
import com.didi.onecar.component.carsliding.presenter.CarSlidingLockScreenPresenter;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;
import com.didi.onecar.component.lockscreen.presenter.LockScreenFlowPresenter;
import com.didi.onecar.component.lockscreen.presenter.LockScreenPresenterGroup;
import com.didi.onecar.component.lockscreen.receiver.LockScreenReceiver;
import com.didi.onecar.component.sctx.SctxComponent;
import com.didi.onecar.component.sctx.presenter.LockScreenSctxPresenter;
import com.didi.onecar.component.sctx.presenter.SctxBasePresenter;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.SpanUtil;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;

import java.util.List;

public class LockScreenFragment extends AbsNormalFragment implements LockScreenRootViewGroup.DragListener, LockScreenView {
    private View rootView;
    private LockScreenRootViewGroup rootViewGroup;
    private Map map;
    /**
     * The sliding or sctx presenter added as a child of the group; onDragStateChanged checks its
     * concrete type to pause or resume it.
     */
    private IPresenter childPresenter;

    /**
     * Holds the views of whichever panel is inflated; container is set only for the waiting panel,
     * which is how the two show methods tell the current layout apart.
     */
    private ViewHolder viewHolder;
    private LayoutInflater inflater;
    private LockScreenViewGroup viewGroup;
    private String businessId;
    private LockScreenFlowPresenter presenter;
    /**
     * Chooses the "type" value (1 waiting, 2 arrived) sent with the drag tracking event.
     */
    private boolean driverArrived = false;
    private LockScreenMapHelper mapHelper;
    private PresenterGroup presenterGroup;
    private ImageView progressView;
    private AnimationDrawable progressAnimation;
    private Status status = Status.WAIT_DRIVER;
    /**
     * Set in onStopImpl; the spinner is hidden only on a resume that follows a stop.
     */
    private boolean wasStopped = false;

    /**
     * Set only when the chosen child presenter is one of the two lock screen presenters; while it
     * is null, onResumeImpl shows no panel.
     */
    private StatusProvider statusListener;
    /**
     * Last bean passed to a show method, reused by refreshCarMarker.
     */
    private LockScreenWaitBean waitBean;
    private Context context;
    private View tempView;

    /**
     * Keeps the group so onCreateViewImpl can set this fragment as its view and
     * initSlidingComponent can add a child to it.
     */
    @Override protected PresenterGroup onCreateTopPresenter() {
        presenterGroup = new LockScreenPresenterGroup(getContext(), getArguments());
        return presenterGroup;
    }

    /**
     * Without a business context both businessId and presenter stay null, so every later use of
     * presenter is null-checked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        BusinessContext businessContext = GlobalContext.getBusinessContext();
        if (businessContext != null) {
            businessId = businessContext.getBusinessInfo() != null ? businessContext.getBusinessInfo().getBusinessId() : null;
            setBusinessContext(businessContext);
            presenter = new LockScreenFlowPresenter(businessId);
        }
    }

    /**
     * The map helper is created only when the map reports ready, so until then updateMapMarkers
     * and refreshCarMarker do no map work.
     */
    @Nullable @Override protected View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        presenterGroup.setIView(this);
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.lock_screen_layout, null);
        rootViewGroup = (LockScreenRootViewGroup) rootView.findViewById(R.id.lock_screen_root_view);
        rootViewGroup.setDragListener(this);
        MapView mapView = (MapView) rootView.findViewById(R.id.lock_map);
        viewGroup = (LockScreenViewGroup) rootView.findViewById(R.id.lock_view_group);
        progressView = (ImageView) rootView.findViewById(R.id.lock_progress);
        tempView = rootView.findViewById(R.id.lock_temp_view);
        map = mapView.getMap();
        // The lock map is the home's vendor's; it is locked for the lock screen once it is ready.
        mapView.init(NationTypeUtil.isNationPT() ? MapVendor.GOOGLE : MapVendor.TENCENT);
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map ready) {
                mapHelper = new LockScreenMapHelper(getActivity(), ready, businessId);
            }
        });
        // presenter is null when onAttach found no business context.
        if (presenter != null) {
            presenter.setView(this);
        }
        centerProgressView();
        // The spinner's drawable must be an AnimationDrawable; hideProgressDelayed later stops the
        // same instance.
        progressAnimation = (AnimationDrawable) progressView.getDrawable();
        if (progressAnimation != null) {
            progressAnimation.start();
        }
        // Runs after map is assigned because the components receive that map in their arguments.
        initSlidingComponent();
        // Stays true until onDestroyViewImpl, and isLockScreenShowing reports this flag.
        LockScreenReceiver.suppressPickup = true;
        return rootView;
    }

    @Override protected void onStartImpl() {
        super.onStartImpl();
        if (map != null) {
            map.onStart();
        }
    }

    @Override protected void onResumeImpl() {
        super.onResumeImpl();
        if (map != null) {
            map.onResume();
        }
        Logger2.error("ldx", "LockScreenFragment onResumeImpl .... " + wasStopped);
        // On the first resume nothing has stopped yet, so the spinner keeps running until the
        // screen has been stopped and resumed.
        if (wasStopped) {
            hideProgressDelayed();
        }
        if (statusListener != null) {
            Status status = statusListener.getStatus();
            LockScreenWaitBean waitBean = statusListener.getWaitBean();
            // A null bean finishes the activity, and the switch below still runs, but the show
            // methods then return early because isActivityGone reports true, so the null bean is
            // never read.
            if (waitBean == null) {
                onDragFinished();
            }

            // Each resume reapplies the current status; when the matching panel is already
            // inflated only its texts are refreshed. ON_TRIP closes the lock screen through the
            // same path as a completed drag.
            switch (status) {
                case WAIT_DRIVER:
                    showUnarrived(waitBean);
                    break;
                case DRIVER_ARRIVED:
                    showArrived(waitBean);
                    break;
                case ON_TRIP:
                    onDragFinished();
                    break;
            }
        }
    }

    @Override protected void onPauseImpl() {
        super.onPauseImpl();
        if (map != null) {
            map.onPause();
        }
    }

    @Override protected void onStopImpl() {
        super.onStopImpl();
        if (map != null) {
            map.onStop();
        }
        wasStopped = true;
    }

    /**
     * Map elements are removed through the helper after the map itself is destroyed. The flow
     * presenter registers push before it is released, and the reference to the presenter group is
     * dropped.
     */
    @Override protected void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (map != null) {
            map.onDestroy();
        }
        if (mapHelper != null) {
            mapHelper.hideLocationMarker();
            mapHelper.clearRoute();
            mapHelper.removeStartMarker();
            mapHelper.removeCarMarker();
        }
        LockScreenReceiver.suppressPickup = false;
        if (presenter != null) {
            presenter.registerPush();
            presenter.release();
        }
        presenterGroup = null;
    }

    /**
     * Builds component arguments from the business context, the current sid and the given sid,
     * checks them against the biz id string, and attaches activity, fragment and map; a null group
     * gives the component no container view.
     */
    protected <T extends IComponent> void initComponent2(T component, String order_awares, ViewGroup group, int sid, Map map) {
        ComponentArgs args = ComponentArgs.create(getBusinessContext(), currentSID(), sid).checkBizId(order_awares);
        args.setActivity(getActivity()).setFragment(this).setMap(map);
        component.init(args,group);
    }

    /**
     * Tries the sliding component first and falls back to sctx only when no presenter came out of
     * it, not when the presenter is of another type. A presenter of either type is added to the
     * group, but it is kept in childPresenter only if it is a CarSlidingPresenter or
     * SctxBasePresenter.
     */
    private void initSlidingComponent() {
        IPresenter tempPresenter = null;
        CarSlidingComponent2 slidingComponent = (CarSlidingComponent2) newComponent("lock_screen_sliding", 1010);
        if (slidingComponent != null) {
            initComponent2(slidingComponent, "lock_screen_sliding", null, 1010, map);
            tempPresenter = slidingComponent.getPresenter();
            if (tempPresenter instanceof CarSlidingLockScreenPresenter) {
                this.setStatusListener((CarSlidingLockScreenPresenter) tempPresenter);
            }
        }
        // Fall back to the sctx component when no sliding presenter is available
        if (tempPresenter == null) {
            SctxComponent sctxComponent = (SctxComponent) newComponent("lock_screen_sctx", 1010);
            if (sctxComponent != null) {
                initComponent2(sctxComponent, "lock_screen_sctx", null, 1010, map);
                tempPresenter = sctxComponent.getPresenter();
                if (tempPresenter instanceof LockScreenSctxPresenter) {
                    this.setStatusListener((LockScreenSctxPresenter) tempPresenter);
                }
            }
        }
        if (tempPresenter != null) {
            presenterGroup.addChild(tempPresenter);
            if (tempPresenter instanceof CarSlidingPresenter) {
                childPresenter = (CarSlidingPresenter) tempPresenter;
            } else if (tempPresenter instanceof SctxBasePresenter) {
                childPresenter = (SctxBasePresenter) tempPresenter;
            }
        }
    }

    /**
     * Places the spinner's top at the circle centre minus half its measured height, e.g. centre
     * 1280 and height 80 put it at 1240.
     */
    private void centerProgressView() {
        int top = viewGroup.getCenterY();
        progressView.setY(top - progressView.getMeasuredHeight() / 2);
    }

    /**
     * Called only when a panel is first inflated. The car marker is the first entry of the map
     * element group under the bean's tag, used only if it is a Marker; every step is skipped until
     * the map is ready.
     */
    private void updateMapMarkers(LockScreenWaitBean waitBean) {
        if (mapHelper != null) {
            mapHelper.showLocationMarker();
            mapHelper.addStartMarker(waitBean.startAdr);
            List data = map.getElementGroup(waitBean.carMarkerTag);
            if (data != null && data.size() > 0) {
                Object tempMarker = data.get(0);
                if (tempMarker instanceof Marker) {
                    mapHelper.setCarMarker((Marker) tempMarker);
                }
            }
            mapHelper.updateMapElements(waitBean, isActivityGone());
        }
    }

    @Override public void onViewShown() {

    }

    /**
     * The waiting panel fills container and the first three text views; the arrived panel fills
     * the other five fields and leaves container null.
     */
    private class ViewHolder {
        View container;
        BoldTextView driverInfoView;
        BoldTextView distanceView;
        BoldTextView timeView;
        TextView arrivedView;
        BoldTextView arrivedDriverInfo;
        TextView cityView;
        TextView carNumberView;
        TextView carNumberUnitView;
    }

    /**
     * Fills the waiting panel, rebuilding it if the arrived panel is showing, and hides each row
     * whose value and unit are both empty.
     */
    @Override
    public void showUnarrived(final LockScreenWaitBean waitBean) {
        if (isActivityGone()) {
            return;
        }
        this.waitBean = waitBean;
        driverArrived = false;
        // A holder without container belongs to the arrived panel, so that panel is cleared before
        // inflating this one.
        if (viewHolder != null && viewHolder.container == null) {
            viewGroup.removeAllViews();
            viewHolder = null;
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            // With attachToRoot true, inflate returns viewGroup itself, so container is the group
            // and the lookups below search all its children.
            View container = inflater.inflate(R.layout.lock_screen_unarrived_layout, viewGroup, true);
            viewHolder.container = container;
            viewHolder.driverInfoView = (BoldTextView) container.findViewById(R.id.lock_driver_info);
            viewHolder.distanceView = (BoldTextView) container.findViewById(R.id.lock_distance);
            viewHolder.timeView = (BoldTextView) container.findViewById(R.id.lock_time);
            // Markers and the "type 1" tab event run only when the panel is newly built, not on
            // every text update.
            updateMapMarkers(waitBean);
            EventTracker.track("losc_tab_sw", "type", "1");
        }

        // The driver row shows if either car info or plate is present; a present plate is
        // formatted before display.
        if (TextUtil.isEmpty(waitBean.carInfo) && TextUtil.isEmpty(waitBean.carNo)) {
            viewHolder.driverInfoView.setVisibility(View.GONE);
        } else {
            String carNo = formatCarNo(waitBean.isSplit, waitBean.carNo);
            viewHolder.driverInfoView.setVisibility(View.VISIBLE);
            viewHolder.driverInfoView.setTexts(waitBean.carInfo, carNo);
        }
        if (TextUtil.isEmpty(waitBean.distance) && TextUtil.isEmpty(waitBean.disUnit)) {
            viewHolder.distanceView.setVisibility(View.GONE);
        } else {
            viewHolder.distanceView.setVisibility(View.VISIBLE);
            viewHolder.distanceView.setTexts(waitBean.distance, waitBean.disUnit);
        }
        if (TextUtil.isEmpty(waitBean.minute) && TextUtil.isEmpty(waitBean.minUnit)) {
            viewHolder.timeView.setVisibility(View.GONE);
        } else {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setTexts(waitBean.minute, waitBean.minUnit);
        }
    }

    // Inserts a middle dot after the first two characters of a split plate number
    private String formatCarNo(boolean isSplit, String origin) {
        // With isSplit, a plate such as ab12345 becomes ab·12345; split plates must have at least
        // two characters or substring throws.
        String carNo = origin;
        if (isSplit) {
            StringBuffer buffer = new StringBuffer();
            String city = carNo.substring(0, 2);
            String number = carNo.substring(2, carNo.length());
            carNo = buffer.append(city).append("\u00b7").append(number).toString();
        }
        return carNo;
    }

    /**
     * Fills the arrived panel, rebuilding it if the waiting panel (the one with a container) is
     * showing. Because this panel never sets container, repeated calls reuse it and only update
     * the texts.
     */
    @Override
    public void showArrived(final LockScreenWaitBean waitBean) {
        if (isActivityGone()) {
            return;
        }
        this.waitBean = waitBean;
        driverArrived = true;
        if (viewHolder != null && viewHolder.container != null) {
            viewGroup.removeAllViews();
            viewHolder = null;
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            final View container = inflater.inflate(R.layout.lock_screen_arrived_layout, viewGroup, true);
            viewHolder.arrivedView = (TextView) container.findViewById(R.id.lock_driver_arrived);
            viewHolder.arrivedDriverInfo = (BoldTextView) container.findViewById(R.id.lock_driver_info);
            viewHolder.cityView = (TextView) container.findViewById(R.id.lock_screen_city);
            viewHolder.carNumberView = (TextView) container.findViewById(R.id.lock_screen_car_number);
            viewHolder.carNumberUnitView = (TextView) container.findViewById(R.id.lock_screen_car_number_unit);
            updateMapMarkers(waitBean);
            EventTracker.track("losc_tab_sw", "type", "2");
        }

        // The title is passed through SpanUtil.buildHighlight before it is shown.
        viewHolder.arrivedView.setText(SpanUtil.buildHighlight(context, waitBean.title));
        viewHolder.arrivedDriverInfo.setTexts(waitBean.carInfo, "");
        String carNo = formatCarNo(waitBean.isSplit, waitBean.carNo);
        // The split branch slices the already dotted string, e.g. ab·12345 gives city a and number
        // b·12345, and hides the unit view; otherwise the whole plate is shown with numberUnit.
        if (waitBean.isSplit) {
            String city = carNo.substring(0, 1);
            String carNumber = carNo.substring(1, carNo.length());
            viewHolder.cityView.setVisibility(View.VISIBLE);
            viewHolder.cityView.setText(city);
            viewHolder.carNumberView.setText(carNumber);
            viewHolder.carNumberUnitView.setVisibility(View.GONE);
        } else {
            viewHolder.cityView.setVisibility(View.GONE);
            viewHolder.carNumberView.setText(carNo);
            viewHolder.carNumberUnitView.setVisibility(View.VISIBLE);
            viewHolder.carNumberUnitView.setText(waitBean.numberUnit);
        }
    }

    /**
     * Does nothing when there is no activity or it is already finishing, so repeated calls are
     * harmless.
     */
    @Override public void finishActivity() {
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Reads the static flag rather than instance state, so it is true from any instance's view
     * creation until a view destruction clears it.
     */
    @Override public boolean isLockScreenShowing() {
        return LockScreenReceiver.suppressPickup;
    }

    /**
     * Redraws map elements from the last shown bean; skipped until the map is ready, and the gone
     * flag passed on is false here.
     */
    @Override
    public void refreshCarMarker() {
        if (isActivityGone() || mapHelper == null) {
            return;
        }
        mapHelper.updateMapElements(waitBean, isActivityGone());
    }

    private boolean isActivityGone() {
        return (getActivity() == null) || getActivity().isFinishing();
    }

    /**
     * Also reached from onResumeImpl for a null bean or ON_TRIP, so those exits send the same drag
     * event before finishing.
     */
    @Override
    public void onDragFinished() {
        if (driverArrived) {
            EventTracker.track("losc_tab_sd", "type", "2");
        } else {
            EventTracker.track("losc_tab_sd", "type", "1");
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Visibility is checked when the task is posted; after 2000 ms the animation stops and the
     * spinner and tempView are hidden.
     */
    private void hideProgressDelayed() {
        if (progressView.getVisibility() != View.GONE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (progressAnimation != null) {
                        progressAnimation.stop();
                    }
                    progressView.setVisibility(View.GONE);
                    tempView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Called with true at touch down and false when a touch ends without a drag or when the
     * release animation ends, so the child's updates pause while the user touches the screen.
     */
    @Override
    public void onDragStateChanged(boolean paused) {
        if (childPresenter instanceof CarSlidingPresenter) {
            ((CarSlidingPresenter) childPresenter).setLooperPause(paused);
        } else if (childPresenter instanceof SctxBasePresenter) {
            ((SctxBasePresenter) childPresenter).setPaused(paused);
        }
    }

    /**
     * Values from the StatusProvider; onResumeImpl maps the first two to panels and ON_TRIP to
     * finishing.
     */
    public enum Status {
        WAIT_DRIVER,
        DRIVER_ARRIVED,
        ON_TRIP
    }

    /**
     * Implemented by the lock screen sliding and sctx presenters, which the fragment casts to this
     * type.
     */
    public interface StatusProvider {
        Status getStatus();

        LockScreenWaitBean getWaitBean();
    }

    private void setStatusListener(StatusProvider statusListener) {
        this.statusListener = statusListener;
    }
}
