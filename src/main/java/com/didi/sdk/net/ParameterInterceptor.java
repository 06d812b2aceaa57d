/*
 * Adds extra parameters from ParamService providers, loaded through the SPI ServiceLoader, to
 * requests whose URL contains the text a provider matches on. intercept picks a strategy. Wallet
 * entry queries get the parameters merged into the JSON in their "walletParam" query value. POST
 * bodies get them as form fields or JSON keys, and GET URLs get them as query parameters. Other
 * methods are forwarded as a rebuilt copy. Providers are reloaded on every request, and a request
 * with no matching provider is forwarded without added parameters.
 */
package com.didi.sdk.net;

import android.net.Uri;

import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.service.ParamService;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(RpcInterceptor.class)
public class ParameterInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    public static final String POST = "POST";

    public static final String GET = "GET";

    /**
     * These two values are compared with MimeType.getSubtype(), not with a full content type.
     */
    public static final String APPLICATION_JSON = "json";

    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "x-www-form-urlencoded";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpMethod method = chain.getRequest().getMethod();
        String url = chain.getRequest().getUrl();
        String method_name = method.name();
        // This check comes before the method check, so wallet queries are handled by URL whatever
        // their method.
        if (!TextUtil.isEmpty(url) && url.contains("/web_wallet/external/wallet/all_entries/query")) { //余额服务，URL上拼接
            return appendWalletParams(chain, url);
        }


        if (POST.equals(method_name)) {
            return applyPostParams(chain, url);
        } else if (GET.equals(method_name)) {
            return applyGetParams(chain, url);
        } else {
            return chain.proceed(chain.getRequest().newBuilder().build());
        }
    }

    private HttpRpcResponse appendWalletParams(RpcChain<HttpRpcRequest, HttpRpcResponse> chain, String url) throws IOException {
        boolean has = false;
        Uri uri = Uri.parse(url);
        // If walletParam is missing or not JSON, the constructor below throws. The exception is
        // logged and the request is forwarded unchanged.
        String walletParam = uri.getQueryParameter("walletParam");

        try {
            JSONObject jsonObject = new JSONObject(walletParam);
            Iterator<ParamService> serviceIterator = ServiceLoader.load(ParamService.class).iterator();
            while (serviceIterator.hasNext()) {
                ParamService paramService = serviceIterator.next();
                String host = paramService.getHost();
                String path = paramService.getPath();
                // Unlike the POST and GET paths, only the provider's path is matched here, without
                // its host. A later provider overwrites keys set by an earlier one.
                if (url.contains(path)) {
                    has = true;
                    Map<String, String> params = paramService.getParams();
                    Set<Map.Entry<String, String>> entries = params.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }

                }
            }

            if (has) {
                // The rebuilt URL keeps scheme, authority and path, and carries walletParam,
                // encoded with Uri.encode, as its only query parameter.
                StringBuilder urls = new StringBuilder();
                urls.append(uri.getScheme());
                urls.append("://");
                urls.append(uri.getAuthority());
                urls.append(uri.getPath());
                urls.append("?walletParam=");
                urls.append(Uri.encode(jsonObject.toString()));
                HttpRpcRequest request = chain.getRequest().newBuilder().setUrl(urls.toString()).build();
                return chain.proceed(request);
            }

        } catch (JSONException jsonE) {
            LoggerFactory.getLogger(ParameterInterceptor.class).error("error", jsonE);

        } catch (Exception e) {
            LoggerFactory.getLogger(ParameterInterceptor.class).error("error", e);

        }

        // Reached when no provider matched or when parsing or merging threw.
        return chain.proceed(chain.getRequest().newBuilder().build());
    }

    private HttpRpcResponse applyPostParams(RpcChain<HttpRpcRequest, HttpRpcResponse> chain, String url) throws IOException {
        HttpEntity entity = chain.getRequest().getEntity();
        MimeType contentType = entity.getContentType();
        InputStream inputStream = entity.getContent();
        // Reading consumes the entity's stream.
        String bodyText = streamToString(inputStream);
        boolean has = false;
        if (APPLICATION_X_WWW_FORM_URLENCODED.equals(contentType.getSubtype())) {
            StringBuilder builder = new StringBuilder(bodyText);
            ServiceLoader<ParamService> paramServices = ServiceLoader.load(ParamService.class);
            Iterator<ParamService> serviceIterator = paramServices.iterator();
            while (serviceIterator.hasNext()) {
                ParamService paramService = serviceIterator.next();
                String key = paramService.getHost() + paramService.getPath();
                if (url.contains(key)) {
                    has = true;
                    Map<String, String> params = paramService.getParams();
                    Set<Map.Entry<String, String>> entries = params.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        // A separator is added only when the body already has content, so an empty
                        // body starts with "a=1" rather than "&a=1".
                        if (builder.length() > 0) {
                            builder.append("&");
                        }

                        builder.append(entry.getKey() + "=" + entry.getValue());
                    }
                }
            }

            bodyText = builder.toString();

        } else if (APPLICATION_JSON.equals(contentType.getSubtype())) {
            try {
                // If parsing fails, the empty catch below swallows the error and has stays false,
                // so the request goes on without added parameters.
                JSONObject jsonObject = new JSONObject(bodyText);
                ServiceLoader<ParamService> paramServices = ServiceLoader.load(ParamService.class);

                Iterator<ParamService> serviceIterator = paramServices.iterator();

                while (serviceIterator.hasNext()) {
                    ParamService paramService = serviceIterator.next();
                    String key = paramService.getHost() + paramService.getPath();
                    if (url.contains(key)) {
                        has = true;
                        Map<String, String> params = paramService.getParams();
                        Set<Map.Entry<String, String>> entries = params.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            // Keys already in the body are replaced by the provider's values.
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }

                    }
                }

                bodyText = jsonObject.toString();

            } catch (Exception e) {

            }
        }

        HttpRpcResponse resp;
        // With no match, the rebuilt request keeps its original entity.
        if (!has) {
            resp = chain.proceed(chain.getRequest().newBuilder().build());
        } else {
            // The edited text is encoded as UTF-8 and exposed through an HttpBody that reports the
            // original content type.
            InputStream content = new ByteArrayInputStream(bodyText.getBytes(Charset.forName("UTF-8")));

            HttpBody body = new HttpBody() {

                @Override
                public MimeType getContentType() {
                    return entity.getContentType();
                }

                @Override
                public InputStream getContent() throws IOException {
                    // Returns the same stream instance on every call.
                    return content;
                }

                @Override
                public void close() throws IOException {

                }
            };

            // post(body) replaces the request's body with the edited one.
            HttpRpcRequest httpRpcRequest = chain.getRequest()
                    .newBuilder()
                    .post(body)
                    .build();

            resp = chain.proceed(httpRpcRequest);
        }

        return resp;
    }


    /**
     * Joins the "key=value" pairs from every matching provider into one string, then appends it to
     * the URL after "?" or "&", depending on the URL's current query.
     */
    private HttpRpcResponse applyGetParams(RpcChain<HttpRpcRequest, HttpRpcResponse> chain, String url) throws IOException {
        StringBuilder builder = new StringBuilder();
        boolean has = false;
        ServiceLoader<ParamService> paramServices = ServiceLoader.load(ParamService.class);
        Iterator<ParamService> serviceIterator = paramServices.iterator();

        while (serviceIterator.hasNext()) {
            ParamService paramService = serviceIterator.next();
            String key = paramService.getHost() + paramService.getPath();
            if (url.contains(key)) {
                has = true;
                Map<String, String> params = paramService.getParams();
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }

                    builder.append(entry.getKey() + "=" + entry.getValue());
                }
            }

        }

        if (has) {
            if (url.endsWith("?")) {
                url += builder.toString();
            } else if (url.indexOf("?") > 1) {
                if (url.endsWith("&")) {
                    url += builder.toString();

                } else {
                    url += ("&" + builder.toString());
                }
            } else {
                url += ("?" + builder.toString());
            }
        }

        // Even without a match, the URL is set to itself and the request is rebuilt.
        HttpRpcRequest request = chain.getRequest().newBuilder().setUrl(url).build();
        return chain.proceed(request);
    }

    /**
     * Reads the whole stream as text in the platform default charset, dropping line terminators,
     * and closes the stream in the finally block. On a read error the trace is printed and the
     * text read so far is returned.
     */
    public static String streamToString(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String tempStr = "";
            while ((tempStr = bufferedReader.readLine()) != null) {
                builder.append(tempStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

}
