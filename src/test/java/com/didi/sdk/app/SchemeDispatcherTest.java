/*
 * Feeds links and a push tap to SchemeDispatcher and checks what it starts; in each case it opens
 * the home. For a web link it also opens the web page with the link's URL and title, and for a
 * business link it sends a local switch broadcast. open builds the dispatcher with a VIEW intent
 * and runs only create. Checks read the application's started-activity queue, which hands back the
 * latest start first.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatcherTest {

    /**
     * Only create is run, which is where the dispatcher acts on its intent.
     */
    private static SchemeDispatcher open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(SchemeDispatcher.class, intent).create().get();
    }

    @Test
    public void aLinkOpensTheHomeAndThePageOrBusinessItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the manifest routes the business link's scheme to an activity.
        assertTrue(app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("guaranaOneTravel://99taxi/entrance")), 0).size() > 0);

        // A web page link: the home, then the page with the link's title (the latest screen first).
        SchemeDispatcher dispatcher = open("guaranadidicommon://didi_common_url?url=https%3A%2F%2Fpage.example%2Fpromo&title=Promo");
        // The dispatcher finishes itself once it has started its screens.
        assertTrue(dispatcher.isFinishing());
        // Read newest first: the web page, then the home that was started before it.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        WebViewModel model = (WebViewModel) page.getSerializableExtra("web_view_model");
        // The url query parameter was percent-encoded in the link; the model holds it decoded.
        assertEquals("https://page.example/promo", model.url);
        assertEquals("Promo", model.title);

        // A business link: the home opens and is told to switch to that business.
        final List<Intent> switches = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("com.garmetro.action.SWITCH_CONTEXT");
        // A filter with a data scheme matches only intents whose data has that scheme, so only
        // switch broadcasts with such a URI are collected.
        filter.addDataScheme("OneReceiver");
        // Registered on the application's local manager, where the dispatcher sends its switch.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switches.add(intent);
            }
        }, filter);
        open("guaranaOneTravel://99taxi/entrance");
        // Advancing the looper's clock by 1 s lets delayed posts from the dispatcher run before
        // the starts and broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, switches.size());
        // The link's scheme is replaced, while its host and path are kept.
        assertEquals("OneReceiver://99taxi/entrance", switches.get(0).getDataString());

        // The home, once it has its tabs, shows that business.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, started).setup();
        // Building the home from the started intent and polling shows that the switch sent before
        // the home existed still selects the business.
        assertTrue(AppTestSupport.await(() -> BusinessContextManager.getInstance().getCurBusinessContext() != null
                && "99taxi".equals(BusinessContextManager.getInstance().getCurBusinessContext().getBusinessInfo().getBusinessId())));
        home.pause().stop().destroy();
    }

    /** A tapped push of business 262 that carries no link content, for a passenger who is signed in. */
    @Test
    public void aTappedBusinessPushWithoutLinkContentOpensTheHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A token in the store makes the passenger signed in; the finally block clears it.
        LoginStore.setToken("token-push");
        try {
            // The payload is JSON with a link type and a business id but no link content.
            Intent tap = new Intent("com.didi.br.fcm.msg.click").putExtra("payload", "{\"linkType\":2,\"businessid\":262}");
            SchemeDispatcher dispatcher = Robolectric.buildActivity(SchemeDispatcher.class, tap).create().get();
            assertTrue(dispatcher.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            LoginStore.getInstance().clearToken();
        }
    }

    @Test
    public void aGeoLinkWithAnAltitudeOpensTheHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The third number of the geo coordinates is the altitude; the dispatcher still opens the
        // home.
        SchemeDispatcher dispatcher = open("geo:-22.9519,-43.2105,700");
        assertTrue(dispatcher.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
