/*
 * Supplies a common API URL for a given Android context, read through DevModeUrl.
 */
package com.didi.one.login.net;

import android.content.Context;

public interface DevModeUrlListener {
    String getCommonApiUrl(Context context);
}
