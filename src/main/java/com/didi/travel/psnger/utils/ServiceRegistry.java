package com.didi.travel.psnger.utils;

import android.content.Context;

import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.core.estimate.EstimateService;
import com.didi.travel.psnger.core.order.OrderService;

import java.util.HashMap;
import java.util.Map;

/**
 * The order SDK's services by name (DiDiTravelSDK.ORDER_SERVICE, ESTIMATE_SERVICE), each made
 * once.
 */
public class ServiceRegistry {

    private static final Map<String, Object> SERVICES = new HashMap<String, Object>();

    /**
     * The service of that name, or null for a name the SDK has no service for.
     */
    public static synchronized Object getSystemService(Context context, String name) {
        Object service = SERVICES.get(name);
        if (service == null) {
            if (DiDiTravelSDK.ORDER_SERVICE.equals(name)) {
                service = new OrderService();
            } else if (DiDiTravelSDK.ESTIMATE_SERVICE.equals(name)) {
                service = new EstimateService();
            }
            if (service != null) {
                SERVICES.put(name, service);
            }
        }
        return service;
    }
}
