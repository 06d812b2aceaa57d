package com.didi.onekeyshare.wrapper;

import android.content.Context;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

/**
 * One share platform, registered with @ServiceProvider(IPlatform.class); matchPlatform tells
 * whether it serves a platform name.
 */
public interface IPlatform {
    void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback);

    boolean matchPlatform(String platformName);
}
