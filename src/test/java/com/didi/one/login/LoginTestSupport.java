package com.didi.one.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper for the login jobs: a signed-out start, and waiting for the stand-in server's
 * answers while the main looper runs.
 */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /**
     * The test's Application (which set the login module up), with no one signed in and Brasil
     * (+55, 10 or 11 digits) chosen as the phone's country.
     */
    public static Application signedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Application's start asks for the country list in every test; when a test ended
        // before the answer came, its looper is gone and the request stays marked as running.
        Field requesting = CountryManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        ((AtomicBoolean) requesting.get(CountryManager.getInstance())).set(false);
        LoginStore.getInstance().clearToken();
        LoginStore.getInstance().clearUid();
        CountryManager.getInstance().setSelectContry(app, new CountryRule().setName("Brasil").setCode("+55")
                .setArea_id(55).setMax_len(11).setMin_len(10).setPrefixes(new String[0]));
        return app;
    }

    /**
     * signedOut, then signed in with the phone's SMS code on the stand-in passport (its last four
     * digits), as the code page does.
     */
    public static Application signedIn(String phone) throws Exception {
        return signedIn(phone, null);
    }

    /**
     * signedIn, the account's e-mail set as the sign-in page of a new account sends it.
     */
    public static Application signedIn(String phone, String email) throws Exception {
        Application app = signedOut();
        GlobalLoginParam param = new GlobalLoginParam(app).setCell(phone).setCode(phone.substring(phone.length() - 4)).setEmail(email);
        LoginStore.getInstance().globalLogin(param, null);
        waitFor(() -> LoginFacade.isLoginNow());
        LoginStore.setPhone(phone);
        // the passenger's info, asked as the login ends, comes in this test and not a later one
        settle();
        return app;
    }

    /**
     * Taps the positive button of the alert dialog the activity shows.
     */
    public static void confirmDialog(FragmentActivity activity) {
        tapDialog(activity, com.didi.passenger.sdk.R.id.core_alert_positive);
    }

    /**
     * Taps this button of the alert dialog the activity shows, once the main looper has run.
     */
    public static void tapDialog(FragmentActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment && fragment.getView() != null) {
                fragment.getView().findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no alert dialog shown");
    }

    /**
     * Runs the main looper, its clock moving on 10 ms a round, until the condition holds (at
     * most 30 s of real time).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met within 30 s");
    }

    /**
     * Asks the passport for this many SMS codes for the phone, as the login pages do, and waits
     * for the answers.
     */
    public static void askCodes(Context context, String phone, int codes) throws Exception {
        final AtomicInteger answered = new AtomicInteger();
        for (int i = 0; i < codes; i++) {
            GetCodeParam param = new GetCodeParam(context);
            param.cell = phone;
            LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    answered.incrementAndGet();
                }

                @Override
                public void onFail(Throwable throwable) {
                    answered.incrementAndGet();
                }
            });
        }
        waitFor(() -> answered.get() == codes);
    }

    /**
     * Runs the main looper for a while, for the answers a test expects not to change anything.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
