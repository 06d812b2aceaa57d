/*
 * Drives the account profile activity under Robolectric, first as a viewer and then as the host of
 * its three edit pages. The first test fills a UserInfo through LoginFacade, builds the activity
 * and checks the name, the joined info line, the default signature and the intent that a tap on
 * the picture records. The edit tests share two helpers: openOverTheProfile sets a token and user,
 * builds the activity and adds the edit fragment, and finish taps the title bar's right button and
 * waits for the server's copy of the profile. Each test uses its own token, so it reads back only
 * the profile it saved.
 */
package com.didi.sdk.sidebar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.view.ModifyJobInfoFragment;
import com.didi.sdk.sidebar.account.view.ModifyNickFragment;
import com.didi.sdk.sidebar.account.view.ModifySignatureFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.routes.SidebarRoutes;

@RunWith(RobolectricTestRunner.class)
public class MyAccountNewActivityTest {

    /** As the side bar's account entry opens it: the passenger's profile; a tap on the picture shows it large. */
    @Test
    public void showsThePassengersProfileAndOpensTheirPicture() {
        // Age and trade carry a prefix before "|", and the nickname has spaces around it; the
        // assertions below show what the page makes of each.
        UserInfo user = new UserInfo();
        user.setNickname(" Ana ");
        user.setAge("3|25");
        user.setTrade("2|Finance");
        user.setCorp("Acme Transportes");
        user.setEmploy("Pilot");
        user.setAvatar("file:///data/ana.jpg");
        LoginFacade.setUserInfo(user);
        MyAccountNewActivity page = Robolectric.buildActivity(MyAccountNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountNewActivity.class)).setup().get();

        // The surrounding spaces of the nickname are gone on the page.
        assertEquals("Ana", ((TextView) page.findViewById(R.id.text_user)).getText().toString());
        // Age, trade, company and job are joined with "·". Age and trade keep only the text after
        // "|", so "3|25" gives "25". The company is cut to its first six characters.
        assertEquals("25·Finance·Acme T·Pilot", ((TextView) page.findViewById(R.id.text_userinfo)).getText().toString());
        // No signature was set, so the default signature string is shown.
        assertEquals(page.getString(R.string.account_didi_default_sign),
                ((TextView) page.findViewById(R.id.text_user_signature)).getText().toString());

        page.findViewById(R.id.image_user).performClick();
        // The shadow hands back the intent the click recorded, without starting that activity.
        Intent picture = shadowOf(page).getNextStartedActivity();
        assertEquals(MyAccountHeaderImageActivity.class.getName(), picture.getComponent().getClassName());
        // The avatar URL reaches the picture page unchanged under KEY_HEADER_URL.
        assertEquals("file:///data/ana.jpg", picture.getStringExtra(MyAccountHeaderImageActivity.KEY_HEADER_URL));
    }

    /** The nickname page, added over the profile as the account pages are: the new nickname is saved. */
    @Test
    public void theNicknamePageSavesTheNewNickname() throws Exception {
        UserInfo user = new UserInfo();
        user.setNickname("Ana");
        // The token is used again in finish to find this test's saved profile.
        ModifyNickFragment nickPage = openOverTheProfile("token-nick", user, new ModifyNickFragment());

        EditText nick = (EditText) nickPage.getView().findViewById(R.id.nickname_edit);
        assertEquals("Ana", nick.getText().toString());
        nick.setText("Bia");
        // finish returns the profile as the server stored it, and the new nickname is under
        // "nick".
        assertEquals("Bia", finish(nickPage, "token-nick").get("nick").getAsString());
    }

    /** The company and job page, added over the profile as the account pages are: both new values are saved. */
    @Test
    public void theJobPageSavesTheNewCompanyAndJob() throws Exception {
        UserInfo user = new UserInfo();
        user.setNickname("Ana");
        user.setCorp("Acme");
        user.setEmploy("Driver");
        ModifyJobInfoFragment jobPage = openOverTheProfile("token-job", user, new ModifyJobInfoFragment());

        EditText company = (EditText) jobPage.getView().findViewById(R.id.company_edit);
        EditText job = (EditText) jobPage.getView().findViewById(R.id.job_edit);
        assertEquals("Acme", company.getText().toString());
        assertEquals("Driver", job.getText().toString());
        company.setText("Globex");
        job.setText("Pilot");
        // The server keeps company and job under "corp" and "employ".
        JsonObject saved = finish(jobPage, "token-job");
        assertEquals("Globex", saved.get("corp").getAsString());
        assertEquals("Pilot", saved.get("employ").getAsString());
    }

    /** The signature page, added over the profile as the account pages are: the new signature is saved. */
    @Test
    public void theSignaturePageSavesTheNewSignature() throws Exception {
        UserInfo user = new UserInfo();
        user.setNickname("Ana");
        ModifySignatureFragment signPage = openOverTheProfile("token-sign", user, new ModifySignatureFragment());

        ((EditText) signPage.getView().findViewById(R.id.description_edit)).setText("Always on time");
        assertEquals("Always on time", finish(signPage, "token-sign").get("sign").getAsString());
    }

    /**
     * The token and user are set before the activity is built, so the activity sees them. The same
     * fragment instance is returned so the caller can reach its views.
     */
    private static <F extends Fragment> F openOverTheProfile(String token, UserInfo user, F edit) {
        LoginStore.setToken(token);
        LoginFacade.setUserInfo(user);
        MyAccountNewActivity page = Robolectric.buildActivity(MyAccountNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountNewActivity.class)).setup().get();
        // commitNow runs the add before returning, so getView() is ready for the caller. The tag
        // is the fragment's class name.
        page.getSupportFragmentManager().beginTransaction().add(edit, edit.getClass().getName()).commitNow();
        return edit;
    }

    /** Taps the page's finish and returns the profile the server saved for the token, once the save's answer is in; the page has closed. */
    private static JsonObject finish(Fragment edit, String token) throws Exception {
        // The manager is taken before the click: once the page closes, the fragment is detached
        // and getActivity() can return null.
        FragmentManager pages = edit.getActivity().getSupportFragmentManager();
        edit.getView().findViewById(R.id.common_title_bar_right_tv).performClick();
        // Waits for at most 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        // Loops until two things are true: a profile exists for the token, and the progress
        // fragment is gone. idle runs the work posted to the main thread, and the sleep gives time
        // for the server's answer to arrive.
        while ((SidebarRoutes.profile(token) == null || pages.findFragmentByTag("account_progress") != null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs any callbacks that were queued after the loop's condition turned
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject saved = SidebarRoutes.profile(token);
        // If the wait timed out without a save, this check fails instead of returning null.
        assertNotNull(saved);
        assertFalse(edit.isAdded());
        return saved;
    }
}
