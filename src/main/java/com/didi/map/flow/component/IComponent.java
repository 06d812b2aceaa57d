/*
 * Contract for map components held by ComponentManager: typed create and update, destroy, show,
 * hide, a status code and a string id.
 */
package com.didi.map.flow.component;

/**
 * @featureName 场景层应该使用该抽象来表示场景内的组件，所有组件类型和对地图的抽象都必须继承自这个结构，
 */
public interface IComponent<T> {

    String DEPARTURE_ID = "DEPARTURE_ID";//上车点

    String START_END_MARKER_ID = "START_END_MARKER_ID";

    String WALK_ROUTE_ID = "WALK_ROUTE_ID";

    String LOCATION_ID = "LOCATION_ID";// mylocation

    String SLIDING_ID = "SLIDING_ID";

    /**
     * Values that getStatus may report.
     */
    int STATUS_NONE = 0x00000000;

    int STATUS_HIDE = 0x00000001;

    int STATUS_SHOW = 0x00000002;

    boolean create(T t);

    void update(T t);

    void destroy();

    void show();

    void hide();

    int getStatus();
    
    String getID();

}
