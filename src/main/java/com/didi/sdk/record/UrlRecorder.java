/*
 * Builds and sends analytics events that describe outgoing HTTP calls. The two recordUrl overloads
 * are the entry points: one takes an RPC request and branches to recordGet or recordPost by
 * method, the other takes a bare URL string. Both strip the URL with normalizeUrl, turn parameters
 * into a JSON string through splitQueryParams and GSonUtil, and pass the result to reportToOmega,
 * which emits one event. The exclusion list is the only shared state; it is filled once at class
 * load and read by isExcluded.
 */
package com.didi.sdk.record;

import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.utils.OmegaUtil;
import com.didi.sdk.sidebar.util.GSonUtil;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.util.IdGenrator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * 打点接口的请求参数
 */
public class UrlRecorder {

    private static final String TAG = "UrlRecorder";
    private static final String METHOD_POST = "POST";
    private static final String CONTENT_TYPE_FORM_URLENCODED = "x-www-form-urlencoded";
    private static final String METHOD_GET = "GET";

    private static final String FORMAT_JSON = "json";

    private static final String OMEGA_EVENT_ID = "one_url_recorfer";

    /**
     * Value of the "source" field: SOURCE_REQUEST marks events built from an RPC request,
     * SOURCE_URL events from the string overload.
     */
    private static final int SOURCE_REQUEST = 0x00;
    private static final int SOURCE_URL = 0x01;

    /**
     * 黑名单
     */
    private static List<String> EXCLUDED_URLS = new ArrayList<>();

    static {
        // 需要排除的接口
        EXCLUDED_URLS.add("https://map.ridehail.example/v1/location");
    }

    /**
     * @param request
     * @param consumingTime 耗时
     */
    public static void recordUrl(HttpRpcRequest request, long consumingTime) {
        if (request == null) {
            return;
        }
        HttpMethod httpMethod = request.getMethod();
        try {
            // The normalized form is compared, so a listed URL is skipped whatever query it
            // carries; a MalformedURLException here, like any exception below, is printed and
            // swallowed so recording never fails the caller.
            if (isExcluded(request.getUrl())) {
                return;
            }
            // Only POST and GET produce events; any other method is ignored.
            if (METHOD_POST.equals(httpMethod.name())) {
                recordPost(request, consumingTime);
            } else if (METHOD_GET.equals(httpMethod.name())) {
                recordGet(request, consumingTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 不是使用rpc框架的请求，根据url记录
     *
     * @param requestUrl
     * @param consumingTime
     */
    public static void recordUrl(String requestUrl, long consumingTime) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        try {
            // This overload does not consult the exclusion list, and a URL with no query still
            // yields an empty map and so still sends an event.
            Map<String, String> map = getQueryParams(requestUrl);
            if (map != null) {
                String params = GSonUtil.jsonFromObject(map);
                reportToOmega(normalizeUrl(requestUrl), METHOD_GET, SOURCE_URL, consumingTime, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void recordGet(HttpRpcRequest request, long consumingTime) throws MalformedURLException {
        String url = request.getUrl();
        Map<String, String> map = getQueryParams(url);
        if (map != null) {
            String params = GSonUtil.jsonFromObject(map);
            reportToOmega(normalizeUrl(url), METHOD_GET, SOURCE_REQUEST, consumingTime, params);
        }
    }

    private static void recordPost(HttpRpcRequest request, long consumingTime) throws IOException, JSONException {
        String params = null;
        HttpEntity httpEntity = request.getEntity();
        // Reads the whole body and closes its stream; lines are joined without separators.
        String requestContent = readStream(httpEntity.getContent());

        // Form bodies are split only if they contain at least one '='; anything else, such as
        // JSON, is recorded as one string.
        if (CONTENT_TYPE_FORM_URLENCODED.equals(httpEntity.getContentType().getSubtype()) && requestContent.contains("=")) {
            // 表单格式数据，拆分为键值对
            Map<String, String> map = splitQueryParams(requestContent);
            params = GSonUtil.jsonFromObject(map);
        } else {
            // 其他格式数据按原文记录
            params = GSonUtil.jsonFromObject(requestContent);
        }
        reportToOmega(normalizeUrl(request.getUrl()), METHOD_POST, SOURCE_REQUEST, consumingTime, params);
        // 如果在url中也传参数 
        if (request.getUrl().contains("?")) {
            recordGet(request, consumingTime);
        }
    }

    /**
     * url params parse
     *
     * @param requestUrl
     * @return
     * @throws MalformedURLException
     */
    private static Map<String, String> getQueryParams(String requestUrl) throws MalformedURLException {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        URL url = new URL(requestUrl);
        String query = url.getQuery();
        // A missing query becomes an empty string, which splits into one empty piece and so gives
        // an empty, non-null map.
        return splitQueryParams(query == null ? "" : query);
    }

    /**
     * query params parse
     *
     * @param str
     * @return
     */
    private static Map<String, String> splitQueryParams(String str) {
        // Split drops trailing empty pieces, so input made only of '&' characters gives an empty
        // array and this method returns null.
        String[] keyAndValues = str.split("&");

        Map<String, String> map = null;
        if (keyAndValues != null && keyAndValues.length > 0) {
            map = new HashMap<>();
            for (String keyAndValue : keyAndValues) {
                // Pieces without a value are dropped, a later duplicate key overwrites an earlier
                // one, and for "a=b=c" only a→b is kept.
                String[] kv = keyAndValue.split("=");
                if (kv != null && kv.length > 1) {
                    map.put(kv[0], kv[1]);
                }
            }
        }
        return map;
    }


    private static String readStream(InputStream in) {
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        try {
            // InputStreamReader here uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even after a read error, in which case the text read so far is
            // returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 不携带参数的url
     *
     * @param requestUrl
     * @return
     */
    private static String normalizeUrl(String requestUrl) throws MalformedURLException {
        URL url = new URL(requestUrl);
        URL normalizeUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
        return normalizeUrl.toString();
    }

    /**
     * @param url
     * @param method     请求方法 POST/GET
     * @param source     来源 request or url
     * @param time       时间
     * @param parameters 请求参数
     */
    private static void reportToOmega(String url, String method, int source, long time, String parameters) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("consumingTime", time);
        // Each event gets its own trace id, so the two events of a POST with a query do not share
        // one.
        params.put("traceId", IdGenrator.generate());
        params.put("method", method);
        params.put("source", source);
        params.put("params", parameters);

        Log.i(TAG, "recordstoOmega: " + params);

        OmegaUtil.sendEvent(OMEGA_EVENT_ID, params);
    }

    /**
     * check if the url is in excluded url list
     *
     * @param url
     * @return
     */
    private static boolean isExcluded(String url) throws MalformedURLException {
        return EXCLUDED_URLS.contains(normalizeUrl(url));
    }

}
