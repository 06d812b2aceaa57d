/*
 * Static helpers that read an input stream into text, fetch the SUUID from SUUIDHelper, return a
 * signature string, and hash text with SHA-1 into lowercase hex.
 */
package com.didi.remotereslibrary.utils;

import com.didi.sdk.util.SUUIDHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    public static final String TAG = "oneremoteresource";
    /**
     * Reads the stream line by line into a string, each line followed by "\n",
     * and closes the stream afterwards.
     */
    public static String convertStreamToString(final InputStream is) {
        // InputStreamReader uses the platform default charset here.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops the line terminator, and each line gets back a "\n", including
                // the last one, so the input "a\r\nb" gives "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing happens in finally, so the stream is closed even after a read error, and
                // the text read up to the error is still returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 获取SUUID
     *
     * @return
     */
    public static String getSUUID() {
        return SUUIDHelper.getDiDiSUUID();
    }

    /**
     * 签名
     *
     * @return
     */
    public static String getSUSIGN() {
        return "";
    }

    private static String cachedValue = null;

    /**
     * sha1
     *
     * @param text
     * @return
     */
    private static String sha1(String text) throws NoSuchAlgorithmException {
        String value = "";
        // Null or empty text skips hashing and returns "".
        if (text != null && text.length() != 0) {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(text.getBytes());
            value = toHex(sha.digest());
        }
        return value;
    }

    /**
     * sha1加密后的byte[]转16进制
     *
     * @param buffer
     * @return
     */
    private static String toHex(byte[] buffer) {
        String hex = "";

        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff".
            String byteHex = Integer.toHexString(buffer[i] & 0x00FF);
            // Single digits are padded, so byte 10 gives "0a" and each byte adds exactly two
            // characters, 40 for SHA-1's 20 bytes.
            if (byteHex.length() == 1) {
                hex = hex + "0" + byteHex;
            } else {
                hex = hex + byteHex;
            }
        }

        return hex;
    }


}
