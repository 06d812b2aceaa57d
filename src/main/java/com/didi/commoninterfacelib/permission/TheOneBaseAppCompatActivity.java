/*
 * Base activity that serves as the PermissionContext for PermissionUtil. Requests go out through
 * ActivityCompat, and the system's answers return through onRequestPermissionsResult, which offers
 * them to PermissionUtil first.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity through which PermissionUtil asks for permissions and gets the answers.
 */
public class TheOneBaseAppCompatActivity extends AppCompatActivity implements PermissionContext {

    @Override
    public void startActivityByPermissionContext(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startActivityForResultByPermissionContext(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestPermissionsByPermissionContext(@NonNull String[] permissions, int requestCode) {
        // The requestCode comes from PermissionUtil and must come back unchanged, so that it finds
        // the waiting callback.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public Context getContextByPermissionContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtil returns false for request codes it did not issue. Only those reach the
        // superclass, so subclasses and fragments still get their own results.
        if (!PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
