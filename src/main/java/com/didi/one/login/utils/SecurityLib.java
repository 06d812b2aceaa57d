/*
 * Loads the native security library when the class initializes and offers an IMEI lookup, a native
 * device-id call, and the current time as text.
 */
package com.didi.one.login.utils;

import android.content.Context;
import android.support.annotation.Keep;

import com.didi.sdk.util.SystemUtil;

@Keep
public class SecurityLib
{
    static {
        try{
            // A load failure is swallowed, so getDeviceId would then throw UnsatisfiedLinkError
            // when called.
            System.loadLibrary("security");
        }catch(UnsatisfiedLinkError e){
        }
    }

    @Keep
    public static String getImei(Context context){
        return SystemUtil.getIMEI();
    }

    @Keep
    public static native String getDeviceId(Context context);

    @Keep
    public static String currentTime(){
        // Epoch milliseconds as decimal text.
        return System.currentTimeMillis()+"";
    }
}
