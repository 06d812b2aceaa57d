/*
 * Holds the reporting user's and app's fixed facts as an immutable set of strings, filled through
 * the nested Builder and fixed by build(); the getters only read them back. Each build() copies
 * the Builder's current values into a new object, so a Builder can be changed and built again
 * without touching objects already built.
 */
package com.didi.sdk.keyreport.reportparameter.input;

/**
 * The facts of the reporting user and app that stay the same while the report screen is open.
 */
public class FixInfo {
    private final String appver;
    private final String sdkver;
    private final String imei;
    private final String nickname;
    private final String phonenum;
    private final String userid;
    /** Constant.USER_TYPE_PASSENGER or USER_TYPE_DRIVER */
    private final String usertype;
    private final String productid;
    /** the city whose forced report items are added */
    private final String forcecityid;

    /**
     * Copies every Builder field as it stands at build time; fields never set stay null, except
     * productid and forcecityid, which start as empty strings.
     */
    private FixInfo(Builder builder) {
        appver = builder.appver;
        sdkver = builder.sdkver;
        imei = builder.imei;
        nickname = builder.nickname;
        phonenum = builder.phonenum;
        userid = builder.userid;
        usertype = builder.usertype;
        productid = builder.productid;
        forcecityid = builder.forcecityid;
    }

    public String getAppver() {
        return appver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getImei() {
        return imei;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getProductid() {
        return productid;
    }

    public String getForcecityid() {
        return forcecityid;
    }

    /**
     * Each setter returns the Builder itself so calls chain; any field may be left unset, and
     * build() checks nothing.
     */
    public static class Builder {
        private String appver;
        private String sdkver;
        private String imei;
        private String nickname;
        private String phonenum;
        private String userid;
        private String usertype;
        /**
         * These two start empty rather than null, so getProductid and getForcecityid give a string
         * even when never set; their setters keep that by turning null into an empty string.
         */
        private String productid = "";
        private String forcecityid = "";

        public Builder appver(String value) {
            appver = value;
            return this;
        }

        public Builder sdkver(String value) {
            sdkver = value;
            return this;
        }

        public Builder imei(String value) {
            imei = value;
            return this;
        }

        public Builder nickname(String value) {
            nickname = value;
            return this;
        }

        public Builder phonenum(String value) {
            phonenum = value;
            return this;
        }

        public Builder userid(String value) {
            userid = value;
            return this;
        }

        /**
         * A numeric id is stored as its decimal text, e.g. 42 gives "42", in the same field the
         * String overload writes; whichever call comes last wins.
         */
        public Builder userid(long value) {
            userid = String.valueOf(value);
            return this;
        }

        public Builder usertype(String value) {
            usertype = value;
            return this;
        }

        public Builder productid(String value) {
            productid = value == null ? "" : value;
            return this;
        }

        public Builder forcecityid(String value) {
            forcecityid = value == null ? "" : value;
            return this;
        }

        public FixInfo build() {
            return new FixInfo(this);
        }
    }
}
