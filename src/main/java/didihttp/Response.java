package didihttp;

/**
 * An HTTP response (OkHttp's Response underneath).
 */
public final class Response {

    final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
