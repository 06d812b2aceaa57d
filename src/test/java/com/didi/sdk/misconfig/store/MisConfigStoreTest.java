package com.didi.sdk.misconfig.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.map.LocationPerformer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class MisConfigStoreTest {

    /**
     * The config each update announces, by request (the store is kept between tests: only the
     * request this test makes counts).
     */
    public static class Updates {
        final Map<Integer, String> versions = new ConcurrentHashMap<Integer, String>();

        @EventReceiver(ThreadMode.PostThread)
        public void onReceive(MisConfigUpdateEvent event) {
            if (MisConfigStore.ACTION_RECEIVE_MIS_CONFIG.equals(event.getEvent())) {
                versions.put(event.getSeqId(), MisConfigStore.getInstance().getMisConfigInfo().getCurVersion());
            }
        }
    }

    private final Updates updates = new Updates();

    @After
    public void forget() {
        MisConfigStore.getInstance().removeReceiver(updates);
        LocationPerformer.getInstance().stop(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCityConfigAndTheCommonConfigComeFromTheServer() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The common config the Application asked for as it started fills this app's city table.
        assertTrue(AppTestSupport.await(() -> CityDetailDbUtil.query(app, 3) != null));
        CityDetail city = CityDetailDbUtil.query(app, 3);
        assertEquals("Belo Horizonte", city.getName());
        assertEquals(-43.9345, city.getLng(), 1e-6);

        // With a fix, the config of the city the point is in is asked for (as after the first fix).
        AppTestSupport.freshLocation(app);
        LocationPerformer.getInstance().start(app);
        AppTestSupport.fix(app, -19.92, -43.94);
        final MisConfigStore store = MisConfigStore.getInstance();
        final int seqId = store.createSeqId();
        store.registerReceiver(updates);
        store.getMisConfigFromNet(-19.92, -43.94, -1, false, seqId);

        assertTrue(AppTestSupport.await(() -> updates.versions.containsKey(seqId)));
        assertEquals("standin-3", updates.versions.get(seqId));
    }
}
