package com.didi.sdk.map.walknavi.reversegeotop;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the walking line's reverse check: errno 0 when it worked, the city, and the
 * aboard info when the point lies in a public place (type "1" or "2": no walking line there).
 */
public class ReverseResult {

    public static class AboardInfo {
        @SerializedName("type")
        public String type;

        @SerializedName("title")
        public String title;

        @Override
        public String toString() {
            return "AboardInfo{type=" + type + ", title=" + title + "}";
        }
    }

    @SerializedName("errno")
    public int errno;

    @SerializedName("cityid")
    public int cityId;

    @SerializedName("aboard_info")
    public AboardInfo aboardInfo;
}
