package com.garmetro.guarana.ui.activity.rgltaxiguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

/**
 * The guide to ordering a regular taxi of 99Taxi, shown before the first such order: what the ride
 * is and that the driver asks for the passenger's PIN. "Got it" ends it with RESULT_OK, back with
 * RESULT_CANCELED.
 */
public class RegularTaxiGuideActivity extends FragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, RegularTaxiGuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gua_regular_taxi_guide_activity);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.gua_rgl_taxi_guide_title_bar);
        titleBar.setTitle(R.string.gua_rgl_taxi_guide_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gua_rgl_taxi_guide_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
