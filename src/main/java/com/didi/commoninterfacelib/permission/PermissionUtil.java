package com.didi.commoninterfacelib.permission;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and, when some are missing, asks the user through the
 * PermissionContext; the answer comes back through onRequestPermissionsResult.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE_BASE = 0x7a00;
    private static final SparseArray<PermissionCallback> PENDING = new SparseArray<>();
    private static int nextRequestCode = REQUEST_CODE_BASE;

    /**
     * Answers at once when the permission is granted, or when it is not and request is false;
     * otherwise asks the user first.
     */
    public static void checkAndRequestPermissions(PermissionContext context, PermissionCallback callback,
                                                  String permission, boolean request) {
        checkAndRequestPermissions(context, callback, new String[]{permission}, request);
    }

    public static void checkAndRequestPermissions(PermissionContext context, PermissionCallback callback,
                                                  String[] permissions, boolean request) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !request) {
            callback.isAllGranted(missing.isEmpty(), permissions);
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode++;
            if (nextRequestCode > REQUEST_CODE_BASE + 0xff) {
                nextRequestCode = REQUEST_CODE_BASE;
            }
            PENDING.put(requestCode, callback);
        }
        context.requestPermissionsByPermissionContext(missing.toArray(new String[missing.size()]), requestCode);
    }

    public static boolean isGranted(PermissionContext context, String permission) {
        return ContextCompat.checkSelfPermission(context.getContextByPermissionContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the user's answer to the callback of the request; false for a request code that is
     * not one of these.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (PENDING) {
            callback = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.isAllGranted(allGranted, permissions);
        return true;
    }
}
