package com.didi.sdk.numsecurity.api;

import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.NsParam;

/**
 * The number protection facade other modules get from NumSecurityFactory.
 */
public interface INumSecurityApi {

    /** lets the user change the number bound to the order's protected number */
    void showRebindPhoneDialog(Context context, NsParam nsParam);
}
