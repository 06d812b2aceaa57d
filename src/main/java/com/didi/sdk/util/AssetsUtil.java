/*
 * Reads a whole asset into a UTF-8 string, sizing one buffer from available() and filling it with
 * a single read. An IOException gives "", and the stream is closed whenever it was opened.
 */
package com.didi.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
    public static String getAssetsFile(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
