/*
 * Follows the developer tools from a web page to DebugActivity and on to a new WebActivity that
 * loads the typed address. Each step takes the intent that the current activity started from its
 * shadow and builds the next activity from it. The test also checks that an empty address shows a
 * toast and starts nothing.
 */
package com.didi.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.dialog.DevModeChooseDebugToolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void theDebugToolOpensTheTypedAddressInAWebPage() {
        WebViewModel help = new WebViewModel();
        help.url = "https://h5.rides.example/help/index.html";
        // WebActivity reads its page from the WebViewModel put in the intent extra under
        // KEY_WEB_VIEW_MODEL.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.KEY_WEB_VIEW_MODEL, help)).setup().get();
        // the developer's tool dialog over a web page: its log entry opens the debug screen
        DevModeChooseDebugToolDialog tools = DevModeChooseDebugToolDialog.newInstance();
        // commitNow adds the dialog at once; idling the main looper then lets it finish creating
        // its view before the click.
        web.getFragmentManager().beginTransaction().add(tools, "tools").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tools.getView().findViewById(R.id.tv_show_log_toggle).performClick();
        // The start is recorded on the web activity, the dialog's host, not on the application.
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        // With the field still empty, the button shows the toast and starts no activity.
        debug.findViewById(R.id.btn).performClick();
        assertEquals("url is null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(debug).getNextStartedActivity());

        String page = "https://h5.rides.example/promo/new.html";
        ((EditText) debug.findViewById(R.id.et_url)).setText(page);
        debug.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity shown = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The typed address reaches the new page's WebView unchanged.
        assertEquals(page, shadowOf(shown.getWebView()).getLastLoadedUrl());
    }
}
