package net.alletec;

/**
 * Told about each finished HTTP request.
 */
public interface RequestReportListener {

    void report(HttpRequestInfo info);
}
