/*
 * Holds shared string keys: three parameter names and two scene id values, airport and chartered.
 */
package com.garmetro.guarana.constants;

public class CarConstant {

    public static final String PARAM_ORDER_BEAN = "param_order_bean";
    public static final String PARAM_ORDER_SOURCE = "param_order_source";
    public static final String PARAM_SWITCH_TAB = "param_switch_tab";
    public static final String SENCE_ID_AIRPORT = "airport";
    public static final String SENCE_ID_CHARTERED = "chartered";
}
