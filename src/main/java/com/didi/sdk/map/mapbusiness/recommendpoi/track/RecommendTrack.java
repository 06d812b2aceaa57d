/*
 * Static helpers that each report one analytics event for the destination-recommendation and
 * nearby-POI request flow, building an attribute map and passing it to OmegaSDK.trackEvent. No
 * state is kept between calls.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi.track;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class RecommendTrack {

    /**
     * 推荐地址埋点
     *
     * @param callback 是否需要输入框变化回调
     * @param from 是否产品自动弹出
     */
    public static void trackSendError(boolean callback, boolean from) {
        HashMap<String, Object> requiredMap = new HashMap<>();
        // Booleans are coded as 2 for true and 1 for false, so callback=true, from=false gives
        // callback 2 and from 1.
        requiredMap.put("callback", callback ? 2 : 1);
        requiredMap.put("from", from ? 2 : 1);
        OmegaSDK.trackEvent("tone_p_x_home_destrecomsenderror_sw", "", requiredMap);
    }

    /**
     * 用于验证推荐发送次数用
     *
     * @param unique 唯一值
     */
    public static void trackDebugKey(String unique) {
        HashMap<String, Object> map = new HashMap<>();
        // Send time and the caller's key joined by a plus, such as 1000+abc when unique is abc and
        // the clock reads 1000 ms.
        map.put("debugKey", System.currentTimeMillis() + "+" + unique);
        OmegaSDK.trackEvent("tone_p_x_home_destrecomsend_sw", "", map);
    }

    /**
     * 推荐地址异常埋点
     *
     * @param errorTag 出现异常 类型
     * @param from     异常值
     */
    public static void trackReceiveError(String errorTag, Object from) {
        HashMap<String, Object> requiredMap = new HashMap<>();
        // The error tag itself is the attribute key, so each event carries exactly one attribute;
        // a null tag is accepted by HashMap as a null key.
        requiredMap.put(errorTag, from);
        OmegaSDK.trackEvent("tone_p_x_home_destrecomreceiveerror_sw", "", requiredMap);
    }

    /**
     * 获取到推荐地址返回的结果字段埋点
     */
    public static void trackReceive(int bid,int pushtop){
        HashMap<String, Object> map = new HashMap<>();
        map.put("bid",bid);
        map.put("pushtop",pushtop);
        OmegaSDK.trackEvent("tone_p_x_home_destrecomreceive_sw", "", map);
    }

    /**
     * 收到推荐回调埋点
     */
    public static void trackReceiveCall(){
        // Events without attributes use the single-argument trackEvent.
        OmegaSDK.trackEvent("tone_p_x_home_destrecomreceive_sw_call");
    }

    /**
     * 发送获取当前定位周边poi地址的请求次
     */
    public static void trackSendRequire(){
        OmegaSDK.trackEvent("requireDig_guessDestination_request");
    }

    /**
     * 获取到当前定位to地址成功埋点
     */
    public static void trackRequireSuccess(){
        OmegaSDK.trackEvent("requireDig_guessDestination_get");
    }

    /**
     * 获取到当前定位to地址失败埋点
     */
    public static void trackRequireFail(String failValue){
        HashMap<String, Object> map = new HashMap<>();
        map.put("reason",failValue);
        OmegaSDK.trackEvent("requireDig_guessDestination_get_fail", "", map);
    }

}
