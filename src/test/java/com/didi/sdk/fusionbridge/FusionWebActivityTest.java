/*
 * Follows a hybrid link from SchemeDispatcher to FusionWebActivity. The dispatcher starts the
 * hybrid screen for a link with type 1 and an encoded page address. The screen loads the page with
 * the login token appended. A "showEntrance" call through the fusion bridge with a button list
 * makes the title bar's right image visible.
 */
package com.didi.sdk.fusionbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.SchemeDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FusionWebActivityTest {

    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void aHybridLinkOfATrustedSiteOpensTheHybridScreenWhosePageReachesTheApp() throws Exception {
        // The loaded address carries this token, so it must be set before the screen opens.
        LoginStore.setToken("token-fusion");
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://h5.rides.example/wallet/index.html?fusion=true";
        Robolectric.buildActivity(SchemeDispatcher.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("guaranadidicommon://didi_common_url?type=1&url=" + Uri.encode(page)))).create();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FusionWebActivity.class.getName(), started.getComponent().getClassName());

        FusionWebActivity screen = Robolectric.buildActivity(FusionWebActivity.class, started).setup().get();
        // The token is joined with "&" because the page address already has a query.
        assertEquals(page + "&token=token-fusion", shadowOf(screen.getWebView()).getLastLoadedUrl());
        // the page asks through the hybrid bridge for its tool menu: the title bar shows it
        assertEquals(View.GONE, screen.getWebTitleBar().getRightImage().getVisibility());
        // No callback is given, so the bridge call returns nothing to the page.
        screen.getFusionBridge().callNativeMethod("showEntrance",
                new JSONObject("{\"buttons\":[{\"type\":\"page_refresh\",\"name\":\"Refresh\"}]}"), null);
        assertEquals(View.VISIBLE, screen.getWebTitleBar().getRightImage().getVisibility());
    }
}
