package com.didi.sdk.payment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.didi.one.login.store.LoginStore;

import standin.Call;
import standin.StandInServer;
import standin.routes.PaymentRoutes;

/**
 * Test helper for the pay jobs: the stand-in pay server back to "nothing paid", and waiting for
 * its answers while the main looper runs.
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

    /**
     * Runs the main looper, its clock moving on 10 ms a round, until the condition holds (at most
     * 10 s of real time).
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
        throw new AssertionError("condition not met within 10 s");
    }

    /**
     * Runs the main looper for about half a second, for answers a test expects to change nothing.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
