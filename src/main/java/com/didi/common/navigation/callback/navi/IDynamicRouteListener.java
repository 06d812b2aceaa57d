package com.didi.common.navigation.callback.navi;

/**
 * 动态避堵事件调用接口
 */
public interface IDynamicRouteListener {

    // 重置动态避堵状态
    public void onResetState();

    // 选择路线类型——主动请求路线
    public static final int CHOSE_DYNAMIC_ROUTE_BY_CLICK_BUTTON = 0;
    // 选择路线类型——主动点击路线
    public static final int CHOSE_DYNAMIC_ROUTE_BY_CLICK_LINE = 1;
    // 选择路线类型——主动点击气泡
    public static final int CHOSE_DYNAMIC_ROUTE_BY_CLICK_BUBBLE = 2;

    // 路线类型
    public static final int DYNAMIC_TYPE_A = 0;
    /**
     * DYNAMIC_TYPE_A and DYNAMIC_TYPE_B are the values for the type argument of
     * OnDynamicRouteFound.
     */
    public static final int DYNAMIC_TYPE_B = 1;
    /**
     * Values 3 to 5 make up the chooseType range of onRouteChoosed. 2 is skipped, so this range
     * does not continue on from DYNAMIC_TYPE_B.
     */
    public static final int DYNAMIC_ROUTE_AUTO = 3;
    public static final int DYNAMIC_ROUTE_BY_BUTTON_NEW = 4;
    public static final int DYNAMIC_ROUTE_BY_BUTTON_OLD = 5;

    /**
     * Called when user chooses one route to be selected.
     * 
     * @param selection
     *            index of route be selected.
     * @param chooseType
     *            type of DYNAMIC_ROUTE_AUTO between DYNAMIC_ROUTE_BY_BUTTON_OLD
     */
    public void onRouteChoosed(int selection, int chooseType);

    /**
     * Fired when OnDynamicRouteFound event happened.
     * 
     * @param remainDistance
     *            remain distance between current driver location to destination
     * @param type
     *            type of DYNAMIC_TYPE_A between DYNAMIC_TYPE_B
     */
    public void OnDynamicRouteFound(long remainDistance, int type);

    public void dynamicRouteSearch(int type);

    /**
     * 全屏模式下，按确定键，从而返回小屏
     */
    public void onFullScreen();
}
