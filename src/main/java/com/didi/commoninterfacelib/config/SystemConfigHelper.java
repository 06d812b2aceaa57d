/*
 * Exposes device, app, network and root information through ISystemUtil by forwarding every call
 * to one provider implementation found via ServiceProviderManager. The singleton is created lazily
 * and resolves that provider once, in its constructor, then keeps it for the life of the process,
 * so a provider registered later is never picked up. It adds no caching or defaults of its own:
 * each result, including any null, comes straight from the provider.
 */
package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.commoninterfacelib.ServiceProviderManager;

public class SystemConfigHelper implements ISystemUtil{
    /**
     * Built by the first getInstance call and reused afterwards.
     */
    private static SystemConfigHelper instance;

    /**
     * Holds whatever getComponent returned at construction. Every forwarding method dereferences
     * it directly, so the helper relies on an ISystemUtil provider being present.
     */
    private ISystemUtil delegate;

    private SystemConfigHelper(){
        delegate = ServiceProviderManager.getInstance().getComponent(ISystemUtil.class);
    }

    public static SystemConfigHelper getInstance(){
        if(instance == null){
            instance = new SystemConfigHelper();
        }
        return instance;
    }

    @Override
    public String getModel() {
        return delegate.getModel();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getDeviceTime() {
        return delegate.getDeviceTime();
    }

    @Override
    public String getIMEI() {
        return delegate.getIMEI();
    }

    /**
     * Each Async method forwards to the delegate method of the same name; whether it blocks
     * depends only on the provider.
     */
    @Override
    public String getIMEIAsync() {
        return delegate.getIMEIAsync();
    }

    @Override
    public String getIMSI() {
        return delegate.getIMSI();
    }

    @Override
    public String getCPUSerialno() {
        return delegate.getCPUSerialno();
    }

    @Override
    public String getCPUSerialnoAsync() {
        return delegate.getCPUSerialnoAsync();
    }

    @Override
    public String getAndroidID() {
        return delegate.getAndroidID();
    }

    @Override
    public String getMacSerialno() {
        return delegate.getMacSerialno();
    }

    @Override
    public String getMacSerialnoAsync() {
        return delegate.getMacSerialnoAsync();
    }

    @Override
    public int getScreenWidth() {
        return delegate.getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return delegate.getScreenHeight();
    }

    @Override
    public int getScreenDpi() {
        return delegate.getScreenDpi();
    }

    @Override
    public String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public String getVersionName(Context context) {
        return delegate.getVersionName();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getAllInstalledPkg() {
        return delegate.getAllInstalledPkg();
    }

    @Override
    public PackageInfo getPackageApkInfo(String pkgNames) {
        // Returns the provider's PackageInfo as is, with no check here.
        return delegate.getPackageApkInfo(pkgNames);
    }

    @Override
    public boolean needDownOrUpdate(String pkgName, int versionCode) {
        // Forwards both the package name and the versionCode unchanged, leaving the comparison to
        // the provider.
        return delegate.needDownOrUpdate(pkgName, versionCode);
    }

    @Override
    public String getNetworkType() {
        return delegate.getNetworkType();
    }

    @Override
    public boolean isWifiEnabled() {
        return delegate.isWifiEnabled();
    }

    @Override
    public boolean isGpsEnabled() {
        return delegate.isGpsEnabled();
    }

    @Override
    public String getLastModifiedMD5Str() {
        return delegate.getLastModifiedMD5Str();
    }

    @Override
    public String getLastModifiedMD5StrAsync() {
        return delegate.getLastModifiedMD5StrAsync();
    }

    @Override
    public String getPhoneNumber() {
        return delegate.getPhoneNumber();
    }

    @Override
    public boolean isRoot() {
        return delegate.isRoot();
    }

    @Override
    public boolean isRootAsync() {
        return delegate.isRootAsync();
    }
}
