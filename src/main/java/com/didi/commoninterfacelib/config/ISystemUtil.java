/*
 * Device and app facts that the host supplies to shared components. Several come in plain and
 * Async pairs, for IMEI, CPU serial, MAC serial, last-modified MD5 and root status. The interface
 * alone does not say how the two of a pair differ.
 */
package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Device and app facts shared components ask the host for.
 */
public interface ISystemUtil {

    String getModel();

    String getVersion();

    String getDeviceTime();

    String getIMEI();

    String getIMEIAsync();

    String getIMSI();

    String getCPUSerialno();

    String getCPUSerialnoAsync();

    String getAndroidID();

    String getMacSerialno();

    String getMacSerialnoAsync();

    int getScreenWidth();

    int getScreenHeight();

    int getScreenDpi();

    String getVersionName();

    String getVersionName(Context context);

    String getChannelId();

    String getAllInstalledPkg();

    PackageInfo getPackageApkInfo(String pkgNames);

    boolean needDownOrUpdate(String pkgName, int versionCode);

    String getNetworkType();

    boolean isWifiEnabled();

    boolean isGpsEnabled();

    String getLastModifiedMD5Str();

    String getLastModifiedMD5StrAsync();

    String getPhoneNumber();

    boolean isRoot();

    boolean isRootAsync();
}
