/*
 * Checks OneDownload on wifi and off it. On wifi, downLoad starts OneDownLoadService, which the
 * test builds and runs by hand. The service fetches a 150001-byte file published on the server,
 * writes it into the cache's "video" folder and reports the path and MD5 to the listener. On a
 * mobile network downLoad reports "netType is not wifi" at once and starts no service.
 */
package com.didi.sdk.download.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didi.sdk.download.listener.DownloadListener;
import com.didi.sdk.download.service.OneDownLoadService;
import com.didi.sdk.download.util.ComputerMD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.routes.ServicesRoutes;

@RunWith(RobolectricTestRunner.class)
public class OneDownloadTest {

    /**
     * Records what the download reports. The fields are volatile so the polling test thread sees
     * values written by the download's callbacks.
     */
    private static class Listener implements DownloadListener {
        volatile String path;
        volatile String md5;
        volatile String error;

        @Override
        public void onDownloadSize(int totalSize, int downloadedSize) {
        }

        @Override
        public void completeDownload(String filePath, String md5) {
            this.path = filePath;
            this.md5 = md5;
        }

        @Override
        public void wrongDownload(String error) {
            this.error = error;
        }
    }

    /**
     * Without this, getNextStartedService would return a service from the app's start, and the
     * offline test's null check would fail.
     */
    @Before
    public void forgetTheServicesOfTheAppsStart() {
        // the app's start starts its own services (the order service)
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /**
     * Sets the active network to a connected one of the given type, which OneDownload checks
     * before downloading.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aFileDownloadsOnWifiInTwoPartsAndIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] content = new byte[150001];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(content);
        ServicesRoutes.publishFile("safety.mp4", content);
        network(ConnectivityManager.TYPE_WIFI);
        File folder = new File(app.getCacheDir(), "video");
        File expected = new File(folder, "safety.mp4");
        // The expected hash is computed with ComputerMD5 over the same bytes, so it has the exact
        // format the code compares and reports.
        Files.write(new File(app.getCacheDir(), "probe").toPath(), content);
        String md5 = ComputerMD5.getFileMD5(new File(app.getCacheDir(), "probe"));

        OneDownload download = new OneDownload(app, "https://cdn.rides.example/download/safety.mp4",
                folder.getAbsolutePath(), "safety.mp4");
        // The downloaded file is checked against this hash, and it is reported back as md5 on
        // success.
        download.setMd5(md5);
        Listener listener = new Listener();
        download.setListener(listener);
        download.downLoad();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OneDownLoadService.class.getName(), start.getComponent().getClassName());
        // Started services are only recorded, not run, so the service is built from the recorded
        // intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(OneDownLoadService.class, start).create().startCommand(0, 1);
        // Polls for up to 20 s, idling the main looper so callbacks posted there run, and stops at
        // the first success or error.
        long end = System.currentTimeMillis() + 20000;
        while (listener.path == null && listener.error == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(listener.error);
        assertEquals(expected.getAbsolutePath(), listener.path);
        assertEquals(md5, listener.md5);
        assertArrayEquals(content, Files.readAllBytes(expected.toPath()));
    }

    @Test
    public void nothingDownloadsOffWifi() {
        network(ConnectivityManager.TYPE_MOBILE);
        Listener listener = new Listener();
        OneDownload download = new OneDownload(RuntimeEnvironment.getApplication(),
                "https://cdn.rides.example/download/other.mp4", "/tmp", "other.mp4");
        download.setListener(listener);
        download.downLoad();
        // The refusal is reported inside downLoad itself, so no waiting is needed here.
        assertEquals("netType is not wifi", listener.error);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
