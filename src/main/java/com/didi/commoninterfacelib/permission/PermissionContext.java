/*
 * Abstracts the four operations permission handling needs from a host: starting an activity,
 * starting one for a result, requesting permissions with a request code, and supplying a Context.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface PermissionContext {
    void startActivityByPermissionContext(Intent intent);

    void startActivityForResultByPermissionContext(Intent intent, int requestCode);

    void requestPermissionsByPermissionContext(@NonNull String[] permissions, int requestCode);

    Context getContextByPermissionContext();
}
