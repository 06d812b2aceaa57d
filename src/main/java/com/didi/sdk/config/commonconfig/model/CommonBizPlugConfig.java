/*
 * Models a plug-in configuration reply: errno and errmsg report the outcome, version is kept as a
 * string, and the nested Plug carries a name and a download URL, as in the sample JSON. Gson fills
 * the public fields directly, and toString embeds Plug's own text for logging.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * biz plug config
 */
public class CommonBizPlugConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    // {"errno":0,"errmsg":"succ","version":"3913569","plug":{"name":"CheZhuLun","downUrl":"url"}}

    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
    @SerializedName("version")
    public String version;
    /**
     * Null when the JSON lacks a plug object; toString then prints plug=null, while reading
     * plug.downUrl would throw.
     */
    @SerializedName("plug")
    public Plug plug;

    public CommonBizPlugConfig() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return "CommonBizPlugConfig{" +
                "errNo=" + errNo +
                ", errMsg='" + errMsg + '\'' +
                ", version='" + version + '\'' +
                ", plug=" + plug +
                '}';
    }

    public static class Plug implements Serializable {
        /**
         * "name":"CheZhuLun",
         * "downUrl":"url"
         */
        @SerializedName("name")
        public String name;
        @SerializedName("downUrl")
        public String downUrl;

        /**
         * Gson calls this no-argument constructor, so name and downUrl stay null unless their keys
         * appear.
         */
        public Plug() {
            // never runs; only references the hotpatch class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public String toString() {
            // Quoting name and downUrl keeps an empty string distinguishable from the text null.
            return "Plug{" +
                    "name='" + name + '\'' +
                    ", downUrl='" + downUrl + '\'' +
                    '}';
        }
    }
}
