/*
 * Drives the home's side bar under Robolectric. Most tests sign a passenger in through
 * LoginTestSupport, start MainActivity, open the drawer from the title bar and walk into settings,
 * the profile and its edit page, trips or the address picker, then assert what the screens and the
 * stored user info show. The helpers build on each other: openDrawer gives the drawer view, and
 * tapDrawer and tapSetting tap an entry and give the fragment then on top. open builds the
 * activity the last page started and records it in pages. The home controller and pages are shared
 * per test, and cleanUp destroys them before signing out, restoring en-US and resetting the
 * routes. Answers come asynchronously, so most checks poll with AppTestSupport.await.
 */
package com.didi.sdk.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.view.AddressActivity;
import com.didi.sdk.address.address.view.AddressAdapter;
import com.didi.sdk.address.address.view.CommonAddressActivity;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.HomeNavDrawerFragment;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.map.Location;
import com.didi.sdk.map.MapFragment;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.MyAccountHeaderImageActivity;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.sidebar.account.view.SelectTradeFragment;
import com.didi.sdk.sidebar.setup.model.SetListModel;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleActivity;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.view.actionsheet.ActionSheetNew;
import com.didichuxing.bigdata.dp.locsdk.Locations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.TestOrders;
import standin.routes.PaymentRoutes;
import standin.routes.SidebarRoutes;

/** The side bar's settings and account, each job from the home's drawer of a started app. */
@RunWith(RobolectricTestRunner.class)
public class SideBarSettingsAndAccountTest {

    /**
     * The Robolectric application, used for the package manager, the content resolver, the cache
     * directory and locale switches.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until startHome runs, which is why cleanUp checks it before destroying.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;
    /** the pages opened over the home, closed at the test's end (the account pages listen to a store that stays) */
    private final List<ActivityController<?>> pages = new ArrayList<ActivityController<?>>();

    @Before
    public void noEarlierTap() throws Exception {
        AppTestSupport.noEarlierTap();
    }

    @After
    public void cleanUp() {
        // Pages opened over the home are destroyed before the home itself, so the top pages go
        // first.
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clearing token and uid signs the passenger out, so a test that never calls signedIn
        // starts signed out.
        LoginStore.getInstance().clearToken();
        LoginStore.getInstance().clearUid();
        // Two tests switch to zh-CN or pt-BR through this singleton store, so the locale is put
        // back for the next test.
        MultiLocaleStore.getInstance().getLocaleHelper().switchLocale(app, "en-US");
        // Publishing nulls clears the update the version test announced, so other tests see none.
        SidebarRoutes.publishUpdate(null, null, null);
        PaymentRoutes.reset();
    }

    private void startHome() {
        // setup() takes the activity through create, start, resume and making it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    /** The page on top: the last fragment with a view. */
    private Fragment top() {
        // This local list hides the pages field; it holds the home's fragments, newest last. The
        // loop has no lower bound, so at least one fragment must have a view.
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; ; i--) {
            if (pages.get(i).getView() != null) {
                return pages.get(i);
            }
        }
    }

    /** Opens the drawer from the title bar's menu button, once its own and the configured entries are listed. */
    private View openDrawer() throws Exception {
        // The title bar's left button opens the drawer.
        home.findViewById(R.id.title_bar_img_btn_left).performClick();
        // Laying out frames creates the list's child rows, which drawerLabels and tapDrawer read
        // with getChildAt.
        AppTestSupport.drawFrames(home);
        View drawer = home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        ListView list = (ListView) drawer.findViewById(R.id.listView);
        // Waits until the adapter holds five entries; the rows are then drawn again so the new
        // ones become children.
        assertTrue(AppTestSupport.await(() -> list.getAdapter().getCount() == 5));
        AppTestSupport.drawFrames(home);
        return drawer;
    }

