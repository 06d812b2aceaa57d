/*
 * Wraps an OkHttp request so callers see only didihttp types: url() and the builder wrap each
 * OkHttp result in a new object, and newBuilder starts an OkHttp builder from the wrapped request.
 */
package didihttp;

/**
 * An HTTP request (OkHttp's Request underneath).
 */
public final class Request {

    /**
     * Package-private so Interceptor.toOkHttp can hand this OkHttp request straight to its chain.
     */
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public HttpUrl url() {
        return new HttpUrl(request.url());
    }

    public Builder newBuilder() {
        return new Builder(request.newBuilder());
    }

    @Override
    public String toString() {
        return request.toString();
    }

    public static final class Builder {
        private final okhttp3.Request.Builder builder;

        Builder(okhttp3.Request.Builder builder) {
            this.builder = builder;
        }

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
