package com.didi.share;

/**
 * Error codes a share reports through IPlatformShareCallback2.onError(platform, code), besides
 * the codes the platform app itself answers with.
 */
public class ErrorCode {
    /** the platform's app supports no share of this kind */
    public static final int ERR_UNSUPPORT = -5;
    /** the platform's app is not installed */
    public static final int ERR_UNINSTALL = -6;
}
