package com.didi.commoninterfacelib.web;

import android.os.Bundle;

/**
 * Base of the page proxies found through ServiceProvider: the lifecycle steps a proxy does not
 * need have nothing to do.
 */
public abstract class AbsPlatformWebPageProxy implements IPlatformWebPageProxy {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onReStart() {
    }

    @Override
    public void onResume() {
    }
}
