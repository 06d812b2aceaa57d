/*
 * Tests MyAccountEditActivity on its own, without the home. openAs stores a token and a UserInfo
 * through LoginStore and LoginFacade and then builds the page, which fills its rows from that
 * user. Each test edits the rows found by contents, taps the finish button and polls the main
 * looper until the page finishes. It then compares what SidebarRoutes.profile recorded for the
 * token with the user LoginFacade keeps. Every page built is added to the static OPENED list, and
 * destroyThePages destroys and clears them after each test.
 */
package com.didi.sdk.sidebar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.routes.SidebarRoutes;

@RunWith(RobolectricTestRunner.class)
public class MyAccountEditActivityTest {

    /** the pages opened, destroyed after each case as the app destroys a page it leaves, so none still takes a later save's answer */
    private static final List<ActivityController<MyAccountEditActivity>> OPENED = new ArrayList<>();

    @After
    public void destroyThePages() {
        for (ActivityController<MyAccountEditActivity> page : OPENED) {
            page.pause().stop().destroy();
        }
        OPENED.clear();
    }

    private static MyAccountEditActivity openAs(String token, String nickname) {
        // A token per test keeps each test's saved profile apart in SidebarRoutes.profile.
        LoginStore.setToken(token);
        UserInfo user = new UserInfo();
        user.setNickname(nickname);
        user.setCorp("Acme");
        user.setEmploy("Driver");
        // The page shows this stored trade as Finance, as the first test asserts.
        user.setTrade("2|Finance");
        LoginFacade.setUserInfo(user);
        // setup() runs create, start and resume, so the rows are filled from the user set above.
        ActivityController<MyAccountEditActivity> page = Robolectric.buildActivity(MyAccountEditActivity.class).setup();
        OPENED.add(page);
        return page.get();
    }

    /** the editable rows of the page's containers, in order: nickname, gender, age, trade, company, job, signature */
    private static List<EditText> contents(MyAccountEditActivity activity) {
        List<EditText> fields = new ArrayList<EditText>();
        // Top container first, then bottom; only AccountItemInfoView rows count, so 0 is the
        // nickname, 3 the trade and 5 the job.
        for (int container : new int[]{R.id.top_container, R.id.bottom_container}) {
            ViewGroup group = (ViewGroup) activity.findViewById(container);
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = group.getChildAt(i);
                if (row instanceof AccountItemInfoView) {
                    fields.add((EditText) row.findViewWithTag("account_edit_content"));
                }
            }
        }
        return fields;
    }

    private static void waitFor(MyAccountEditActivity activity) {
        // Polls for up to 30 seconds and returns when the page finishes, the time runs out or the
        // thread is interrupted; the caller asserts.
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    @Test
    public void theEditedProfileIsSavedOnTheServerAndKeptForThePassenger() {
        MyAccountEditActivity activity = openAs("token-edit", "Ana");
        List<EditText> fields = contents(activity);
        assertEquals("Ana", fields.get(0).getText().toString());
        assertEquals("Finance", fields.get(3).getText().toString());

        // Index 0 is the nickname and 5 the job.
        fields.get(0).setText("Bia");
        fields.get(5).setText("Pilot");
        activity.findViewById(R.id.account_edit_finish).performClick();
        waitFor(activity);

        assertTrue(activity.isFinishing());
        JsonObject saved = SidebarRoutes.profile("token-edit");
        assertEquals("Bia", saved.get("nick").getAsString());
        assertEquals("Pilot", saved.get("employ").getAsString());
        // The company, left untouched, is still sent with the save.
        assertEquals("Acme", saved.get("corp").getAsString());
        assertEquals("Bia", LoginFacade.getUserInfo().getNickname());
        assertEquals("Pilot", LoginFacade.getUserInfo().getEmploy());
    }

    @Test
    public void aBlankNicknameIsNotSentAndAFailedSaveKeepsThePage() {
        MyAccountEditActivity activity = openAs("token-blank", "Ana");
        // A nickname of spaces only counts as blank.
        contents(activity).get(0).setText("  ");
        activity.findViewById(R.id.account_edit_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing was saved for this token.
        assertNull(SidebarRoutes.profile("token-blank"));
        assertFalse(activity.isFinishing());

        // signed out meanwhile: the server refuses, the page stays and the profile is unchanged
        MyAccountEditActivity second = openAs("token-second", "Caio");
        // The token is cleared after the page opens, so the save goes without one.
        LoginStore.getInstance().clearToken();
        contents(second).get(0).setText("Davi");
        second.findViewById(R.id.account_edit_finish).performClick();
        // With no finish to wait for, the main looper is run for three seconds so the server's
        // answer can arrive.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(second.isFinishing());
        // The stored nickname stays Caio, not the Davi typed.
        assertEquals("Caio", LoginFacade.getUserInfo().getNickname());
    }

    /** A new picture from the gallery: cropped square, uploaded with the save, kept as the avatar. */
    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        MyAccountEditActivity activity = openAs("token-avatar", "Eva");
        File picture = new File(activity.getCacheDir(), "picked.png");
        // A 400 by 200 picture is not square, so a square upload shows it was cropped.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Hands the file straight to onActivityResult with request code 1005 and the file's uri as
        // data, without the action sheet.
        activity.onActivityResult(1005, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.account_edit_finish).performClick();
        long end = System.currentTimeMillis() + 30000;
        // Waits until both an avatar is stored and the page finishes, for up to 30 seconds.
        while ((LoginFacade.getUserInfo().getAvatar() == null || !activity.isFinishing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        String avatar = LoginFacade.getUserInfo().getAvatar();
        assertTrue(avatar, avatar.contains("/sidebar/avatar/"));
        // The avatar path from /sidebar/ on is appended to the server's URL: an avatar ending in
        // /sidebar/avatar/abc is fetched from that URL plus /sidebar/avatar/abc.
        byte[] uploaded = readAll(new java.net.URL(StandInServer.start().url() + avatar.substring(avatar.indexOf("/sidebar/"))).openStream());
        Bitmap square = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(square.getWidth(), square.getHeight());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
