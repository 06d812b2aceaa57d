/*
 * Opens DynamicWebActivity with a WebViewModel in its intent and checks that the title bar's back
 * button finishes it without setting a result.
 */
package com.didi.onecar.business.car.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DynamicWebActivityTest {

    private static ActivityController<DynamicWebActivity> open(String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        model.title = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicWebActivity.class);
        // The model travels under WebActivity's key, which is where the activity reads it from.
        intent.putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        // setup runs create, start and resume, so the title bar and its back view exist when the
        // test reaches them.
        return Robolectric.buildActivity(DynamicWebActivity.class, intent).setup();
    }

    @Test
    public void thePageOpensAndItsBackButtonClosesItWithoutAResult() {
        DynamicWebActivity page = open("https://static.rides.example/dynamic-price/confirm.html").get();
        // Confirms the activity is still running before the click, so the finish that follows
        // comes from the back button.
        assertFalse(page.isFinishing());

        page.getWebTitleBar().getBackView().performClick();

        assertTrue(page.isFinishing());
        // No result was set before finishing, so the shadow reports Activity's default,
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
