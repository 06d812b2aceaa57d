package com.didi.commoninterfacelib.permission;

/**
 * Outcome of a permission check: whether every permission asked for is granted.
 */
public interface PermissionCallback {

    void isAllGranted(boolean isAllGranted, String[] permissions);
}
