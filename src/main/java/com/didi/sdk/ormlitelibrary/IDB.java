/*
 * Names a database by business id and gives its schema version.
 */
package com.didi.sdk.ormlitelibrary;

import android.support.annotation.Keep;

@Keep
public interface IDB {
    String getBusinessId();

    int getDBVersion();
}
