/*
 * Sends tracking events for the video banner's switch, check and close taps through EventTracker,
 * each with an empty second argument. A static current status, defaulting to "wait", is shared by
 * all callers and only goes into switch events. Check and close events instead carry a fixed
 * status of 1 along with the time the caller passes in.
 */
package com.didi.onecar.component.banner.tracking;

import com.didi.onecar.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class BannerTracker {



    private static final String STATUS_WAIT = "wait";
    private static final String STATUS_TRAVELLING = "travelling";

    private static String currentStatus = STATUS_WAIT;

    /**
     * Any value other than "wait", including null, maps to "travelling"; for example, "inservice"
     * gives "travelling".
     */
    public static void setCurrentStatus(String orderStatus){
        if(STATUS_WAIT.equals(orderStatus)){
            currentStatus = STATUS_WAIT;
        }else{
            //inservice
            currentStatus = STATUS_TRAVELLING;
        }
    }

    public static void trackSwitchClick(){
        Map<String,Object> params = new HashMap<>();
        params.put("orderType",currentStatus);
        EventTracker.trackEvent("video_location_sw","",params);
    }


    public static void trackCheckClick(int time){
        Map<String,Object> params = new HashMap<>();
        params.put("status",1);//定死
        params.put("time",time);
        EventTracker.trackEvent("video_location_ck","",params);
    }


    public static void trackCloseClick(int time){
        Map<String,Object> params = new HashMap<>();
        params.put("status",1);//定死
        params.put("time",time);
        EventTracker.trackEvent("video_location_close","",params);
    }
}
