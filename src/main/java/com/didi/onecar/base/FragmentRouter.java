/*
 * Navigation contract for a page. It starts intents with or without a request code or callback,
 * and starts a fragment class with a bundle of extras. It pops the current fragment with or
 * without returned data, handles an incoming bundle, and reports the top page and current
 * fragment. Most methods return a boolean whose meaning is set by the implementation.
 */
package com.didi.onecar.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.didi.sdk.app.BusinessContext;

public interface FragmentRouter {

    void startIntentForResult(Intent intent, int requestCode, Bundle extendedBundle);

    boolean startIntentWithCallback(Intent intent, FragmentCallback c);

    boolean startIntent(Intent intent);

    boolean startFragment(Class<? extends Fragment> clazz, Bundle extendedBundle);

    boolean startFragmentWithCallback(Class<? extends Fragment> clazz,Bundle extendedBundle,
                               FragmentCallback callback);

    boolean popFragment();

    boolean popFragmentWithBundle(Bundle data);

    boolean handleBundle(Bundle bundle);

    boolean isTopPage();

    void setBusinessContext(BusinessContext businessContext);

    Fragment getCurrentFragment();
}
