/*
 * Covers EmergencyContacterManager's add rules and its round trip through the server. add returns
 * SUCESS for a new contact, EXIST_CONTACTER for a repeat and INVAILD_CONTACTER for an empty phone.
 * saveAndSync sends the list under the login token, and syncFromServer restores it in order after
 * a reset. The sync request arrives marked as https in its X-Forwarded-Proto header.
 */
package com.didi.sdk.emergencycontacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.one.login.store.LoginStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInServer;
import standin.routes.ServicesRoutes;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContacterManagerTest {

    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
    }

    private static EmergencyContacter contact(String name, String phone) {
        EmergencyContacter contacter = new EmergencyContacter();
        contacter.name = name;
        contacter.phone = phone;
        return contacter;
    }

    /**
     * Polls for up to 30 s, idling the main looper each round so callbacks posted there run; the
     * final assert fails the test on timeout.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    @Test
    public void contactsAreAddedKeptAndSyncedWithTheServer() throws Exception {
        // Each test uses its own token, so the server's lists for different tests stay apart.
        LoginStore.setToken("token-contacts");
        final EmergencyContacterManager manager = EmergencyContacterManager.getInstance(RuntimeEnvironment.getApplication());
        // Reset since the shared manager may hold contacts from other tests.
        manager.reset();
        assertFalse(manager.hasContacters());
        assertEquals(EmergencyContacterManager.ADDSTATE.SUCESS, manager.add(contact("Ana", "11999990000")));
        assertEquals(EmergencyContacterManager.ADDSTATE.SUCESS, manager.add(contact("Bia", "11988880000")));
        // Same name and phone as an existing contact, so the list stays at two.
        assertEquals(EmergencyContacterManager.ADDSTATE.EXIST_CONTACTER, manager.add(contact("Ana", "11999990000")));
        // An empty phone makes the contact invalid, and it is not added.
        assertEquals(EmergencyContacterManager.ADDSTATE.INVAILD_CONTACTER, manager.add(contact("Caio", "")));
        manager.saveAndSync();
        waitFor(() -> ServicesRoutes.contactsOf("token-contacts") != null);
        assertTrue(ServicesRoutes.contactsOf("token-contacts").contains("\"Bia\""));

        // the list comes back from the server
        manager.reset();
        manager.syncFromServer();
        // Order is kept as added: Ana first, Bia second.
        waitFor(() -> manager.getAllContacters().size() == 2);
        List<EmergencyContacter> contacts = manager.getAllContacters();
        assertEquals("Ana", contacts.get(0).name);
        assertEquals("11988880000", contacts.get(1).phone);
    }

    @Test
    public void contactsGoToTheServerOverHttps() throws Exception {
        LoginStore.setToken("token-contacts-https");
        EmergencyContacterManager manager = EmergencyContacterManager.getInstance(RuntimeEnvironment.getApplication());
        manager.reset();
        manager.add(contact("Ana", "11999990000"));
        manager.saveAndSync();
        waitFor(() -> ServicesRoutes.contactsOf("token-contacts-https") != null);
        // The header is read from the call the server last received on the sync path.
        assertEquals("https", StandInServer.start().lastCall("/passenger/syncContacters").header("X-Forwarded-Proto"));
    }
}
