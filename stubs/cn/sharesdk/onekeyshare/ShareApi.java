/*
 * Stand-in for ShareSDK's one-key-share ShareApi (cn.sharesdk.onekeyshare; a share service, not
 * rebuilt): there is no share screen, so show() answers at once that the share was cancelled, on
 * the platform the model names.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;

public final class ShareApi {
    private ShareApi() {
    }

    public static void show(Activity activity, OneKeyShareModel model,
            ICallback.IPlatformShareCallback callback) {
        if (callback != null) {
            callback.onCancel(SharePlatform.valueOfName(model == null ? null : model.getPlatform()));
        }
    }
}
