/*
 * Card model for the VIDEO banner type. It records the order status given at construction, fixes
 * the card type to VIDEO, and holds a video URL that is set separately afterwards.
 */
package com.didi.onecar.component.banner.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoBannerModel extends BannerSingleCardModel {

    /**
     * This source-only annotation limits orderStatus arguments to the two status constants at lint
     * time; nothing is checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STATUS_WAIT,STATUS_IN_SERVICE})
    public @interface StatusDef {}
    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_IN_SERVICE = "inservice";



    public String orderStatus;

    public VideoBannerModel(@StatusDef String orderStatus){
        this.orderStatus = orderStatus;
        // Because the type is VIDEO, the inherited equals treats any two such cards as equal.
        type = TYPE.VIDEO;
    }

    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
