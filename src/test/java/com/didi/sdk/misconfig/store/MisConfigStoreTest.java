package com.didi.sdk.misconfig.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MisConfigInitialization;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.config.commonconfig.store.CommonConfigStroe;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.map.LocationPerformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MisConfigStoreTest {

    @Test
    public void theCityConfigAndTheCommonConfigComeFromTheServer() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.freshLocation(app);
        // As the Application does: the city's config is asked for once the first fix comes.
        new MisConfigInitialization(app).init();
        LocationPerformer.getInstance().start(app);
        AppTestSupport.fix(app, -19.92, -43.94);

        assertTrue(AppTestSupport.await(() -> MisConfigStore.getInstance().getMisConfigInfo() != null
                && "standin-3".equals(MisConfigStore.getInstance().getMisConfigInfo().getCurVersion())));
        assertEquals(3, MisConfigStore.getInstance().getCityId());
        assertEquals("-19.92", StandInServer.start().lastCall("/one/conf").param("lat"));
        List<String> tabs = new ArrayList<String>();
        for (TabInfo.TabItemInfo item : HomeTabStore.getInstance().getTabInfo().getFirstTabItemsInfo()) {
            tabs.add(item.getId() + ":" + item.getBusinessIdInt());
        }
        assertEquals("[guarana:316, 99taxi:327, top:326]", tabs.toString());

        // The common config (asked for as the app starts) fills the city table.
        CommonConfigStroe.getInstance().getCommonConfigFromNet(app);
        assertTrue(AppTestSupport.await(() -> CityDetailDbUtil.query(app, 3) != null));
        CityDetail city = CityDetailDbUtil.query(app, 3);
        assertEquals("Belo Horizonte", city.getName());
        assertEquals(-43.9345, city.getLng(), 1e-6);
    }
}
