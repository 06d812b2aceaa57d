package com.didi.onecar.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.INavigation;
import com.didi.sdk.app.TestBusinessContexts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's order page: it hosts the components a test gives it, the way the order pages do
 * (initComponent into its root, presenters in the page's group), in a running activity with a
 * Google map behind a business context.
 */
public class ComponentTestPage extends AbsNormalFragment {

    public static final String BUSINESS_ID = "premium";
    public static final int BUSINESS_ID_INT = 327;

    private final List<IComponent> components = new ArrayList<IComponent>();
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> slots = new ArrayList<Integer>();
    private PresenterGroup group;
    private FrameLayout root;

    /**
     * Opens a page in a new activity with the components, each under its name and slot (page id).
     */
    public static ComponentTestPage open(Object... componentsNamesSlots) {
        return open(null, componentsNamesSlots);
    }

    /**
     * The same, with the navigation the business context shows dialogs through.
     */
    public static ComponentTestPage open(INavigation navigation, Object... componentsNamesSlots) {
        return open(null, navigation, componentsNamesSlots);
    }

    /**
     * The same, with the page's arguments (the presenters' onAdd gets them).
     */
    public static ComponentTestPage openWithArguments(Bundle arguments, Object... componentsNamesSlots) {
        return open(arguments, null, componentsNamesSlots);
    }

    private static ComponentTestPage open(Bundle arguments, INavigation navigation, Object[] componentsNamesSlots) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComponentTestPage page = new ComponentTestPage();
        page.setArguments(arguments);
        for (int i = 0; i < componentsNamesSlots.length; i += 3) {
            page.components.add((IComponent) componentsNamesSlots[i]);
            page.names.add((String) componentsNamesSlots[i + 1]);
            page.slots.add((Integer) componentsNamesSlots[i + 2]);
        }
        page.setBusinessContext(TestBusinessContexts.create(activity, openMap(activity), BUSINESS_ID, BUSINESS_ID_INT, navigation));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static Map openMap(FragmentActivity activity) {
        MapView mapView = new MapView(activity);
        // The map fills the activity behind the page, as the home's map does.
        activity.addContentView(mapView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onCreate(null);
        final List<Map> ready = new ArrayList<Map>();
        mapView.init(MapVendor.GOOGLE);
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                ready.add(map);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return ready.get(0);
    }

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        group = new PresenterGroup<Object>(getContext(), getArguments()) {
        };
        return group;
    }

    @Override
    protected View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getContext());
        for (int i = 0; i < components.size(); i++) {
            IComponent component = components.get(i);
            initComponent(component, names.get(i), root, slots.get(i));
            ViewProvider view = component.getView();
            if (view != null && view.getView() != null && view.getView().getParent() == null) {
                root.addView(view.getView());
            }
            if (component.getPresenter() != null) {
                group.addChild(component.getPresenter());
            }
        }
        return root;
    }

    public ViewGroup getRoot() {
        return root;
    }

    /**
     * Leaves the page: its presenters are removed.
     */
    public void close() {
        getFragmentManager().beginTransaction().remove(this).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
