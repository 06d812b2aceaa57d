/*
 * Opens the settings page inside MainActivity the way the side bar does, through the current
 * BusinessContext's navigation, and taps its rows in turn. tap finds a row by its title in the
 * list's adapter, clicks the row's setting_parent view and returns the fragment now on top. A row
 * that starts an activity is checked through the shadow's next started intent, and a web page by
 * the url in its WebViewModel extra. The activity controller is kept in a field so that @After can
 * take the home down.
 */
package com.didi.sdk.sidebar.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.sidebar.setup.about.AboutDIDIFragmentImpl;
import com.didi.sdk.sidebar.setup.account.AccountSecurityFragmentImpl;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleActivity;
import com.didi.sdk.sidebar.setup.travelsafety.TravelSafetyFragmentImpl;
import com.didi.sdk.webview.WebViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentImplTest {

    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /** The home goes, and with it what it told the business switcher to call. */
    @After
    public void leaveTheHome() {
        controller.pause().stop().destroy();
    }

    /**
     * Takes the last fragment the manager lists as the page on top.
     */
    private Fragment top() {
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /** Taps the settings row with this title and gives the page then on top. */
    private Fragment tap(Fragment settings, String title) {
        // First moves the main looper's clock on by a second, so posts delayed by the previous
        // step run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = (ListView) settings.getView().findViewById(R.id.setting_list);
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter, so a row is found even if the ListView has
            // not laid it out.
            View row = adapter.getView(i, null, rows);
            if (title.equals(((TextView) row.findViewById(R.id.setting_list_item_title)).getText().toString())) {
                row.findViewById(R.id.setting_parent).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return top();
            }
        }
        // No row has this title, so the test fails and names it.
        throw new AssertionError("no row " + title);
    }

    private String pageUrl(Intent intent) {
        // The web page's address comes from the WebViewModel in the "web_view_model" extra.
        return ((WebViewModel) intent.getSerializableExtra("web_view_model")).url;
    }

    @Test
    public void theSettingsRowsOpenAboutLanguageUpdateCheckAndTheSetupPages() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // The current business context is not there at once, so the test waits for it before using
        // it.
        assertTrue(AppTestSupport.await(() -> BusinessContextManager.getInstance().getCurBusinessContext() != null));
        // As the side bar's settings entry opens it.
        BusinessContext business = BusinessContextManager.getInstance().getCurBusinessContext();
        business.getNavigation().transition(business,
                new Intent(home, ComponentLoadUtil.getComponent(ISettingComponent.class).getFragmentClass()));
        Fragment settings = top();
        assertTrue(settings instanceof SettingFragmentImpl);

        // About is a page of its own (no web page over it); its contact row opens the contact page.
        Fragment about = tap(settings, home.getString(R.string.about));
        assertTrue(about instanceof AboutDIDIFragmentImpl);
        // About is a fragment, so no activity was started.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The version label starts with "V".
        assertTrue(((TextView) about.getView().findViewById(R.id.about_version)).getText().toString().startsWith("V"));
        about.getView().findViewById(R.id.layout_contact_us).performClick();
        assertEquals(GuaranaH5Provider.GUARANA_USER_ITEMS_WEB_URL, pageUrl(shadowOf(home).getNextStartedActivity()));
        // Goes back to settings so the next tap finds the list again.
        home.popBackStack();

        // The language row opens the language screen.
        tap(settings, home.getString(R.string.sidebar_setting_item_language));
        // resolveActivity maps the intent to its component, so this works whether the intent names
        // its class or not.
        assertEquals(MultiLocaleActivity.class.getName(), home.getPackageManager()
                .resolveActivity(shadowOf(home).getNextStartedActivity(), 0).activityInfo.name);

        // The version row asks the server for an update: none is offered.
        tap(settings, home.getString(R.string.sidebar_setting_item_version));
        // The check answers with the app_latest toast.
        assertTrue(AppTestSupport.await(() -> home.getString(R.string.app_latest).equals(ShadowToast.getTextOfLatestToast())));

        // The setup pages and the terms.
        tap(settings, home.getString(R.string.terms_and_conditions));
        assertEquals(GuaranaH5Provider.GUARAN_LAW_ITEMS_WEB_URL, pageUrl(shadowOf(home).getNextStartedActivity()));
        assertTrue(tap(settings, home.getString(R.string.hide_phone_titel)) instanceof TravelSafetyFragmentImpl);
        // Null here: the terms intent was already taken, and the travel safety row starts no
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.popBackStack();
        assertTrue(tap(settings, home.getString(R.string.sidebar_setting_item_account)) instanceof AccountSecurityFragmentImpl);
    }
}
