package com.didi.travel.psnger.core.order;

import com.didi.sdk.push.tencent.Push;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native push library in tests: the push connection is never up, so the order's
 * requests go over HTTP only.
 */
@Implements(Push.class)
public class ShadowUnconnectedPush {

    @Implementation
    protected boolean isConnected() {
        return false;
    }
}
