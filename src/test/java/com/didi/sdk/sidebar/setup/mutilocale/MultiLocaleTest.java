/*
 * Covers MultiLocaleHelper and MultiLocaleStore. The tests switch languages through the language
 * activity, pick the first code from the system Locale, switch for a moment without keeping it,
 * map codes to the map's Language, and report the language to the server. The tests change
 * process-wide state, the default Locale and the stored code. @After puts the default Locale back,
 * and the first test switches back to pt-BR when it ends.
 */
package com.didi.sdk.sidebar.setup.mutilocale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.didi.common.map.model.Language;
import com.didi.one.login.store.LoginStore;
import com.didi.sdk.push.http.BaseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.TestCallback;
import standin.routes.SidebarRoutes;

@RunWith(RobolectricTestRunner.class)
public class MultiLocaleTest {
    /**
     * Taken when the test instance is made, before any test changes it.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /** The settings' language row: picking a language switches the app to it and keeps it. */
    @Test
    public void theLanguageScreenSwitchesTheAppAndTellsTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        MultiLocaleHelper helper = MultiLocaleStore.getInstance().getLocaleHelper();
        // Starts from pt-BR, so the switch to en-US is a real change and the listener hears both
        // codes.
        helper.switchLocale(app, "pt-BR");
        final List<String> told = new ArrayList<String>();
        MultiLocaleStore.getInstance().addLocaleChangeListener(new LocaleChangeListener() {
            @Override
            public void onLocaleChange(String curLocale, String preLocale) {
                told.add(preLocale + ">" + curLocale);
            }
        });

        ActivityController<MultiLocaleActivity> controller = Robolectric.buildActivity(MultiLocaleActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(com.didi.passenger.sdk.R.id.locale_list);
        assertEquals(MultiLocaleHelper.SUPPORTED_LOCALES.length, list.getAdapter().getCount());
        // pt-BR, the current code, is the first row of the list.
        assertEquals(0, list.getCheckedItemPosition());
        // The helper's list gives the row's index, the same order the adapter shows.
        int english = helper.getSupportedLocales().indexOf("en-US");
        list.performItemClick(list.getChildAt(english), english, english);

        assertTrue(controller.get().isFinishing());
        assertEquals("en-US", MultiLocaleStore.getInstance().getLocaleCode());
        assertTrue(told.contains("pt-BR>en-US"));
        assertEquals(new Locale("en", "US"), app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(MultiLocaleStore.getInstance().isEnglish());
        // English is not Chinese, so hideForNotChinese is true.
        assertTrue(MultiLocaleStore.getInstance().hideForNotChinese());
        // kept: a helper made anew (the next start) reads it back
        assertEquals("en-US", new MultiLocaleHelper().getLocaleCode());
        // Puts back pt-BR for the tests that follow.
        helper.switchLocale(app, "pt-BR");
    }

    @Test
    public void theFirstCodeIsTheSupportedOneNearestTheSystemAndAPreviewIsNotKept() {
        Application app = RuntimeEnvironment.getApplication();
        // A system language the app supports maps to its code: pt-PT gives pt-BR, en-GB gives
        // en-US and zh-CN gives zh-CN. A language it does not support, fr-FR, falls back to pt-BR.
        Locale.setDefault(new Locale("pt", "PT"));
        assertEquals("pt-BR", new MultiLocaleHelper().getLocaleCode());
        Locale.setDefault(new Locale("en", "GB"));
        assertEquals("en-US", new MultiLocaleHelper().getLocaleCode());
        Locale.setDefault(new Locale("zh", "CN"));
        assertEquals("zh-CN", new MultiLocaleHelper().getLocaleCode());
        Locale.setDefault(new Locale("fr", "FR"));
        MultiLocaleHelper helper = new MultiLocaleHelper();
        assertEquals("pt-BR", helper.getLocaleCode());

        // A temporary switch changes only this helper; a new helper still reads pt-BR.
        helper.switchLocaleForTemp(app, "ts-NL");
        assertEquals("ts-NL", helper.getLocaleCode());
        assertEquals("pt-BR", new MultiLocaleHelper().getLocaleCode());

        assertEquals(Language.PORTUGUESE, MultiLocaleUtil.string2MapEnum("pt-BR"));
        assertEquals(Language.CHINESE, MultiLocaleUtil.string2MapEnum("zh-CN"));
        assertEquals(Language.ENGLISH, MultiLocaleUtil.string2MapEnum("en-US"));
        assertEquals(Language.ENGLISH, MultiLocaleUtil.string2MapEnum(""));
    }

    /** The splash's switch of the old English code: told to the server once, then done. */
    @Test
    public void theLanguageIsToldToTheServerForTheSignedInPassenger() {
        Application app = RuntimeEnvironment.getApplication();
        MultiLocaleHelper helper = new MultiLocaleHelper();
        // Nothing is saved yet, so the helper says the code needs changing.
        assertTrue(helper.needChangeLocaleCode());

        LoginStore.getInstance().clearToken();
        TestCallback<BaseObject> signedOut = new TestCallback<BaseObject>();
        // Signed out, the callback is still called, with errno 101.
        helper.updateLocale2Server("en-BR", app, signedOut);
        assertEquals(101, signedOut.await().errno);

        LoginStore.setToken("token-locale");
        TestCallback<BaseObject> answer = new TestCallback<BaseObject>();
        helper.updateLocale2Server("en-BR", app, answer);
        assertEquals(0, answer.await().errno);
        // The server stores the code in the profile's "lang" field.
        assertEquals("en-BR", SidebarRoutes.profile("token-locale").get("lang").getAsString());

        // After the status is saved with 2, a new helper no longer asks for the change, so the
        // status is kept.
        helper.saveAutoSwitchStatus(app, 2);
        assertFalse(new MultiLocaleHelper().needChangeLocaleCode());
    }
}
