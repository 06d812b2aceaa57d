/*
 * Turns raw push bytes into a BaseObject model; implementations may return null.
 */
package com.didi.travel.psnger.net.push;

import android.support.annotation.Nullable;

import com.didi.travel.psnger.net.base.BaseObject;

public interface PushParse<T extends BaseObject> {
    @Nullable
    T parseByte(byte[] data);
}
