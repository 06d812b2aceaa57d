/*
 * Web fragment registered as a Fragment service provider under alias "upgrade".
 */
package com.didi.sdk.business;

import android.support.v4.app.Fragment;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = Fragment.class, alias = "upgrade")
public class UpgradeWebFragment extends HomeBaseWebFragment {

}
