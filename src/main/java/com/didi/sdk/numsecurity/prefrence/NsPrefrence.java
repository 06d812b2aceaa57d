/*
 * Persists one boolean flag in the app-private SharedPreferences file named by NS_STORE_NAME.
 * setDriverFirstUseFlag writes it synchronously and isDriverFirstUse reads it back, returning true
 * before anything is written. Both public methods tolerate a null context, writing nothing or
 * returning false.
 */
package com.didi.sdk.numsecurity.prefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class NsPrefrence {

    private static final String NS_STORE_NAME = "ns_store";
    @Deprecated
    private static final String NS_DIRVER_FIRST_USE_FLAG = "ns_driver_first_use_flag";
    private static final String IS_TRANSFERPHONE_NUMBER = "isTransferPhoneNumber";

    private static SharedPreferences getSharedPreferences(@NonNull Context context) {
        return context.getSharedPreferences(NS_STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes to disk synchronously and blocks the calling thread until it finishes.
     */
    private static void commitBoolean(@NonNull Context context, @NonNull String key, @NonNull boolean value) {
        getSharedPreferences(context).edit().putBoolean(NS_DIRVER_FIRST_USE_FLAG, value).commit();
    }

    private static boolean getBoolean(@NonNull Context context, @NonNull String key, @NonNull boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(NS_DIRVER_FIRST_USE_FLAG, defaultValue);
    }

    public static void setDriverFirstUseFlag(@NonNull Context context, @NonNull boolean isTransfer) {
        if(context != null) {
            commitBoolean(context, IS_TRANSFERPHONE_NUMBER, isTransfer);
        }
    }

    /**
     * A null context yields false, the opposite of the true default used when no value is stored.
     */
    public static boolean isDriverFirstUse(Context context) {
        if(context == null) {
            return false;
        }
        return getBoolean(context, IS_TRANSFERPHONE_NUMBER, true);
    }


}
