/*
 * Checks that the app's TransferProvider answers getType on its /login URI with the current login
 * token, and with null when no one is signed in.
 */
package com.didi.sdk.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.didi.one.login.store.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferProviderTest {

    @Test
    public void theNewerAppReadsTheLoggedInToken() {
        Application app = RuntimeEnvironment.getApplication();
        LoginStore.getInstance().clearToken();
        // The authority comes from TransferProvider.getAuthority for this application, so the URI
        // matches the provider declared for it.
        Uri login = Uri.parse("content://" + TransferProvider.getAuthority(app) + "/login");
        assertNull(app.getContentResolver().getType(login));

        LoginStore.setToken("transfer-token");
        // The finally block clears the token again, so later tests in the same run start signed
        // out even if the assertion fails.
        try {
            assertEquals("transfer-token", app.getContentResolver().getType(login));
        } finally {
            LoginStore.getInstance().clearToken();
        }
    }
}
