/*
 * Static helpers that read the device utdid from the com.ta.utdid2 device class and pass it, with
 * the app key and key, to AidManager to get an aid now or through a callback.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.aid.AidManager;

public class UTDevice {

    public static String getUtdid(Context context){
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }

    public static String getAid(String appKey, String key, Context context){
        return AidManager.getInstance(context).getValue(appKey, key, UTDevice.getUtdid(context));
    }
    public static void getAidAsync(String appKey, String key, Context context, AidCallback callback){
        AidManager.getInstance(context).requestAid(appKey, key, UTDevice.getUtdid(context), callback);
    }
}
