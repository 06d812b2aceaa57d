/*
 * Holds the raw AXB bind data returned by a request: a code, a message and a nested Data with two
 * plain strings, drvBindData and cusBindData. The outer toString embeds Data's own toString, so
 * one call renders the whole tree.
 */
package com.didi.sdk.numsecurity.net.model;

import com.didi.hotpatch.Hack;

/**
 * 请求后得到的 axb 原始数据
 */

public class BizBindData {

    public int code;
    public String msg;
    public Data data;

    public BizBindData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // A null msg or data is rendered as the text null rather than throwing.
        return "BizBindData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }


    public static class Data {

        public String drvBindData;

        public String cusBindData;

        public Data() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            // Each string is wrapped in single quotes, so a null value shows as 'null'.
            return "Data{" +
                    "drvBindData='" + drvBindData + '\'' +
                    ", cusBindData='" + cusBindData + '\'' +
                    '}';
        }
    }
}
