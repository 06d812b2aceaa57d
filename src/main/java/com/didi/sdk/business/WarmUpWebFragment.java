/*
 * Web fragment, registered under alias "warmup", that adds a "changeCity" function to the page's
 * JS bridge. When the page calls it, the arguments are sent on as a local change-city broadcast.
 */
package com.didi.sdk.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.app.IBroadcastSender;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(value = Fragment.class, alias = "warmup")
public class WarmUpWebFragment extends HomeBaseWebFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, so mJsBridge is already set up by the parent.
        addChangeCityFunction();
    }

    private void addChangeCityFunction() {
        mJsBridge.addFunction("changeCity", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject args) {
                // A null argument object sends nothing; the function still returns null.
                if (null != args) {
                    IBroadcastSender sender = BroadcastSender.getInstance(WarmUpWebFragment.this.getContext());
                    Intent intent = new Intent();
                    intent.setAction("com.garmetro.action.CHANGE_CITY");
                    // optInt and optString fill in 0 and "" when a key is missing, so the
                    // broadcast always carries both extras.
                    intent.putExtra("cityId", args.optInt("cityId"));
                    intent.putExtra("cityName", args.optString("cityName"));
                    sender.sendBroadcast(intent);
                }
                // Returns null, so the function gives no result to the page.
                return null;
            }
        });
    }
}
