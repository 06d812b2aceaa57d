/*
 * Keeps one process-wide list of IComponent objects on the map, looked up by getID(). Each create
 * method returns the component already registered under that id or builds, creates and registers a
 * new one. WalkRoute is always destroyed and rebuilt. On a scene change,
 * filterComponentsWhenSceneChanged destroys any component whose id is in neither list and hides
 * those in the hide list. clear destroys everything. Only getInstance is synchronized.
 */
package com.didi.map.flow.component;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.map.flow.component.address.StartEndMarker;
import com.didi.map.flow.component.departure.DeparturePin;
import com.didi.map.flow.component.mylocation.LocationParam;
import com.didi.map.flow.component.mylocation.MyLocation;
import com.didi.map.flow.component.sliding.CarSliding;
import com.didi.map.flow.component.sliding.CarSlidingParam;
import com.didi.map.flow.component.walkroute.WalkRoute;
import com.didi.map.flow.component.walkroute.WalkRouteParam;
import com.didi.map.flow.model.StartEndMarkerModel;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {
    /**
     * Made lazily by getInstance, which is synchronized so two threads cannot each create one; the
     * other methods take no lock.
     */
    private static ComponentManager instance;

    /**
     * Kept in insertion order; each create method checks for an existing id first, so it normally
     * holds one entry per id.
     */
    private List<IComponent> components = new ArrayList<>();

    private ComponentManager() {

    }

    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    /**
     * Each component is destroyed before the list is emptied; the singleton itself stays.
     */
    public void clear() {
        L.i("jdoe", "clear");
        for (IComponent component : components) {
            component.destroy();
        }
        components.clear();
    }

    /**
     * @featureName 场景切换的时候过滤不需要的组件
     */
    public void filterComponentsWhenSceneChanged(List<String> idListNeedKeep, List<String> idListNeedHide) {
        // Null lists count as empty, so a call with both null destroys and removes every
        // component.
        if (idListNeedKeep == null) {
            idListNeedKeep = new ArrayList<>(0);
        }
        if (idListNeedHide == null) {
            idListNeedHide = new ArrayList<>(0);
        }
        // Removals are collected first and applied afterwards, because removing inside the
        // for-each over components would throw ConcurrentModificationException.
        List<IComponent> listNeedRemove = new ArrayList<>();
        for (IComponent component : components) {
            if (!idListNeedKeep.contains(component.getID()) && !idListNeedHide.contains(component.getID())) {
                listNeedRemove.add(component);
            }
        }
        for (IComponent component : listNeedRemove) {
            removeComponent(component);
        }
        // Example: with DEPARTURE_ID, WALK_ROUTE_ID and LOCATION_ID present, keep=[LOCATION_ID]
        // and hide=[DEPARTURE_ID], the walk route is destroyed, the pin is hidden and the location
        // is left alone; kept components are not shown again.
        for (IComponent component : components) {
            if (idListNeedHide != null && idListNeedHide.contains(component.getID())) {
                component.hide();
            }
        }
    }

    public DeparturePin createDeparturePinComponent(Context context, Map map, MainPageSceneParam mainPageSceneParam) {
        IComponent comp = findComponent(DeparturePin.DEPARTURE_ID);
        DeparturePin pin;
        if (comp != null) {
            // An existing pin gets the new params through update; context and map are then unused.
            comp.update(mainPageSceneParam);
            pin = (DeparturePin) comp;
        } else {
            pin = new DeparturePin(context, map);
            pin.create(mainPageSceneParam);
            addComponent(pin);
        }
        return pin;
    }

    public MyLocation createMyLocationComponent(LocationParam locationParam) {
        IComponent component = findComponent(MyLocation.LOCATION_ID);
        MyLocation myLocation;
        // An existing MyLocation is returned without update, so locationParam is ignored after the
        // first creation.
        if (component != null) {
            myLocation = (MyLocation) component;
        } else {
            myLocation = new MyLocation(locationParam.context);
            myLocation.create(locationParam);
            addComponent(myLocation);
        }
        return myLocation;
    }

    public StartEndMarker createStartEndMarkerComponent(StartEndMarkerModel startEndMarkerModel, MapView mapView) {
        IComponent component = findComponent(StartEndMarker.START_END_MARKER_ID);
        StartEndMarker marker;
        if (component != null) {
            marker = (StartEndMarker) component;
            marker.update(startEndMarkerModel);
        } else {
            marker = new StartEndMarker(mapView);
            marker.create(startEndMarkerModel);
            addComponent(marker);
        }
        return marker;
    }

    public WalkRoute createWalkRouteComponent(WalkRouteParam walkRouteParam, MapView mapView) {
        // 每次画路线的时候移除原有的折线避免重叠
        removeComponentById(WalkRoute.WALK_ROUTE_ID);
        // A new object is returned on every call, so callers must not hold on to an earlier
        // WalkRoute.
        WalkRoute walkRoute = new WalkRoute(mapView);
        walkRoute.create(walkRouteParam);
        addComponent(walkRoute);
        return walkRoute;
    }

    public CarSliding createCarSlidingComponent(CarSlidingParam carSlidingParam) {
        IComponent component = findComponent(CarSliding.SLIDING_ID);
        CarSliding carSliding;
        if (component != null) {
            carSliding = (CarSliding) component;
            carSliding.update(carSlidingParam);
        } else {
            carSliding = new CarSliding();
            carSliding.create(carSlidingParam);
            addComponent(carSliding);
        }
        return carSliding;
    }

    private void addComponent(IComponent component) {
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    /**
     * Linear scan using TextUtils.equals, which treats two nulls as equal; the first match wins,
     * and null means no match.
     */
    private IComponent findComponent(String id) {
        for (IComponent entity : components) {
            if (TextUtils.equals(entity.getID(), id)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * An empty or null id does nothing; unlike findComponent, the last match is kept and only that
     * one is destroyed and removed.
     */
    private void removeComponentById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        IComponent toBeRemove = null;
        for (IComponent entity : components) {
            if (TextUtils.equals(entity.getID(), id)) {
                toBeRemove = entity;
            }
        }
        if (toBeRemove != null) {
            toBeRemove.destroy();
            components.remove(toBeRemove);
        }
    }

    /**
     * Null or unregistered components are ignored, so destroy runs only on components this manager
     * holds.
     */
    private void removeComponent(IComponent component) {
        if (component == null || !components.contains(component)) {
            return;
        }
        component.destroy();
        components.remove(component);
    }
}
