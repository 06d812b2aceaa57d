package com.didi.sdk.transfer;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the older app's login token to the newer one through a file on shared storage: the older
 * app writes it when its user logs in (empty on logout), the newer app reads it to log the user
 * in without asking again.
 */
class TransferTokenFileUtils {

    private static final String DIR_NAME = "guarana_transfer";
    private static final String FILE_NAME = "pop_login_token";

    private TransferTokenFileUtils() {
    }

    private static File tokenFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), FILE_NAME);
    }

    /**
     * "" when no token was written or the file cannot be read.
     */
    static String getLoginTokenBy99Pop() {
        File file = tokenFile();
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Writes the token (null counts as ""); a failure to write is ignored, the next login writes
     * again.
     */
    static void setLoginTokenBy99Pop(String token) {
        File file = tokenFile();
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((token == null ? "" : token).getBytes("UTF-8"));
        } catch (IOException e) {
            // Nothing to hand over this time.
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Already written or read.
            }
        }
    }
}
