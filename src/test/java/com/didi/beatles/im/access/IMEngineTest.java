/*
 * Robolectric tests that drive IMEngine session opening and read the results from EventBus posts.
 * Session lists posted on the update tag and error codes posted on the error tag are gathered into
 * two lists. Each test starts an action, then pumps the main looper until the expected post
 * arrives or five seconds pass. The request the engine sent is then read back from StandInServer.
 */
package com.didi.beatles.im.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.beatles.im.module.entity.IMSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IMEngineTest {
    /**
     * One entry per posted update, each holding the session list the engine sent; tests index into
     * it by arrival order.
     */
    private final List<List<IMSession>> updates = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void listen() {
        // Registration must happen before the action in each test, or early posts are missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Unregistering removes this instance from the shared default bus, so posts made during
        // later tests don't land in these lists.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "im_session_info_update")
    public void onSessions(List<IMSession> sessions) {
        updates.add(sessions);
    }

    @Subscriber(tag = "im_session_info_update_error")
    public void onError(int errno) {
        errors.add(errno);
    }

    @Test
    public void opensTheChatWithTheDriverAndTheMessageEntryOpensItAgain() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        IMEngine engine = IMEngine.getInstance(application);
        IMSession driver = new IMSession();
        driver.setOrderId("order-42");
        driver.setPeerUid(7L);
        driver.setPeerName("Ana");
        driver.setBusinessId(260);
        driver.setSecret("s3cret");

        engine.openSession(driver);
        // The open is reported through the main looper, so the test waits for exactly one update
        // before reading it.
        waitFor(1);
        Call call = StandInServer.start().lastCall(IMEngine.PATH_SESSION_OPEN);
        assertEquals("order-42", call.param("order_id"));
        assertEquals("Ana", call.param("peer_name"));
        assertEquals("s3cret", call.param("secret"));
        IMSession opened = updates.get(0).get(0);
        // A nonzero id shows that the engine filled in the session id when the session opened.
        assertTrue(opened.getSessionId() != 0);

        // Clicking the message entry view opens the chat again; the second update must hold just
        // that one session, with the same id.
        new MessageEnterView(application).onClick();
        waitFor(2);
        assertEquals(1, updates.get(1).size());
        assertEquals(opened.getSessionId(), updates.get(1).get(0).getSessionId());
    }

    @Test
    public void aChatWithoutOrderIsRefused() throws Exception {
        // A bare IMSession has no order id, so the engine refuses it with an error post instead of
        // an update.
        IMEngine.getInstance(RuntimeEnvironment.getApplication()).openSession(new IMSession());
        long end = System.currentTimeMillis() + 5000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Comparing the list's text checks two things at once: exactly one error arrived, and its
        // code is 101.
        assertEquals("[101]", errors.toString());
    }

    /**
     * Gives background work up to five seconds and idles the main looper every 10 ms so posted
     * callbacks run. The assertion message carries any error codes, so a failed wait shows why it
     * failed.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (updates.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(errors.toString(), count, updates.size());
    }
}
