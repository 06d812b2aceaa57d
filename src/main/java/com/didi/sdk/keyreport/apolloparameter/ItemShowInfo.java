package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;

/**
 * One thing the user can report (an item of the report dialog), as the configuration gives it.
 */
public class ItemShowInfo implements Serializable {
    /** the image shown until (or instead of) event_icon */
    public int mDefaultIconResId;
    public String event_icon;
    /** "1": the report comes with a screenshot */
    public String screen_shot_type;
    /** "10": the user may add details, "11": the user must */
    public String detail_type;
    /** the report type sent to the server */
    public String event_id;
    public String event_title;
    public String jump_url;
    public String hint_text;

    @Override
    public String toString() {
        return "ItemShowInfo{event_id=" + event_id + ", event_title=" + event_title + ", screen_shot_type="
                + screen_shot_type + ", detail_type=" + detail_type + "}";
    }
}