    private static List<String> drawerLabels(View drawer) {
        ListView list = (ListView) drawer.findViewById(R.id.listView);
        List<String> labels = new ArrayList<String>();
        // Reads only the rows laid out as children, not every adapter item, so the index found
        // here matches getChildAt in tapDrawer.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.s_tv_message_name)).getText().toString());
        }
        return labels;
    }

    /** Taps the drawer's entry with this label (a second after the last tap) and gives the page it opens. */
    private Fragment tapDrawer(View drawer, String label) throws Exception {
        // Moves the main looper's clock on a second, so this tap comes a second after the previous
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Kept so the wait below can tell when a different page is on top.
        Fragment before = top();
        ListView list = (ListView) drawer.findViewById(R.id.listView);
        // With an unknown label indexOf gives -1, getChildAt gives null and performClick throws.
        list.getChildAt(drawerLabels(drawer).indexOf(label)).performClick();
        assertTrue(AppTestSupport.await(() -> top() != before));
        return top();
    }

    private Fragment openSettings() throws Exception {
        return tapDrawer(openDrawer(), home.getString(R.string.sidebar_setting));
    }

    private static List<String> settingTitles(Fragment settings) {
        // Unlike drawerLabels, each row is built from the adapter with getView, so rows that are
        // not on screen count too.
        ListView rows = (ListView) settings.getView().findViewById(R.id.setting_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.setting_list_item_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the settings row with this title and gives the page then on top. */
    private Fragment tapSetting(Fragment settings, String title) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = (ListView) settings.getView().findViewById(R.id.setting_list);
        int row = settingTitles(settings).indexOf(title);
        // The message names the title that is missing.
        assertTrue("no row " + title, row >= 0);
        // The click goes to the setting_parent view of a freshly built row for that position.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.setting_parent).performClick();
        // Runs the posted work, so a page the click adds is committed before top() looks.
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** Each row, tapped (a switch row on its switch), opens a page, a screen or a dialog, tells something or switches. */
    @Test
    public void eachSettingsRowOpensOrSwitchesSomething() throws Exception {
        LoginTestSupport.signedIn("71955550004");
        startHome();
        Fragment settings = openSettings();
        // containsAll checks only that these four rows exist, not their order.
        assertTrue(settingTitles(settings).containsAll(Arrays.asList(
                home.getString(R.string.emergency_contacter_title), home.getString(R.string.sidebar_setting_item_safety),
                home.getString(R.string.sidebar_setting_item_accident), home.getString(R.string.sidebar_setting_item_shake))));
        ListView rows = (ListView) settings.getView().findViewById(R.id.setting_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A second between taps on each pass, as in tapSetting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The row's model is read before the tap, so a flipped switch shows as a changed
            // isChecked.
            SetListModel row = (SetListModel) rows.getAdapter().getItem(i);
            boolean on = row.isChecked();
            int toasts = ShadowToast.shownToastCount();
            View view = rows.getAdapter().getView(i, null, rows);
            View switchBar = view.findViewById(R.id.setting_list_item_checkbox);
            (switchBar != null ? switchBar : view.findViewById(R.id.setting_parent)).performClick();
            // Any one outcome passes: a new page on top, a flipped switch, a started activity or
            // one more toast. getNextStartedActivity removes the intent it returns, so a later row
            // cannot pass on an earlier row's start.
            assertTrue(row.getTitle(), AppTestSupport.await(() -> top() != settings || row.isChecked() != on
                    || shadowOf(home).getNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts));
            // Going back to the settings page keeps it on top for the next row's tap.
            if (top() != settings) {
                home.popBackStack();
            }
        }
    }

    @Test
    public void travelSafetyShowsTheCarCameraSwitchByTheServersState() throws Exception {
        LoginTestSupport.signedIn("71955550001");
        startHome();
        Fragment safety = tapSetting(openSettings(), home.getString(R.string.sidebar_setting_item_safety));
        View camera = safety.getView().findViewById(R.id.travelCarCamera);
        // Polled, since the camera switch is shown only after the server's state arrives.
        assertTrue(AppTestSupport.await(() -> camera.getVisibility() == View.VISIBLE));
    }

    /** Opens the page the last one started; the test's end closes it. */
    private <T extends Activity> T open(Class<T> page, Activity from) {
        // Builds the page from the intent the other activity started, consuming it, and records it
        // so cleanUp destroys it.
        ActivityController<T> opened = Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup();
        pages.add(opened);
        return opened.get();
    }

    /** An app of the device that answers this intent. */
    private void deviceApp(Intent intent) {
        // Registering a ResolveInfo for the intent with the shadow package manager makes queries
        // for it find one app.
        ResolveInfo answers = new ResolveInfo();
        answers.activityInfo = new ActivityInfo();
        answers.activityInfo.packageName = "device.example";
        // The activity name is built from the intent's action, so the camera and gallery entries
        // differ.
        answers.activityInfo.name = "device.example." + intent.getAction();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, answers);
    }

    /** Opens the profile from the side bar's head, its edit page, taps its avatar and this item of the menu (0 camera, 1 gallery); gives the page. */
    private MyAccountEditActivity newAvatarFrom(int item) throws Exception {
        // Tapping the drawer's head opens the profile page.
        openDrawer().findViewById(R.id.side_bar_user_relative).performClick();
        MyAccountNewActivity profile = open(MyAccountNewActivity.class, home);
        profile.findViewById(R.id.text_edit_message).performClick();
        MyAccountEditActivity edit = open(MyAccountEditActivity.class, profile);
        ((ViewGroup) edit.findViewById(R.id.top_container)).getChildAt(0).performClick();
        // Runs the main looper so the sheet fragment is added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ActionSheetNew sheet = (ActionSheetNew) edit.getSupportFragmentManager().findFragmentByTag(ActionSheetNew.class.getName());
        ((ViewGroup) sheet.getView()).getChildAt(item).performClick();
        return edit;
    }

    /**
     * A photo taken with the camera is cropped, uploaded with the save and becomes the avatar: the
     * home's marker shows it. A picture from the gallery then replaces it, and the profile, opened
     * again from the side bar (twice), shows that one.
     * Under native graphics, as the started app runs, a picture Glide still holds that was recycled
     * fails to draw.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenWithTheCameraBecomesTheAvatar() throws Exception {
        LoginTestSupport.signedIn("71955550005");
        deviceApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        deviceApp(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"));
        // The location service is given a fixed GPS fix before the home starts.
        Locations.freshLocationService(app).simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
        // The finally block stops app location even when an assertion fails.
        try {
            startHome();
            MyAccountEditActivity edit = newAvatarFrom(0);
            // The camera intent carries in EXTRA_OUTPUT the uri where the edit page expects the
            // photo.
            Intent camera = shadowOf(edit).getNextStartedActivity();
            // the camera app writes its photo, all red, where it is asked to
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            // Writes the red photo as JPEG to that uri, as a camera app would.
            try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The result carries an empty intent, since the photo already sits at the output uri.
            shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
            edit.findViewById(R.id.account_edit_finish).performClick();
            // String.valueOf turns a null avatar into the text null, so the wait keeps polling
            // until an uploaded avatar path arrives.
            assertTrue(AppTestSupport.await(() -> String.valueOf(LoginFacade.getUserInfo().getAvatar()).contains("/sidebar/avatar/")));
            // the passenger's marker on the home's map shows the photo
            Location location = (Location) ((MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getLocationProvider();
            // the marker takes a new avatar with the next position, and the app takes a GPS fix
            // only while it is seconds old (real time): the phone fixes the passenger's place again
            AppTestSupport.fix(app, -23.5505, -46.6333);
            // Polls the marker at index 1 until its centre pixel is red above 200 of 255; for the
            // all-red photo the red channel is 255.
            assertTrue(AppTestSupport.await(() -> {
                Bitmap icon = location.getMyLocationMarker().get(1).getOptions().getIcon().getBitmap();
                return Color.red(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 200;
            }));

            // the profile closes; a picture from the gallery, all green, replaces the photo
            pages.get(0).get().onBackPressed();
            home.onBackPressed();
            AppTestSupport.drawFrames(home);
            // This second pass adds the new profile at index 2 and its edit page at 3.
            edit = newAvatarFrom(1);
            Intent gallery = shadowOf(edit).getNextStartedActivity();
            // The same bitmap is repainted green and saved as a PNG file, whose uri the gallery
            // result hands back.
            photo.eraseColor(Color.GREEN);
            File picked = new File(app.getCacheDir(), "picked.png");
            try (OutputStream out = new FileOutputStream(picked)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            edit.findViewById(R.id.account_edit_finish).performClick();
            // Another fix is needed, since the marker takes the new avatar only with a new
            // position.
            AppTestSupport.fix(app, -23.5505, -46.6333);
            assertTrue(AppTestSupport.await(() -> {
                Bitmap icon = location.getMyLocationMarker().get(1).getOptions().getIcon().getBitmap();
                return Color.green(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 200;
            }));

            // the profile closes; the side bar and the profile open again, twice, with the green picture
            pages.get(2).get().onBackPressed();
            // Opening twice checks that the picture still shows on a second open, not only on the
            // first.
            for (int i = 0; i < 2; i++) {
                home.onBackPressed();
                AppTestSupport.drawFrames(home);
                openDrawer().findViewById(R.id.side_bar_user_relative).performClick();
                MyAccountNewActivity profile = open(MyAccountNewActivity.class, home);
                ImageView picture = (ImageView) profile.findViewById(R.id.image_user);
                View background = profile.findViewById(R.id.blurview_background);
                // Waits for both the Glide bitmap in the picture and the background behind it.
                assertTrue(AppTestSupport.await(() -> picture.getDrawable() instanceof GlideBitmapDrawable && background.getBackground() != null));
                Bitmap shown = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap();
                // The centre pixel of the shown bitmap must be green above 200 of 255.
                assertTrue(Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
                profile.onBackPressed();
            }
        } finally {
            // Stops location whatever the outcome, so the next test starts without it.
            Locations.stopAppLocation(app);
        }
    }

    /** Name, age, trade and a picture from the gallery, saved, are what the side bar shows when it opens again. */
    @Test
    public void aChangedProfileIsStillShownWhenTheSideBarOpensAgain() throws Exception {
        LoginTestSupport.signedIn("71955550002");
        // the profile opens from the side bar's head for a passenger who reads Chinese
        MultiLocaleStore.getInstance().getLocaleHelper().switchLocale(app, "zh-CN");
        deviceApp(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"));
        startHome();
        MyAccountEditActivity edit = newAvatarFrom(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // The picker intent must be ACTION_PICK, the intent deviceApp registered an app for.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A blank 200 by 200 bitmap is enough, since this test checks only that an avatar is
            // set.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the rows between their dividers: picture, nickname, gender, age; then trade, company, ...
        ViewGroup rows = (ViewGroup) edit.findViewById(R.id.top_container);
        ((EditText) rows.getChildAt(2).findViewWithTag("account_edit_content")).setText("Bia");
        rows.getChildAt(6).performClick();
        assertTrue(AppTestSupport.await(() -> edit.getSupportFragmentManager().findFragmentByTag("age_choose") != null));
        // Confirming without turning the wheel takes its first value, 45 or more.
        edit.getSupportFragmentManager().findFragmentByTag("age_choose").getView().findViewById(R.id.core_wheel_confirm).performClick();
        ((ViewGroup) edit.findViewById(R.id.bottom_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView trades = (ListView) edit.getSupportFragmentManager().findFragmentByTag(SelectTradeFragment.class.getName())
                .getView().findViewById(R.id.list_view);
        assertTrue(AppTestSupport.await(() -> trades.getAdapter() != null));
        // Position 1 is the second trade, which the profile later shows as Finance.
        trades.performItemClick(null, 1, 1);
        edit.findViewById(R.id.account_edit_finish).performClick();
        // Waits until the page finishes and an avatar is stored.
        assertTrue(AppTestSupport.await(() -> edit.isFinishing() && LoginFacade.getUserInfo().getAvatar() != null));

        // the side bar closes and opens again: the profile it fetches is the one saved
        UserInfo saved = LoginFacade.getUserInfo();
        home.onBackPressed();
        AppTestSupport.drawFrames(home);
        View drawer = openDrawer();
        assertTrue(AppTestSupport.await(() -> LoginFacade.getUserInfo() != saved));
        assertEquals("Bia", ((TextView) drawer.findViewById(R.id.screen_name)).getText().toString());
        drawer.findViewById(R.id.side_bar_user_relative).performClick();
        MyAccountNewActivity profile = open(MyAccountNewActivity.class, home);
        // the age wheel's first (the oldest) and the trade list's second
        String info = ((TextView) profile.findViewById(R.id.text_userinfo)).getText().toString();
        // The info line starts with the age and then the trade, separated by a middle dot.
        assertTrue(info, info.startsWith("45 or more·Finance·"));
        profile.findViewById(R.id.image_user).performClick();
        // Tapping the picture opens the header image page, which must stay open.
        assertFalse(open(MyAccountHeaderImageActivity.class, profile).isFinishing());
    }

    @Test
    public void afterSigningOutTheSideBarShowsNoPassenger() throws Exception {
        LoginTestSupport.signedIn("71955550003");
        startHome();
        View drawer = openDrawer();
        View name = drawer.findViewById(R.id.screen_name);
        assertTrue(AppTestSupport.await(() -> name.getVisibility() == View.VISIBLE));

        // Taps the sign-out row on the settings page and confirms its dialog.
        tapSetting(tapDrawer(drawer, home.getString(R.string.sidebar_setting)), home.getString(R.string.exit_confirm));
        LoginTestSupport.confirmDialog(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginFacade.isLoginNow());
        // back on the home, the passenger closes the side bar and opens it again
        home.onBackPressed();
        AppTestSupport.drawFrames(home);
        openDrawer();
        // The same drawer view is reused when it opens again, so the name found earlier must now
        // be gone.
        assertTrue(AppTestSupport.await(() -> name.getVisibility() == View.GONE));
    }

    @Test
    public void aLanguageSwitchedInTheSettingsShowsOnTheSideBar() throws Exception {
        // No one signs in here; the language row works signed out.
        startHome();
        Fragment settings = openSettings();
        tapSetting(settings, home.getString(R.string.sidebar_setting_item_language));
        MultiLocaleActivity languages = Robolectric.buildActivity(MultiLocaleActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.locale_list);
        // The list's first locale is the one with code pt-BR, as asserted next.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("pt-BR", MultiLocaleStore.getInstance().getLocaleCode());

        // Leaving the settings page returns to the home before the drawer opens again.
        home.popBackStack();
        View drawer = openDrawer();
        // The drawer's first three labels now read in Portuguese.
        assertEquals("[Minhas viagens, Carteira, Configurações]", drawerLabels(drawer).subList(0, 3).toString());
        assertTrue(settingTitles(tapDrawer(drawer, "Configurações")).contains("Idioma"));
    }

    @Test
    public void myTripsListTheOrdersThePassengerMade() throws Exception {
        LoginTestSupport.signedIn("71955550006");
        String token = LoginFacade.getToken();
        // Three orders are made: one ended and marked paid, one ended without payment, one left in
        // progress.
        String paid = TestOrders.make(token, "Avenida Paulista, 1000", "Rua Augusta, 500");
        TestOrders.end(paid);
        PaymentRoutes.setTripPayStatus(paid, 3);
        TestOrders.end(TestOrders.make(token, "Praça da Sé", "Parque Ibirapuera"));
        TestOrders.make(token, "Rua Oscar Freire, 200", "Aeroporto de Congonhas");
        startHome();

        Fragment trips = tapDrawer(openDrawer(), home.getString(R.string.my_order));
        ListView list = (ListView) trips.getView().findViewById(R.id.history_list);
        // Waits for more than one row, since the list fills once the orders arrive.
        assertTrue(AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // the trip in progress, then the finished ones, newest first; the invoice lists the paid one
        assertEquals("[Rua Oscar Freire, 200, Praça da Sé, Avenida Paulista, 1000]", tripStarts(list).toString());
        ((TextView) trips.getView().findViewById(R.id.common_title_bar_right_tv)).performClick();
        assertEquals("[Avenida Paulista, 1000]", tripStarts(list).toString());
    }

    private static List<String> tripStarts(ListView list) {
        List<String> starts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows without a start field are skipped, so only trips are listed.
            TextView from = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.history_item_from);
            if (from != null) {
                starts.add(from.getText().toString());
            }
        }
        return starts;
    }

    @Test
    public void anAddressSearchInThePickedCitySearchesAroundThatCity() throws Exception {
        LoginTestSupport.signedIn("71955550007");
        Locations.freshLocationService(app).simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
        try {
            startHome();
            // The addresses row starts CommonAddressActivity, built next from that intent.
            tapSetting(openSettings(), home.getString(R.string.sidebar_setting_item_addr));
            CommonAddressActivity saved = Robolectric.buildActivity(CommonAddressActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Tapping the home address's content starts the address picker.
            saved.findViewById(com.didi.sdk.address.R.id.commonaddress_home)
                    .findViewById(com.didi.sdk.address.R.id.layout_content).performClick();
            AddressActivity picker = Robolectric.buildActivity(AddressActivity.class,
                    shadowOf(saved).getNextStartedActivity()).setup().get();

            picker.findViewById(com.didi.sdk.address.R.id.layout_select_city).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView cities = (ListView) picker.findViewById(com.didi.sdk.address.R.id.search_city_list);
            // the passenger types once the city list has come (a list that comes later shows unfiltered)
            assertTrue(AppTestSupport.await(() -> cities.getAdapter() != null));
            ((EditText) picker.findViewById(com.didi.sdk.address.R.id.edit_search_city)).setText("rj");
            assertTrue(AppTestSupport.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0));
            // Picks the first city the filter left.
            cities.performItemClick(null, 0, 0);
            // the header shows the picked city again
            assertEquals(View.VISIBLE, picker.findViewById(com.didi.sdk.address.R.id.layout_select_city).getVisibility());
            ((EditText) picker.findViewById(com.didi.sdk.address.R.id.edit_search_address)).setText("shopping");
            ListView places = (ListView) picker.findViewById(com.didi.sdk.address.R.id.list_content);
            // each answer comes in a new adapter
            assertTrue(AppTestSupport.await(() -> places(places).getCount() > 0
                    && "Shopping".equals(places(places).getItem(0).getDisplayName())));
            Address first = places(places).getItem(0);
            assertEquals("Rio de Janeiro", first.cityName);
            // The latitude must lie within 0.05 of -22.9068: a sum of 0.03 with 22.9068, that is
            // -22.8768, passes.
            assertTrue(Math.abs(first.latitude + 22.9068) < 0.05);
        } finally {
            Locations.stopAppLocation(app);
        }
    }

    private static AddressAdapter places(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
        // AddressAdapter.
        return (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theVersionRowOffersOnlyANewerVersion() throws Exception {
        startHome();
        Fragment settings = openSettings();
        // the version the app has, written out in full, is no update
        SidebarRoutes.publishUpdate("1.0.0", "http://127.0.0.1/app.apk", "Nothing new");
        tapSetting(settings, home.getString(R.string.sidebar_setting_item_version));
        // The toast must show the app_latest text.
        assertTrue(AppTestSupport.await(() -> home.getString(R.string.app_latest).equals(ShadowToast.getTextOfLatestToast())));

        // A higher version, 1.1, must open the dialog tagged update.
        SidebarRoutes.publishUpdate("1.1", "http://127.0.0.1/app.apk", "Faster pick-up");
        tapSetting(settings, home.getString(R.string.sidebar_setting_item_version));
        assertTrue(AppTestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("update") != null));
    }
}
