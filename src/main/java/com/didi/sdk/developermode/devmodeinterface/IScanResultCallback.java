/*
 * Callback that receives an activity and the URL picked by a scan.
 */
package com.didi.sdk.developermode.devmodeinterface;

import android.app.Activity;

public interface IScanResultCallback {

    void onResult(Activity act,String pickUrl);
}
