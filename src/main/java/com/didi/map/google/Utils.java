/*
 * Static helpers: gzip-compress a byte array, Base64-encode bytes on a single line, and Info-level
 * logging for passenger, driver and same-route code, gated on VERSION containing SNAPSHOT. VERSION
 * returns an empty string, so the three log methods never write.
 */
package com.didi.map.google;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {
    private final static String DRIVER_TAG = "sctx_p";
    private final static String PASSENGER_TAG = "sctx_d";

    public static byte[] getGZipCompressed(byte[] reqData) {
        // Null or empty input returns null, the same result as a compression failure.
        if (null == reqData || reqData.length <= 0) {
            return null;
        }
        byte[] result = reqData;
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(reqData);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bo);
            byte[] buffer = new byte[1024];
            int bytes = -1;
            // Copies in 1024-byte chunks; read returns -1 at the end, which ends the loop.
            while (true) {
                bytes = bi.read(buffer);
                if (bytes <= 0) {
                    break;
                }
                gos.write(buffer, 0, bytes);
            }
            // finish writes the remaining compressed data and the gzip trailer before bo is read;
            // without it the output would be truncated.
            gos.finish();
            gos.close();
            result = bo.toByteArray();
            bo.close();
            bi.close();
        } catch (Exception ex) {
            return null;
        }
        return result;
    }


    public static String base64(byte[] data) {
        if (data != null) {
            // NO_WRAP leaves out line breaks; null input gives an empty string rather than null.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } else {
            return "";
        }
    }

    public static String CID() {

        return "";
    }

    public static String VERSION() {

        return "";
    }

    /**
     * log for Passenger.
     */
    public static void log4Passenger(String msg) {
        if (VERSION().contains("SNAPSHOT")) {
            Log.i(PASSENGER_TAG + "_sdk", msg);
        }
    }

    public static void log4SameRoute(String msg) {
        if (VERSION().contains("SNAPSHOT")) {
            Log.i("SameRouteProxy", msg);
        }
    }

    /**
     * log for Driver.
     */
    public static void log4Driver(String msg) {
        if (VERSION().contains("SNAPSHOT")) {
            Log.i(DRIVER_TAG + "_sdk", msg);
        }
    }

}
