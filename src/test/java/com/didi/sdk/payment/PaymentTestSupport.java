package com.didi.sdk.payment;

import static com.didi.one.login.LoginTestSupport.waitFor;

import com.didi.one.login.store.LoginStore;

import standin.Call;
import standin.StandInServer;
import standin.routes.PaymentRoutes;

/**
 * Test helper for the pay jobs: the stand-in pay server back to "nothing paid", and waiting for
 * its calls.
 */
public final class PaymentTestSupport {

    private PaymentTestSupport() {
    }

    public static void resetServer() {
        PaymentRoutes.reset();
        // the pay ways are kept per passenger: these tests ask as nobody signed in
        LoginStore.getInstance().clearToken();
    }

    /** The last call that reached the path on the stand-in server, null when none did. */
    public static Call lastCall(String path) {
        return StandInServer.start().lastCall(path);
    }

    /**
     * Waits for a call to the path other than the one given (the last before the action).
     */
    public static Call awaitNewCall(final String path, final Call before) throws Exception {
        waitFor(() -> lastCall(path) != null && lastCall(path) != before);
        return lastCall(path);
    }
}
