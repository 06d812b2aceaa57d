/*
 * A web page activity whose title-bar back button closes the page directly, and which can also
 * close while handing an intent back to its caller as a successful result.
 */
package com.didi.onecar.business.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.sdk.webview.WebActivity;

public class DynamicWebActivity extends WebActivity {

    public static final String clickResultKey = "click_result";

    public static final int resultCodeOne = 1;
    public static final int resultCodeTwo = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWebTitleBar().setOnBackClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    /**
     * RESULT_OK and the intent are set before finish so the caller receives them in
     * onActivityResult.
     */
    public void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
