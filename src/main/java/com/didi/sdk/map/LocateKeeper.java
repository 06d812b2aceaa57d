/*
 * Exposes one yes/no query, keepLocate; @Keep stops code shrinking from removing or renaming it.
 */
package com.didi.sdk.map;

import android.support.annotation.Keep;

@Keep
public interface LocateKeeper {

    public boolean keepLocate();

}
