/*
 * Callback through which the host supplies the location country and coordinates.
 */
package com.didi.one.login.globalization;

import android.content.Context;

public interface LocCountryListener {
    int getLocCountry();

    String getLat(Context context);

    String getLng(Context context);
}
