/*
 * Builds the pieces of an HTTPS request: fixed headers, an RPC client whose TLS uses the platform
 * default trust managers and hostname verifier, and a URL-encoded body. createBody copies the
 * given base parameters, adds every non-empty instance field of a request object read by
 * reflection, then joins all pairs as key=value separated by &, encoding only the values. No state
 * is kept between calls, so the methods can be used in any order.
 */
package com.didi.unifiedPay.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.unifiedPay.util.LogUtil;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class Helper {
    private static final String TAG = "Helper";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";

    public Helper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns "" for null or empty input; if UTF-8 encoding throws, the unencoded value is
     * returned instead. Example: "a b&c" becomes "a+b%26c".
     */
    private String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * A new list is built on each call, so a caller may change it without affecting later
     * requests.
     */
    public Iterable<HttpHeader> getHeaders() {
        ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
        headers.add(new SimpleHttpHeader("Cache-Control", "no-cache"));
        headers.add(new SimpleHttpHeader("Content-Type", CONTENT_TYPE_JSON));
        headers.add(new SimpleHttpHeader("Accept", "*/*"));
        return headers;
    }

    /**
     * Takes the "https" client from a new RpcServiceFactory and rebuilds it with the socket
     * factory and hostname verifier below; a new factory and client are created on every call.
     */
    public HttpRpcClient getHttpClient(Context context) {
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        return ((HttpRpcClient) rpcServiceFactory.getRpcClient("https")).newBuilder()
                .setSSLSocketFactory(obtainSSLSocketFactory())
                .setHostnameVerifier(createHostnameVerifier()).build();
    }

    /**
     * create a HostnameVerifier which checks the host name against the certificate
     *
     * @return
     */
    private HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Create a SSLSocket factory which verifies certificates with the default trust managers
     *
     * @return
     */
    public SSLSocketFactory obtainSSLSocketFactory() {
        // Stays null if TLS is unavailable or init fails, and that null is what gets returned.
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * Parameters from object are put after requestParams, so a field whose name equals a base key
     * overwrites that base value; the IllegalAccessException comes from the reflective field
     * reads.
     */
    public String createBody(Map<String, String> requestParams, Object object) throws IllegalAccessException {
        //1. 添加基本参数
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(requestParams);

        //2. 增加可变参数，根据请求参数自动生成
        collectFields(object, params);

        return buildQuery(params);
    }

    private void logParams(Map<String, String> params) {
        for (String key : params.keySet()) {
            LogUtil.d(TAG, key + " : " + params.get(key));
        }
    }


    /**
     * HashMap iteration order is unspecified, so the pair order can vary. Example: {"a":"1","b":"x
     * y"} gives "a=1&b=x+y" or "b=x+y&a=1"; an empty or null map gives "".
     */
    private String buildQuery(Map<String, String> params) {
        final String query;
        if (params == null || params.size() == 0) {
            query = "";
        } else {
            Set<String> keys = params.keySet();
            StringBuilder keyValueQuery = new StringBuilder();
            for (String key : keys) {
                // Keys are appended as they are; only values pass through encodeValue, so a null
                // value becomes an empty one, as in "k=".
                keyValueQuery.append(key).append("=").append(encodeValue(params.get(key))).append("&");
            }

            // drop last "&" mark
            keyValueQuery.deleteCharAt(keyValueQuery.length() - 1);
            query = keyValueQuery.toString();
        }

        return query;
    }

    /**
     * Only fields declared on the object's own class are read, not inherited ones; a null object
     * adds nothing.
     */
    private void collectFields(Object object, Map<String, String> params) throws IllegalAccessException {
        if (object == null) {
            return;
        }
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return;
        }

        int modifiers;
        for (int i = 0, length = fields.length; i < length; i++) {
            Field field = fields[i];
            // Needed to read private fields; without it field.get throws IllegalAccessException.
            field.setAccessible(true);
            modifiers = field.getModifiers();
            // skip fields that are both static and final
            if ((modifiers | Modifier.FINAL | Modifier.STATIC) != modifiers) {
                Object fieldValue = field.get(object);
                // Null values and values whose toString is empty are left out; others are stored
                // as their string form, e.g. an int 3 as "3".
                if (fieldValue != null && !TextUtils.isEmpty(fieldValue.toString()))
                    params.put(field.getName(), "" + fieldValue);
            }
        }
    }
}
