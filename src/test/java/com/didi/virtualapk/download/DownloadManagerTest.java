/*
 * Exercises the plug-in download manager against published module lists. A needed plug-in is
 * downloaded, loaded and shown in the About screen. A listed lower version replaces a higher one,
 * and a switched-off module is not loaded. Bytes that are not an APK fail to load. Each test
 * starts with the singletons reset and the published routes cleared, and load waits on the main
 * looper for the listener's result.
 */
package com.didi.virtualapk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.virtualapk.PluginApks;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.core.R;
import com.didi.virtualapk.internal.VAInstrumentation;
import com.didi.virtualapk.utils.AboutActivity;
import com.didi.virtualapk.utils.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.routes.HybridRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String PLUGIN = "com.didichuxing.plugin.travelsafe";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any getInstance call, so each manager in the test is created for this test's
        // app.
        PluginApks.resetSingletons();
        HybridRoutes.clear();
    }

    @Test
    public void neededPluginIsDownloadedLoadedAndShownInAbout() throws Exception {
        // Publishes version 3 as needed, with an APK that has no meta-data and no extra entries.
        HybridRoutes.publish(PLUGIN, "3", 0, Module.LAUNCH_TYPE_NEEDED, null,
                PluginApks.build(PLUGIN, Collections.<String, Integer>emptyMap(), Collections.<String, byte[]>emptyMap()));

        assertEquals(ILoadListener.LOAD_SUCCESS, load(PLUGIN));
        // Loading starts the dialog activity from the application, and the application's shadow
        // records that start.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // Building the dialog makes it the instrumentation's current activity.
        assertSame(shown, VAInstrumentation.mActivity);
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin(PLUGIN));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup holder = (ViewGroup) about.findViewById(R.id.holder);
        // The single published plug-in gives one row, and text reads from that row.
        assertEquals(1, holder.getChildCount());
        assertEquals(PLUGIN, text(holder, R.id.name));
        assertEquals("3", text(holder, R.id.version));
        assertEquals("已下载", text(holder, R.id.download_info));
        assertEquals("已加载", text(holder, R.id.load_info));
    }

    @Test
    public void listedLowerVersionRollsBackAndSwitchedOffModuleIsNotLoaded() throws Exception {
        byte[] apk = PluginApks.build(PLUGIN, Collections.<String, Integer>emptyMap(), Collections.<String, byte[]>emptyMap());
        HybridRoutes.publish(PLUGIN, "5", 0, Module.LAUNCH_TYPE_NEEDED, null, apk);
        DownloadManager manager = DownloadManager.getInstance(app);
        assertTrue(manager.fetchModuleInfo());
        assertEquals("5", manager.getModule(PLUGIN).version);

        HybridRoutes.publish(PLUGIN, "4", 0, Module.LAUNCH_TYPE_NEEDED, null, apk);
        // The second fetch takes the listed version 4 although 5 was already known, so the list
        // wins over the higher number.
        assertTrue(manager.fetchModuleInfo());
        assertEquals("4", manager.getModule(PLUGIN).version);
        // After the reset, a new manager can only know version 4 from what the first manager
        // stored.
        PluginApks.resetSingletons();
        Module stored = DownloadManager.getInstance(app).getModules(PLUGIN).get(0);
        assertEquals(1, DownloadManager.getInstance(app).getModules(PLUGIN).size());
        assertEquals("4", stored.version);

        DownloadUtil.setModuleState(stored, false, app);
        // Switched off, the module loads as LOAD_NOT_EXIST, and the stored module is no longer
        // marked downloaded.
        assertEquals(ILoadListener.LOAD_NOT_EXIST, load(PLUGIN));
        assertFalse(stored.isDownloaded());
    }

    @Test
    public void fileThatIsNoApkFailsToLoadAndIsReportedOnce() throws Exception {
        HybridRoutes.publish(PLUGIN, "6", 0, Module.LAUNCH_TYPE_NEEDED, null, "not an apk".getBytes("UTF-8"));

        assertEquals(ILoadListener.LOAD_FAILED, load(PLUGIN));
        Module module = DownloadManager.getInstance(app).getModule(PLUGIN);
        // The download succeeded and only the load failed. The flag for reporting the failed load
        // is set for the module.
        assertTrue(module.isDownloaded());
        assertTrue(DownloadUtil.getLoadPluginFailedReportFlag(app, module));
        assertEquals(null, PluginManager.getInstance(app).getLoadedPlugin(PLUGIN));
    }

    private int load(String packageName) throws Exception {
        // -1 means no answer yet. An AtomicInteger makes the listener's write visible to the test
        // thread, whatever thread calls the listener.
        final AtomicInteger state = new AtomicInteger(-1);
        DownloadManager.getInstance(app).loadModule(packageName, true, app, new ILoadListener() {
            @Override
            public void onLoadEnd(int loadState) {
                state.set(loadState);
            }
        });
        PluginApks.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.get() != -1;
            }
        });
        return state.get();
    }

    private static String text(ViewGroup holder, int id) {
        return ((TextView) holder.getChildAt(0).findViewById(id)).getText().toString();
    }
}
