/*
 * Declares push handling for an Activity from a String or an Intent, plus methods that take order
 * ids, params or a price, and a boolean getter.
 */
package com.didi.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ISchemeDispatcherHandler {
    public void handleClickOfPush(String data, Activity activity);
    public void handleSchemeOfPush(Intent data, Activity activity);
    public void uploadBackToServer(Context ctx, int orderId, String dataType, String params);
    public void resetPay(Context ctx, String orderId, String price);
    public boolean getNewGuideSign();
}
