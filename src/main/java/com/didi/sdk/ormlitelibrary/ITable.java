/*
 * Table class marker naming the IDB database it belongs to.
 */
package com.didi.sdk.ormlitelibrary;

import android.support.annotation.Keep;

@Keep
public interface ITable {

    IDB getDB();
}
