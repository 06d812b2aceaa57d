package didihttp;

/**
 * Resolves host names for the HTTP client; an OkHttp Dns, so OkHttp uses it as it is.
 */
public interface Dns extends okhttp3.Dns {
}
