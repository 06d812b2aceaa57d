package com.didi.sdk.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen shown while the app's code is made ready on first start. This build has its classes
 * in one piece, so there is no further code to load: the screen only asks, when
 * requestPermissions() says so, for the manifest's permissions not yet granted, then closes.
 */
public abstract class DidiLoadBaseDexActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * True to ask for the app's ungranted permissions before closing.
     */
    protected abstract boolean requestPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] missing = requestPermissions() ? missingPermissions() : new String[0];
        if (missing.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(missing, REQUEST_PERMISSIONS);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }

    private String[] missingPermissions() {
        List<String> missing = new ArrayList<String>();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always found.
        }
        return missing.toArray(new String[missing.size()]);
    }
}
