package com.didi.sdk.component.streetview;

/**
 * The street view service's answer to a pano lookup: status 0 with the pano found near the point
 * (its id and the view's heading and pitch), any other status when there is none.
 */
public class StreetResponse {

    private int status = -1;
    private String message;
    private Result detail;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getDetail() {
        return detail;
    }

    public static class Result {
        private String id;
        private String description;
        private Float heading;
        private Float pitch;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public Float getHeading() {
            return heading;
        }

        public Float getPitch() {
            return pitch;
        }
    }
}
