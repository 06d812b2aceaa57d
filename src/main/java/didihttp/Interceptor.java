package didihttp;

import java.io.IOException;

/**
 * Sees each request of the HTTP client: may change it, hands it on with Chain.proceed and may
 * change the response. {@link #toOkHttp} makes it an interceptor of an OkHttp client.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

        Request request();

        Response proceed(Request request) throws IOException;
    }

    /**
     * The OkHttp interceptor that runs this one.
     */
    static okhttp3.Interceptor toOkHttp(final Interceptor interceptor) {
        return new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(final okhttp3.Interceptor.Chain chain) throws IOException {
                return interceptor.intercept(new didihttp.Interceptor.Chain() {
                    @Override
                    public Request request() {
                        return new Request(chain.request());
                    }

                    @Override
                    public Response proceed(Request request) throws IOException {
                        return new Response(chain.proceed(request.request));
                    }
                }).response;
            }
        };
    }
}
