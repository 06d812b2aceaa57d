/*
 * Drives the card-authorisation web activity under Robolectric from launch to finish. It checks
 * that the page loads without cache, that a bind request starts the card screen for a result, and
 * that only a result carrying the bound code closes the page with OK.
 */
package com.garmetro.guarana.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;

import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CPFAuthWebActivityTest {

    /**
     * Wraps a card-screen reply with the given code under the "payResult" extra, so each call
     * below can hand the page a different outcome.
     */
    private static Intent cardResult(int code) {
        DidiCreditCardData.Result result = new DidiCreditCardData.Result();
        result.code = code;
        return new Intent().putExtra("payResult", result);
    }

    @Test
    public void opensTheAuthorisationPageUncachedAndClosesOnceACardIsBound() {
        WebViewModel model = new WebViewModel();
        model.url = "https://cpf.example/auth";
        model.isSupportCache = false;
        Intent intent = new Intent().putExtra(WebActivity.KEY_WEB_VIEW_MODEL, model);
        CPFAuthWebActivity page = Robolectric.buildActivity(CPFAuthWebActivity.class, intent).setup().get();
        // An isSupportCache of false on the model must become LOAD_NO_CACHE on the web view's
        // settings.
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getWebView().getSettings().getCacheMode());

        // the page asks to bind a card: the card screen is opened for a result
        page.jumpToBindCardPage();
        // The started intent is kept so each receiveResult below answers that same request.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.brazil99.sdk.payment.creditcard", started.intent.getAction());

        // a card screen that closes without binding leaves the page open
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, cardResult(0));
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());

        // Only CODE_BOUND finishes the page, and it then reports RESULT_OK with the
        // "intent_key_sign_credit_card" flag set to true.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, cardResult(DidiCreditCardData.Result.CODE_BOUND));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("intent_key_sign_credit_card", false));
    }
}
