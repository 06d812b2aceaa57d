/*
 * Probes a detection item's URL with one timed GET and turns the outcome into a numeric result
 * code. The static block builds one TLS socket factory, which every instance shares and applies to
 * HTTPS connections. Call setTimeout first, because the same value serves as both connect and read
 * timeout. Success codes are 2000 plus the HTTP status, failures fall in the 1000 range, and null
 * means the item could not be probed at all.
 */
package com.didi.one.netdiagnosis.task;

import android.text.TextUtils;
import android.util.Log;

import com.didi.one.netdiagnosis.model.DetectionItem;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpTask implements Task<HttpTask.HttpTaskResult> {
    private static final String logTag = "OND_HttpTask";
    private int timeout;
    /**
     * Stays null if the TLS context setup fails; connections then keep their default factory.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static final String connectKeyword = "connect";
    private static final String sslKeyword = "ssl";
    private static final String readKeyword = "read";
    Logger logger= LoggerFactory.getLogger("OneNetDiagnosis");
    static {
        SSLContext tls = null;
        try {
            tls = SSLContext.getInstance("TLS");

            // null trust managers: the platform's default certificate checks apply
            tls.init(null, null, new SecureRandom());
            sslSocketFactory = tls.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpTaskResult doTask(DetectionItem detectionItem) {
        HttpTaskResult httpTaskResult = new HttpTaskResult();
        // Only items whose type is exactly "http" are probed. The check is on this field, not on
        // the URL scheme, so HTTPS URLs pass too. Any other type yields null.
        if (detectionItem.type.equals("http")) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(detectionItem.url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                if (httpURLConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                    if (sslSocketFactory != null) {
                        httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                    }
                }
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoInput(true);
                // A timeout of 0, the value when setTimeout was never called, makes
                // HttpURLConnection wait without limit.
                httpURLConnection.setConnectTimeout(timeout);
                httpURLConnection.setReadTimeout(timeout);
                long start = System.currentTimeMillis();
                // getResponseCode performs the connect, the TLS handshake and the header read, so
                // the measured time covers all three.
                int code = httpURLConnection.getResponseCode();
                long last = System.currentTimeMillis();
                int costTime = (int) (last - start);
                Log.d(logTag, "http code:" + String.valueOf(code));
                Log.d(logTag, "http get consume time:" + String.valueOf(costTime));
                // The 2000 offset keeps success apart from the 1000-range failures: status 200
                // becomes 2200 and 404 becomes 2404.
                httpTaskResult.setCode(2000 + code);
                httpTaskResult.setConsumeTime(costTime);
            } catch (MalformedURLException e) {
                Log.d(logTag, "url not success", e);
                httpTaskResult = null;
            } catch (UnknownHostException e) {
                Log.d(logTag, "UnknownHostException", e);
                httpTaskResult.setCode(1001);
            } catch (SocketTimeoutException e) {
                httpTaskResult.setCode(1003);
                if (!TextUtils.isEmpty(e.getMessage())) {
                    String errorString = e.getMessage().toLowerCase();
                    if (errorString.contains(connectKeyword)) {
                        httpTaskResult.setCode(1004);
                    } else if (errorString.contains(sslKeyword)) {
                        httpTaskResult.setCode(1005);
                    } else if (errorString.contains(readKeyword)) {
                        httpTaskResult.setCode(1006);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("timeout_msg", errorString);
                    logger.errorEvent("OND_Timeout", map);
                }
            } catch (ConnectException e) {
                httpTaskResult.setCode(1002);
            } catch (IOException e) {
                Log.d(logTag, "IOException", e);
                httpTaskResult.setCode(1000);
            }
        } else {
            httpTaskResult = null;
        }
        return httpTaskResult;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public static class HttpTaskResult {
        private int code;
        /**
         * -1 means no timing was taken, and it stays -1 on every failure path.
         */
        private int consumeTime=-1;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getConsumeTime() {
            return consumeTime;
        }

        public void setConsumeTime(int consumeTime) {
            this.consumeTime = consumeTime;
        }
    }
}
