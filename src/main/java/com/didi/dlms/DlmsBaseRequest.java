/*
 * Base for requests that GET a URL with OkHttp on a daemon thread and report the outcome through
 * Toasts. Subclasses supply the URL and receive the raw body in onResponse, which runs on that
 * background thread.
 */
package com.didi.dlms;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * dlms请求基类
 *
 */
abstract class DlmsBaseRequest {
    protected String baseUrl;
    protected Context context;
    private String requestUrl;
    protected static int mode;

    /**
     * buildRequestUrl runs inside this constructor, before any subclass field initializers or
     * constructor body, so it can rely only on baseUrl, context and the static mode.
     */
    DlmsBaseRequest(Context mContext) {
        baseUrl = "http://dlms.example/guarana/dlms/v1/";
        context = mContext;
        requestUrl = buildRequestUrl();
    }

    abstract String buildRequestUrl();

    abstract void onResponse(String data);

    void startFetch() {
        // A null or empty URL makes the fetch a silent no-op.
        if (!TextUtils.isEmpty(requestUrl)) {
            new FetchThread().start();
        }
    }

    private class FetchThread extends Thread {

        FetchThread() {
            setDaemon(true);
        }

        public void run() {
            // The thread gets its own Looper so Toasts can be made here; Looper.loop at the end
            // keeps the thread running to show them.
            Looper.prepare();

            Request request = new Request.Builder().url(requestUrl).build();
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerOverride.interceptor()).build();
            Response response;

            try {
                response = client.newCall(request).execute();
                if (response.code() == 200) {
                    String data = response.body().string();
                    JSONObject jo = new JSONObject(data);

                    // optInt yields 0 when errno is missing, so a 200 body without errno counts as
                    // success.
                    if (jo.optInt("errno") == 0) {
                        onResponse(data);
                        Toast.makeText(context, context.getString(R.string.dlms_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jo.optString("errmsg"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.dlms_network_err, response.message()),
                            Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
                return;
            } catch (IOException e) {
                // IO and JSON failures both fall through to the generic network-error toast.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 请求或解析失败
            Toast.makeText(context, R.string.dlms_network_err,
                    Toast.LENGTH_SHORT).show();

            Looper.loop();
        }
    }
}
