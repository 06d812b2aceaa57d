package com.didichuxing.bigdata.dp.locsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the bodies the location SDK sends: hex, gzip, and AES-128/CBC with a random IV put
 * before the cipher text. Trace uploads and location requests use different keys.
 */
public class Const {

    private static final String TRACE_KEY_LABEL = "didi.locsdk.trace";
    private static final String LOCATION_KEY_LABEL = "didi.locsdk.location";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * The gzip of the bytes, null for null or when compressing fails.
     */
    public static byte[] getGZipCompressed(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            LogHelper.writeException(e);
            return null;
        }
    }

    /**
     * The IV followed by the cipher text, with the trace key when trace is set and the location
     * key otherwise; null for null or when encrypting fails.
     */
    public static byte[] encrypt(byte[] data, boolean trace) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(trace ? TRACE_KEY_LABEL : LOCATION_KEY_LABEL), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (Exception e) {
            LogHelper.writeException(e);
            return null;
        }
    }

    private static SecretKeySpec key(String label) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(label.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
