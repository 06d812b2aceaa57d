/*
 * Implements service interfaces with a dynamic proxy. On each call, invoke scans the parameter
 * annotations to collect query text, body fields and the callback, and newRpc turns these into an
 * HttpRpcRequest and picks a client. The call is then queued on HttpRpc's worker pool, and Answer
 * checks the status, deserializes the body, closes the response and delivers the result. serialize
 * and deserializer choose their classes from annotations or the declared content type and build
 * them reflectively through construct. annotation looks on the method first and then on the
 * interface, so a method-level setting overrides an interface-level one.
 */
package com.didichuxing.foundation.net.rpc.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.AbstractSerializer;
import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.net.rpc.http.annotation.Put;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the object behind an {@link RpcService} interface: each call of a method builds the HTTP
 * request from the method's annotations and arguments (base URL + the interface's and the
 * method's {@link Path}, {@link QueryParameter}s in the query, {@link BodyParameter}s written by
 * the {@link Serialization} serializer for a POST or PUT), sends it on a worker thread, reads a
 * 2xx answer with the {@link Deserialization} deserializer into the callback's type and answers
 * the callback on its {@link TargetThread} (the main thread when not named). Any other status, a
 * failed send or an unreadable answer goes to onFailure. The method returns the call (for a
 * return type of Object), which {@link Rpc#cancel} stops.
 */
public final class HttpRpcServiceProxy implements InvocationHandler {

    private static final String TAG = "HttpRpcServiceProxy";
    /**
     * Content type used when neither the serializer nor the method declares one.
     */
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";

    private final Class<?> service;
    private final String baseUrl;
    private final HttpRpcClient client;

    private HttpRpcServiceProxy(Class<?> service, String baseUrl, HttpRpcClient client) {
        this.service = service;
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public static <T> T newInstance(Class<T> service, String baseUrl, HttpRpcClient client) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new HttpRpcServiceProxy(service, baseUrl, client)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A proxy routes only equals, hashCode and toString from Object here; they are answered
        // locally by identity, and the final branch is toString.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            } else if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return service.getName() + "@" + baseUrl;
        }
        // Proxy passes null for a method without parameters.
        if (args == null) {
            args = new Object[0];
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        Object wholeBody = null;
        StringBuilder query = new StringBuilder();
        RpcService.Callback<Object> callback = null;
        Type resultType = Object.class;
        ThreadType thread = ThreadType.MAIN;
        for (int i = 0; i < args.length; i++) {
            // One parameter may carry several annotations, so a value can be both a query and a
            // body parameter.
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof QueryParameter) {
                    appendQuery(query, ((QueryParameter) annotation).value(), args[i]);
                } else if (annotation instanceof BodyParameter) {
                    String name = ((BodyParameter) annotation).value();
                    // A named body parameter becomes one field, an unnamed Map spreads its entries
                    // as fields, and any other unnamed value becomes the whole body.
                    if (!name.isEmpty()) {
                        fields.put(name, args[i]);
                    } else if (args[i] instanceof Map) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                            fields.put(String.valueOf(entry.getKey()), entry.getValue());
                        }
                    } else {
                        wholeBody = args[i];
                    }
                } else if (annotation instanceof TargetThread) {
                    thread = ((TargetThread) annotation).value();
                }
            }
            // Both checks are needed, since the argument must be a callback and the parameter must
            // be declared as one; when several qualify, the last wins and its type argument sets
            // the result type.
            if (args[i] instanceof RpcService.Callback && RpcService.Callback.class.isAssignableFrom(method.getParameterTypes()[i])) {
                callback = (RpcService.Callback<Object>) args[i];
                resultType = callbackType(method.getGenericParameterTypes()[i]);
            }
        }

        HttpRpc rpc;
        try {
            // A whole body is sent only when no fields were collected; otherwise the fields win
            // and the whole-body argument is dropped. For a GET nothing is serialized.
            rpc = newRpc(method, query, wholeBody != null && fields.isEmpty() ? wholeBody : fields);
            // The deserializer is built before queuing, so a missing or failing deserializer class
            // is reported through the catch below rather than on the worker.
            rpc.enqueue(new Answer(callback, deserializer(method, resultType), thread));
        } catch (IOException e) {
            // Failures while building the call, such as URL encoding, the serializer or the
            // deserializer, reach the callback like network failures, with a null request, and the
            // method returns null.
            new Answer(callback, null, thread).onFailure(null, e);
            return null;
        }
        // Callers get the cancellable HttpRpc only when the declared return type is Object.
        return method.getReturnType() == Object.class ? rpc : null;
    }

    private HttpRpc newRpc(Method method, StringBuilder query, Object body) throws IOException {
        String url = join(join(baseUrl, pathOf(method.getDeclaringClass())), pathOf(method));
        if (query.length() > 0) {
            // Example: base api/, interface path /v1 and method path users?x=1 join to
            // api/v1/users?x=1, and query a=b follows with '&' to give api/v1/users?x=1&a=b. With
            // no '?' in the URL a '?' is added, and after a trailing '?' or '&' nothing is added.
            url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
        }
        HttpRpcRequest.Builder request = new HttpRpcRequest.Builder().setUrl(url);
        HttpMethod httpMethod = method.isAnnotationPresent(Post.class) ? HttpMethod.POST
                : method.isAnnotationPresent(Put.class) ? HttpMethod.PUT : HttpMethod.GET;
        // POST wins over PUT when both are present, and a GET carries no body.
        if (httpMethod != HttpMethod.GET) {
            String declared = httpMethod == HttpMethod.POST ? method.getAnnotation(Post.class).contentType()
                    : method.getAnnotation(Put.class).contentType();
            request.setMethod(httpMethod, serialize(method, declared, body));
        }

        // A Timeout annotation gives this call its own client derived from the configured one,
        // keeping its interceptors and settings; only values above zero override.
        HttpRpcClient sender = client;
        Timeout timeout = annotation(method, Timeout.class);
        if (timeout != null) {
            HttpRpcClient.Builder builder = client.newBuilder();
            if (timeout.connectTimeout() > 0) {
                builder.setConnectTimeout(timeout.connectTimeout());
            }
            if (timeout.readTimeout() > 0) {
                builder.setReadTimeout(timeout.readTimeout());
            }
            if (timeout.writeTimeout() > 0) {
                builder.setWriteTimeout(timeout.writeTimeout());
            }
            sender = builder.build();
        }

        return sender.newRpc(request.build());
    }

    /**
     * Reads the answer and hands it to the callback on its thread.
     */
    private static class Answer implements Rpc.Callback<HttpRpcRequest, HttpRpcResponse> {
        private final RpcService.Callback<Object> callback;
        private final Deserializer<?> deserializer;
        private final ThreadType thread;

        Answer(RpcService.Callback<Object> callback, Deserializer<?> deserializer, ThreadType thread) {
            this.callback = callback;
            this.deserializer = deserializer;
            this.thread = thread;
        }

        @Override
        public void onSuccess(HttpRpcResponse response) {
            Object result;
            try {
                // A non-2xx status becomes an IOException such as "HTTP 404 Not Found from <url>",
                // so the callback never receives the body of an error.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.getStatus() + " " + response.getReason() + " from " + response.getRequest().getUrl());
                }
                InputStream content = response.getEntity().getContent();
                result = deserializer.deserialize(content);
            } catch (IOException e) {
                onFailure(response.getRequest(), e);
                return;
            } catch (RuntimeException e) {
                onFailure(response.getRequest(), new IOException(e));
                return;
            } finally {
                // The response is closed before the callback runs, so the deserializer must read
                // everything it needs; a result that keeps the stream would find it closed.
                try {
                    response.close();
                } catch (IOException ignored) {
                }
            }
            final Object answer = result;
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(answer);
                }
            });
        }

        @Override
        public void onFailure(HttpRpcRequest request, final IOException e) {
            // Logged even when there is no callback; the request is null for failures that
            // happened before sending.
            Log.w(TAG, "call failed: " + request, e);
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }

        private void deliver(Runnable answer) {
            // A call without a callback is fire-and-forget: its result is read and then discarded.
            if (callback == null) {
                return;
            }
            if (thread == ThreadType.MAIN) {
                // MAIN posts to the Android main looper; any other thread type runs the callback
                // directly on the rpc worker thread.
                new Handler(Looper.getMainLooper()).post(answer);
            } else {
                answer.run();
            }
        }
    }

    private HttpBody serialize(Method method, String declared, Object body) throws IOException {
        Serialization serialization = annotation(method, Serialization.class);
        Class<? extends Serializer> type;
        // An explicit Serialization class wins. Otherwise the declared type picks the class: a
        // multipart type uses MultipartSerializer, a json subtype uses GsonSerializer, and
        // anything else, including an empty or unparseable type, uses FormSerializer.
        if (serialization != null) {
            type = serialization.value();
        } else {
            MimeType mime = MimeType.parse(declared);
            type = mime == null ? FormSerializer.class : "multipart".equals(mime.getType()) ? MultipartSerializer.class
                    : "json".equals(mime.getSubtype()) ? GsonSerializer.class : FormSerializer.class;
        }
        Serializer<Object> serializer = null;
        // The declared type is passed only when it is non-empty and the class has a public String
        // constructor; otherwise the no-argument constructor is used, and the call fails if that
        // is missing.
        if (!declared.isEmpty() && takesContentType(type)) {
            serializer = (Serializer<Object>) construct(type, String.class, declared);
        }
        if (serializer == null) {
            serializer = (Serializer<Object>) construct(type, null, null);
        }
        String contentType = serializer instanceof AbstractSerializer ? ((AbstractSerializer<?>) serializer).getContentType() : null;
        // The serializer's own content type is preferred, then the declared one, then FORM.
        if (contentType == null) {
            contentType = declared.isEmpty() ? FORM : declared;
        }
        InputStream content = serializer.serialize(body);
        return HttpBody.newInstance(MimeType.parse(contentType), content == null ? new byte[0] : StringDeserializer.readFully(content));
    }

    /**
     * Whether the serializer is made with the declared content type: it has a public constructor
     * taking it (MultipartSerializer's own String constructor takes its boundary).
     */
    private static boolean takesContentType(Class<?> type) {
        try {
            type.getConstructor(String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private Deserializer<?> deserializer(Method method, Type resultType) throws IOException {
        Deserialization deserialization = annotation(method, Deserialization.class);
        // Only the first class listed in Deserialization is used, and GsonDeserializer is the
        // default.
        Class<?> type = deserialization == null || deserialization.value().length == 0 ? GsonDeserializer.class : deserialization.value()[0];
        // A constructor taking a Type gets the callback's type argument; without one, the
        // no-argument constructor is tried.
        Object deserializer = construct(type, Type.class, resultType);
        return (Deserializer<?>) (deserializer != null ? deserializer : construct(type, null, null));
    }

    /**
     * A new instance through the constructor taking the argument's type (or the no-argument one
     * when argumentType is null); null when there is no such constructor.
     */
    private static Object construct(Class<?> type, Class<?> argumentType, Object argument) throws IOException {
        try {
            Constructor<?> constructor = argumentType == null ? type.getDeclaredConstructor() : type.getDeclaredConstructor(argumentType);
            // Makes non-public constructors usable.
            constructor.setAccessible(true);
            return argumentType == null ? constructor.newInstance() : constructor.newInstance(argument);
        } catch (NoSuchMethodException e) {
            // A missing one-argument constructor returns null so the caller can fall back, whereas
            // a missing no-argument constructor or any failure while constructing becomes an
            // IOException.
            if (argumentType == null) {
                throw new IOException("no constructor for " + type.getName(), e);
            }
            return null;
        } catch (Exception e) {
            throw new IOException("cannot make " + type.getName(), e);
        }
    }

    private <A extends Annotation> A annotation(Method method, Class<A> type) {
        A onMethod = method.getAnnotation(type);
        return onMethod != null ? onMethod : method.getDeclaringClass().getAnnotation(type);
    }

    private static Type callbackType(Type parameterType) {
        if (parameterType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) parameterType).getActualTypeArguments()[0];
            // A type variable, a wildcard or a raw Callback parameter falls back to Object.class.
            if (argument instanceof Class || argument instanceof ParameterizedType || argument instanceof java.lang.reflect.GenericArrayType) {
                return argument;
            }
        }
        return Object.class;
    }

    private static String pathOf(java.lang.reflect.AnnotatedElement element) {
        Path path = element.getAnnotation(Path.class);
        return path == null ? "" : path.value();
    }

    /**
     * base and path with one "/" between them; an empty path leaves base as it is.
     */
    static String join(String base, String path) {
        if (path.isEmpty()) {
            return base;
        }
        if (base.isEmpty()) {
            return path;
        }
        boolean slashEnds = base.endsWith("/");
        boolean slashStarts = path.startsWith("/");
        // Examples: api/ and /v1 give api/v1, api and v1 give api/v1, and an empty base returns
        // the path unchanged.
        if (slashEnds && slashStarts) {
            return base + path.substring(1);
        }
        return slashEnds || slashStarts ? base + path : base + "/" + path;
    }

    private static void appendQuery(StringBuilder query, String name, Object value) throws UnsupportedEncodingException {
        // An unnamed Map spreads its entries as query parameters, and a nested value goes through
        // toFieldValue like any other value.
        if (name.isEmpty() && value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                appendQuery(query, String.valueOf(entry.getKey()), entry.getValue());
            }
            return;
        }
        // A null value, or an unnamed value that is not a Map, adds nothing.
        if (value == null || name.isEmpty()) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        // Values use the same text as form fields, so q with "a b" gives q=a+b and a list is sent
        // as encoded JSON.
        query.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(FormSerializer.toFieldValue(value), "UTF-8"));
    }
}
