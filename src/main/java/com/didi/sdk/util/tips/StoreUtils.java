/*
 * Records, for each integer tip id, whether that tip has been shown. The flag is a boolean in the
 * private "showtips" preferences file under the key "id" plus the id, so id 7 is stored as "id7".
 */
package com.didi.sdk.util.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hotpatch.Hack;

/**
 * tips记录是否第一次展示的工具类
 */
public class StoreUtils {

    private Context context;

    public StoreUtils(Context con) {
        context = con;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 判断某个id的tips是否已展示过
     */
    boolean isTipShown(int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("id" + id, false);
    }

    /**
     * 记录Id的tips已展示
     */
    void markTipShown(int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk later, so
        // isTipShown returns true right away.
        editor.putBoolean("id" + id, true).apply();
    }
}
