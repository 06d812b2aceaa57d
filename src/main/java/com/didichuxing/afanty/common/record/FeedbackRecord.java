/*
 * Stores the feedback type, content and team id under the short keys ft, fc and feature. It
 * inherits the chance JSON form that leaves out logcat and screenshots.
 */
package com.didichuxing.afanty.common.record;

import com.didi.hotpatch.Hack;

/**
 * 用户在问题反馈中的一些信息
 */
public class FeedbackRecord extends ChanceRecord {

    public FeedbackRecord() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setFeedbackType(String value) {
        put("ft", value);
    }

    public void setFeedbackContent(String value) {
        put("fc", value);
    }

    public void setFeatureTeam(int teamId) {
        // The id is stored as a boxed Integer, which JsonUtil writes as a JSON number.
        put("feature", teamId);
    }
}
