/*
 * Exercises KefuSpeechSdk's record-then-recognise flow under Robolectric. A generated PCM tone
 * file is fed to the shadowed AudioRecord, and the SDK is started and stopped. The main looper is
 * then pumped until the Results callback has the local and upload JSON. Tests cover a kept
 * recording, one too quiet to keep, an unreachable server, and a loopback HttpServer that stalls
 * polls; its address is injected through the ServerOverride system property. The @After hook
 * clears the microphone source so one test's audio cannot reach the next.
 */
package com.didi.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import com.didichuxing.foundation.net.ServerOverride;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class KefuSpeechSdkTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsKeepsAndRecognisesWhatTheMicrophoneHears() throws Exception {
        // 48000 bytes of 16 kHz 16-bit mono is 24000 samples, or 1.5 s, at amplitude 8000.
        feedMicrophone(tone(48000, 8000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Results results = new Results();
        KefuSpeechSdk sdk = new KefuSpeechSdk(results, activity);

        sdk.startViewRecord(null);
        // With until null, the looper is pumped for the full 1.5 s while recording goes on.
        runMainLooper(1500, null);
        sdk.stopViewRecord();
        runMainLooper(30000, results);

        assertNotNull("no local result", results.local);
        assertEquals("0", results.local.getString("err_num"));
        assertEquals("2", results.local.getString("time"));
        assertEquals(results.local.getString("id"), results.upload.getString("id"));
        assertEquals("0", results.upload.getString("err_num"));
        assertEquals("1.5 s of speech", results.upload.getString("word"));
        File kept = new File(new File(activity.getFilesDir(), "kefu_voice"), results.local.getString("id") + ".pcm");
        // The kept file must hold every byte fed to the microphone, 48000.
        assertEquals(48000, kept.length());
    }

    @Test
    public void aRecordingTooQuietIsNotKept() throws Exception {
        // 16000 bytes is 0.5 s at amplitude 200. It still gets an upload result, but it yields
        // ERR_VOLUME and no kept file.
        feedMicrophone(tone(16000, 200));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Results results = new Results();
        KefuSpeechSdk sdk = new KefuSpeechSdk(results, activity);

        sdk.startViewRecord(new JSONObject());
        runMainLooper(800, null);
        sdk.stopViewRecord();
        runMainLooper(30000, results);

        assertEquals(KefuSpeechSdk.ERR_VOLUME, results.local.getString("err_num"));
        assertEquals("0.5 s of speech", results.upload.getString("word"));
        assertFalse(new File(new File(activity.getFilesDir(), "kefu_voice"), results.local.getString("id") + ".pcm").exists());
    }

    @Test
    public void aServerThatCannotBeReachedIsReportedAsANetworkError() throws Exception {
        feedMicrophone(tone(16000, 8000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Results results = new Results();
        KefuSpeechSdk sdk = new KefuSpeechSdk(results, activity);

        // No stopViewRecord is called here. With uploadOnly true, the wait ends as soon as the
        // upload result arrives, without the local one.
        sdk.startViewRecord(new JSONObject().put("url", "https://speech.asrhost.example/no/such/path"));
        runMainLooper(30000, results, true);

        assertEquals(KefuSpeechSdk.ERR_NETWORK, results.upload.getString("err_num"));
        assertEquals(activity.getString(R.string.check_net), results.upload.getString("err_info"));
    }

    @Test
    public void aServerThatStallsOnThePollIsReportedAsATimeout() throws Exception {
        // a speech server that takes the session and the audio but never answers a poll
        final CountDownLatch released = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // GET requests stall; any other method is answered at once.
        server.createContext("/", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                try {
                    released.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getQuery();
            // Copies the idx query value into the reply; for example, "a=1&idx=-1" yields "-1". If
            // nothing matches, replaceAll returns the whole query unchanged.
            String idx = query.replaceAll(".*(^|&)idx=(-?\\d+).*", "$2");
            // Each answer carries err_no 0 and echoes the request's idx.
            byte[] body = ("{\"asr_param\":{\"\":\"sid\",\"err_no\":0,\"idx\":" + idx + "}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool lets non-GET requests be served while GET handlers sit blocked.
        ExecutorService threads = Executors.newCachedThreadPool();
        server.setExecutor(threads);
        server.start();
        // The previous property value is kept so that the finally block can restore it.
        String standIn = System.getProperty(ServerOverride.PROPERTY);
        // The server was bound to port 0, so the system picked a free port; it is read back from
        // getAddress.
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            feedMicrophone(tone(48000, 8000));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Results results = new Results();
            KefuSpeechSdk sdk = new KefuSpeechSdk(results, activity);

            sdk.startViewRecord(null);
            runMainLooper(1500, null);
            sdk.stopViewRecord();
            // The 20 s budget is for the upload result only; it must report the stalled poll as a
            // network timeout.
            runMainLooper(20000, results, true);

            assertNotNull("the stalled poll is never given up", results.upload);
            assertEquals(KefuSpeechSdk.ERR_NETWORK, results.upload.getString("err_num"));
            assertEquals(activity.getString(R.string.network_timed_out), results.upload.getString("err_info"));
        } finally {
            // Restores the property first, then releases any blocked handlers so stop and
            // shutdownNow are not held up by waiting threads.
            System.setProperty(ServerOverride.PROPERTY, standIn);
            released.countDown();
            server.stop(1);
            threads.shutdownNow();
        }
    }

    /**
     * 16 kHz 16-bit PCM: a 440 Hz tone of the amplitude, in a file.
     */
    private static File tone(int bytes, int amplitude) throws IOException {
        File file = File.createTempFile("speech", ".pcm");
        byte[] pcm = new byte[bytes];
        // Sample i is amplitude × sin(2π·440·i/16000), stored low byte first; i = 0 gives 0. An
        // odd byte count leaves the last byte zero.
        for (int i = 0; i < bytes / 2; i++) {
            short sample = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[i * 2] = (byte) sample;
            pcm[i * 2 + 1] = (byte) (sample >> 8);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(pcm);
        out.close();
        return file;
    }

    /**
     * The microphone hears the file, then nothing more.
     */
    private static void feedMicrophone(File pcm) throws IOException {
        final InputStream in = new FileInputStream(pcm);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Math.max turns the stream's -1 at end of file into 0, so after the file the
                    // microphone returns no data rather than an error. An IOException returns -1.
                    return Math.max(0, in.read(audioData, offsetInBytes, sizeInBytes));
                } catch (IOException e) {
                    return -1;
                }
            }
        });
    }

    /**
     * Runs the main looper for millis, or until both results (or the upload one) are in.
     */
    private static void runMainLooper(long millis, Results until) throws InterruptedException {
        runMainLooper(millis, until, false);
    }

    /**
     * Keeps pumping while time remains and the wanted results are missing. With until null, it
     * runs the full time. Otherwise it stops once upload is set and either local is set or
     * uploadOnly is true. For example, upload set, local null and uploadOnly false keeps going.
     */
    private static void runMainLooper(long millis, Results until, boolean uploadOnly) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end
                && (until == null || until.upload == null || until.local == null && !uploadOnly)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs any task posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both fields are set only by the SDK's callbacks and read by runMainLooper and the
     * assertions. Partial results are ignored.
     */
    private static class Results implements AsrSpeechCallBack {
        JSONObject upload;
        JSONObject local;

        @Override
        public void voiceUploadFinish(JSONObject data) {
            upload = data;
        }

        @Override
        public void voiceLocalFinish(JSONObject data) {
            local = data;
        }

        @Override
        public void getPartialResults(String data) {
        }
    }
}
