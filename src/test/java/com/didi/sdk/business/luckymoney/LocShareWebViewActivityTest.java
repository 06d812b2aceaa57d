/*
 * Opens the location share web page with a WebViewModel in its intent and checks that it loads the
 * model's address and title. The title bar shows its right text button and hides its right image.
 * Clicking that button starts a system chooser whose wrapped send intent carries a subject and a
 * message ending with the page's address.
 */
package com.didi.sdk.business.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocShareWebViewActivityTest {

    @Test
    public void theRedEnvelopePageShowsItsShareButtonWhichOpensTheSharePicker() {
        // the red envelope dialog's confirm opens the page with its title and address
        WebViewModel model = new WebViewModel();
        model.title = "Red envelopes";
        model.url = "https://hongbao.rides.example/share/index.html";
        // The model travels as the "web_view_model" extra, the key the page reads its title and
        // address from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocShareWebViewActivity.class)
                .putExtra("web_view_model", model);
        // setup() runs create, start and resume, so the web view has been given the address before
        // the checks.
        LocShareWebViewActivity page = Robolectric.buildActivity(LocShareWebViewActivity.class, intent).setup().get();
        assertEquals(model.url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("Red envelopes", page.getWebTitleBar().getTitleName());
        assertEquals(View.GONE, page.getWebTitleBar().getRightImage().getVisibility());
        assertEquals(View.VISIBLE, page.getWebTitleBar().getRightButton().getVisibility());

        page.getWebTitleBar().getRightButton().performClick();
        // The chooser is the activity the click asked to start; the actual share intent is nested
        // inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // what is shared comes from the shipped assets/hongbao.properties
        assertEquals("Ride coupons in a red envelope", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I got ride coupons in a red envelope. Open yours and ride for less: "
                + "https://hongbao.rides.example/share/index.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
