package com.didi.sdk.keyreport;

/**
 * A report that could not be made, with the reason's code.
 */
public class ReportException extends RuntimeException {
    /** a parameter the report needs is missing */
    public static final int ERROR_CODE_PARAMETER = 1;
    /** the server could not be reached or refused the report */
    public static final int ERROR_CODE_NETWORK = 2;

    private final int errorCode;

    public ReportException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
