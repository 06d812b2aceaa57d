package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * Share result callbacks. Each result names the platform it came from.
 */
public interface ICallback {

    interface IPlatformShareCallback {
        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }

    /**
     * Also receives the error code of a failed share, after onError(platform).
     */
    interface IPlatformShareCallback2 extends IPlatformShareCallback {
        void onError(SharePlatform platform, int errorCode);
    }

    /**
     * Used by web pages, which may also ask to reload after sharing.
     */
    interface IH5ShareCallback extends IPlatformShareCallback {
        void onRefresh();
    }
}
