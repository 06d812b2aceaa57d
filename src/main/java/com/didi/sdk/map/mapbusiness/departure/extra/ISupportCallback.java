/*
 * Host hooks that return a phone number and passenger ID and show a dialog fragment.
 */
package com.didi.sdk.map.mapbusiness.departure.extra;

import android.support.v4.app.DialogFragment;

public interface ISupportCallback {

    String getPhoneNum();

    String getPassengerId();

    void showDialog(DialogFragment fragment);
}
