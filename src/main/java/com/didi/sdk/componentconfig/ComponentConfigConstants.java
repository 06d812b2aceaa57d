/*
 * Component id constants: two numeric string codes and one named key.
 */
package com.didi.sdk.componentconfig;

public final class ComponentConfigConstants {

    public static final String TIPS = "101";
    
    // 儿童座椅
    public static final String CHILD_CHAIR = "102";

    public static final String TIMER = "timer";

}
