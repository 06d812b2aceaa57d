/*
 * Application subclass that, after the base hot patch launch, also starts ONEPatchFacade with an
 * app key. It logs the launch and swallows any exception so startup continues.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.onehotpatch.ONEPatchFacade;

public class DIDIApplicationWithHotPatch extends DIDIBaseApplication {

    @Override
    public void launchHotPatch(Context appContext) {
        super.launchHotPatch(appContext);
        try {
            Log.d("PluginManager","Used launchHotPatch!!");
            ONEPatchFacade.launchNew("YOUR_HOTPATCH_APP_KEY",this);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
