/*
 * Checks MigrateAPi's move of an account left by an older app, starting from a signed-out state. A
 * "user-database" at version 24 with a User row for id 4242 is written first. Without an
 * INSTALLATION file, isOld99User is false and LoginBy99 fails with ERRNO_NO_ACCOUNT. Once the file
 * exists, the login succeeds and a MigrateMsg reaches the listener.
 */
package com.didi.one.accmigrate;

import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.didi.one.accmigrate.model.MigrateMsg;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MigrateAPiTest {

    @Test
    public void accountLeftByTheOlderAppSignsIn() throws Exception {
        signedOut();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the older app's user table: its row 1 holds the account id
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("user-database"), null);
        db.execSQL("CREATE TABLE User (tableId INTEGER, userId INTEGER)");
        db.execSQL("INSERT INTO User (tableId, userId) VALUES (?, ?)", new Object[]{1, 4242});
        db.setVersion(24);
        db.close();

        // without the installation file the account cannot be moved
        assertFalse(MigrateAPi.isOld99User(activity));
        final AtomicInteger failure = new AtomicInteger();
        MigrateAPi.LoginBy99(activity, listener(null, failure));
        // The failure is asserted right after the call, so it must be reported synchronously.
        assertEquals(MigrateAPi.ERRNO_NO_ACCOUNT, failure.get());

        // Only this file's presence in filesDir changes isOld99User from false to true.
        FileOutputStream installation = new FileOutputStream(new File(activity.getFilesDir(), "INSTALLATION"));
        installation.write("7f1c2d3e-install".getBytes("UTF-8"));
        installation.close();
        assertTrue(MigrateAPi.isOld99User(activity));

        final AtomicReference<MigrateMsg> message = new AtomicReference<>();
        MigrateAPi.LoginBy99(activity, listener(message, failure));
        // Success arrives asynchronously, so waitFor polls until the message is set.
        waitFor(() -> message.get() != null);

        assertTrue(LoginFacade.isLoginNow());
        // The expected phone number 994242 ends with the row's userId 4242.
        assertEquals("994242", LoginStore.getPhone());
        assertEquals("Welcome to the new app", message.get().getTitle());
        assertEquals("Your account 994242 was moved here.", message.get().getContent());
    }

    /**
     * Either holder may be null only if its callback is never called. The first call passes a null
     * message and expects onFailed alone.
     */
    private static MigrateListener listener(final AtomicReference<MigrateMsg> message, final AtomicInteger failure) {
        return new MigrateListener() {
            @Override
            public void onSuccess(MigrateMsg msg) {
                message.set(msg);
            }

            @Override
            public void onFailed(int errNo) {
                failure.set(errNo);
            }
        };
    }
}
