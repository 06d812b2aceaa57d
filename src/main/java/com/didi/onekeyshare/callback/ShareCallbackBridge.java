package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * Holds the callback of the share in progress, so that the activity the platform app answers to
 * (for WeChat, WXEntryActivity) can report the result to whoever started the share.
 */
public class ShareCallbackBridge {
    private static final ShareCallbackBridge INSTANCE = new ShareCallbackBridge();

    /**
     * Stands in until a share sets its callback, so a result that arrives without one is dropped.
     */
    private static final ICallback.IPlatformShareCallback NONE = new ICallback.IPlatformShareCallback() {
        @Override
        public void onComplete(SharePlatform platform) {
        }

        @Override
        public void onError(SharePlatform platform) {
        }

        @Override
        public void onCancel(SharePlatform platform) {
        }
    };

    private ICallback.IPlatformShareCallback shareCallback;

    private ShareCallbackBridge() {
    }

    public static ShareCallbackBridge getInstance() {
        return INSTANCE;
    }

    public synchronized void setPlatformListener(ICallback.IPlatformShareCallback callback) {
        this.shareCallback = callback;
    }

    public synchronized ICallback.IPlatformShareCallback getShareCallback() {
        return shareCallback == null ? NONE : shareCallback;
    }
}
