/*
 * Opens the enterprise pay web page with a WebViewModel in its intent. The page's native call
 * rearUseCarReasonBack, made through the fusion bridge with an empty JSON object and no callback,
 * must finish the activity.
 */
package com.didi.unifiedPay.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RearEnterprisePayWebActivityTest {

    @Test
    public void theCompanyPagesReasonClosesItWithOk() {
        WebViewModel model = new WebViewModel();
        model.url = "https://pay.example/enterprise/reason";
        Intent intent = new Intent().putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        RearEnterprisePayWebActivity page = Robolectric.buildActivity(RearEnterprisePayWebActivity.class, intent).setup().get();
        // the company's page gives the ride's reason and calls back into the app
        page.getFusionBridge().callNativeMethod("rearUseCarReasonBack", new JSONObject(), null);
        // Finishing alone is not enough: the result handed back to the caller must be RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
