/*
 * Sends speech analytics events through the OmegaSDK using one lazily created shared instance.
 * Each method reports a single fixed event name, and wakeup_success attaches an empty parameter
 * map.
 */
package com.didi.speechmic.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音埋点类
 */
public class SpeechOmegaUtil {

    public SpeechOmegaUtil() {

    }

    private static class SingletonHolder2 {
        /**
         * The holder class loads only on the first getInstance call, so class initialization
         * creates the instance once without explicit locking.
         */
        private static final SpeechOmegaUtil INSTANCE = new SpeechOmegaUtil();
    }

    public static final SpeechOmegaUtil getInstance() {

        return SingletonHolder2.INSTANCE;
    }

    /**
     * 初始化asr
     */
    public void asr_init() {
        OmegaSDK.trackEvent("event_asr_init");

    }

    /**
     * 初始化唤醒
     */
    public void wakeup_init() {
        OmegaSDK.trackEvent("event_sw_init");


    }

    /**
     * 唤醒成功
     */
    public void wakeup_success() {
        Map<String, Object> params = new HashMap<>();

        OmegaSDK.trackEvent("event_wakeup_success", params);

    }




}
