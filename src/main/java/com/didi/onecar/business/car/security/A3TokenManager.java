/*
 * Keeps the A3 token in memory and mirrors it in two stores, the config store and a file under the
 * app's files directory, so either store can restore the other. getA3Token answers from memory
 * first, then from the stores through loadToken. Only when both stores are empty and a user is
 * logged in does it start an asynchronous device-info request. A successful reply fills the cache,
 * saves to both stores and notifies the registered TokenListener, and the AtomicBoolean keeps at
 * most one request in flight.
 */
package com.didi.onecar.business.car.security;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelConfigStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

public class A3TokenManager {
    /**
     * Process-wide cache; once it is non-empty, getA3Token stops reading the stores.
     */
    private static String cachedToken;
    private static final String TOKEN_DIR = "didi/a3_dir";
    private static final String TOKEN_FILE_NAME = "a3_psnger_encrypt_br";

    private static final AtomicBoolean tokenRequestInProgress = new AtomicBoolean(false);

    public static String getA3Token(Context context) {
        if (!TextUtils.isEmpty(cachedToken)) {
            return cachedToken;
        }

        cachedToken = loadToken(context);

        if (TextUtils.isEmpty(cachedToken) && LoginFacade.isLoginNow()) {
            // The call still returns at once with null or empty here, and the token reaches the
            // caller later through TokenListener.
            requestToken(context);
        }

        return cachedToken;
    }

    /**
     * Reconciles the two stores: when only one holds a token it is copied to the other, and when
     * they differ a non-empty file value wins and is written back to the config store.
     */
    private static String loadToken(Context context) {
        String tokenFromPrefs = DDTravelConfigStore.getInstance().getA3TokenEncrypt();
        String tokenFromFile = readTokenFile(context);

        boolean emptyPrefs = TextUtils.isEmpty(tokenFromPrefs);
        boolean emptyFile = TextUtils.isEmpty(tokenFromFile);
        if (emptyPrefs && emptyFile) {
            return null;
        } else if (TextUtils.equals(tokenFromPrefs, tokenFromFile)) {
            String token = validateToken(tokenFromPrefs);
            return token;
        } else if (!emptyPrefs && !emptyFile) {
            // return more sensible one
            String token = validateToken(tokenFromFile);
            if (!TextUtils.isEmpty(token)) {
                DDTravelConfigStore.getInstance().setA3TokenEncrypt(tokenFromFile);
                return token;
            }

            token = validateToken(tokenFromPrefs);
            if (!TextUtils.isEmpty(token)) {
                writeTokenFile(context, tokenFromPrefs);
                return token;
            }
            return null;
        } else {
            // Example: config store "abc" and an empty file writes "abc" to the file and returns
            // "abc".
            if (emptyFile) {
                writeTokenFile(context, tokenFromPrefs);
            }
            if (emptyPrefs) {
                DDTravelConfigStore.getInstance().setA3TokenEncrypt(tokenFromFile);
            }
            return validateToken(emptyFile ? tokenFromPrefs : tokenFromFile);
        }
    }

    private static String normalizeToken(String token) {
        return token;
    }

    /**
     * Returns its argument as is, so each loadToken branch yields the stored string unchanged.
     */
    private static String validateToken(String token) {
        return token;
    }

    /**
     * Empty tokens are skipped, so neither store is overwritten with nothing.
     */
    private static void saveToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            DDTravelConfigStore.getInstance().setA3TokenEncrypt(token);
            writeTokenFile(context, token);
        }
    }

    private static void requestToken(Context context) {
        // getAndSet lets only the first caller start a request; later calls do nothing until
        // finishRequest clears the flag.
        if (!tokenRequestInProgress.getAndSet(true)) {
            A3DeviceInfoLoader.requestDeviceInfo(context, new ResponseListener<A3DeviceInfo>() {
                @Override
                public void onSuccess(A3DeviceInfo info) {
                    handleInfo(info);
                }

                @Override
                public void onFinish(A3DeviceInfo info) {
                    finishRequest(info);
                }

                public void handleInfo(A3DeviceInfo info) {
                    // A missing or empty data field leaves the cache and both stores untouched, so
                    // a later getA3Token can request again.
                    if (info != null && !TextUtils.isEmpty(info.getData())) {
                        String token = normalizeToken(info.getData());
                        if (!TextUtils.isEmpty(token)) {
                            cachedToken = info.getData();
                            saveToken(context, token);
                            notifyListener(cachedToken);
                        }
                    }
                }

                public void finishRequest(A3DeviceInfo info) {
                    // Clearing the flag in onFinish rather than onSuccess is what reopens
                    // requestToken; if the flag were never cleared, no further request could
                    // start.
                    super.onFinish(info);
                    tokenRequestInProgress.set(false);
                }
            });
        }
    }

    /**
     * Reads only the first line of the token file; a missing or unreadable file, or an
     * IOException, yields null.
     */
    private static String readTokenFile(Context context) {
        String token = null;
        File file = new File(new File(context.getFilesDir(), TOKEN_DIR), TOKEN_FILE_NAME);
        if (file.exists() && file.isFile() && file.canRead()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                token = reader.readLine();
                return token;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return token;
    }

    private static void writeTokenFile(Context context, String token) {
        File dir = new File(context.getFilesDir(), TOKEN_DIR);
        // If the directory can't be created, the write is skipped silently; otherwise FileWriter
        // replaces the whole file.
        if (dir.exists() || dir.mkdirs()) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(new File(dir, TOKEN_FILE_NAME));
                writer.write(token);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public interface TokenListener {
        void onToken(String token);
    }

    /**
     * Synchronized with setListener, so swapping the listener can't race the callback.
     */
    private static synchronized void notifyListener(String token) {
        if (listener != null) {
            listener.onToken(token);
        }
    }

    private static TokenListener listener;

    public static synchronized void setListener(TokenListener listener) {
        A3TokenManager.listener = listener;
    }
}
