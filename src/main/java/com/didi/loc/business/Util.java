/*
 * Maps the running app's package name to a requester-type string: two known package names give "3"
 * and "2", and any other gives "1".
 */
package com.didi.loc.business;

import android.content.Context;

public class Util {
    /**
     * 获取业务身份
     */
    public static String getRequesterType(Context context) {
        String requesterType = "1";
        String currentAppName = context.getPackageName();
        switch (currentAppName) {
            case "com.didi.es.psngr":
                requesterType = "3";
                break;
            case "com.sdu.didi.gsui":
                requesterType = "2";
                break;
            default:
                // 默认是1
                break;
        }
        return requesterType;
    }
}
