/*
 * Feeds synthetic audio through the shadowed microphone and checks that the speech fusion service,
 * once started, reports recording, speech end and a final recognition result to its listener.
 * Native key-word calls go through the ShadowKwApiJni shadow set in @Config. Each test calls
 * initFusion, then startFusion with a Listener that records statuses, errors and the final result,
 * polls the main looper until the wanted status, and ends with uninitFusion. The second test
 * checks that a listener whose configCallBack returns null still gets recording started.
 */
package com.weltetor.speechfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.didi.kefu.KefuSpeechSdk;
import com.didi.speech.asr.VoiceRecognitionClient;
import com.didi.speechwakeup.kw.ShadowKwApiJni;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKwApiJni.class)
public class FusionServiceTest {

    /**
     * The audio source is static shadow state, so it is cleared after each test.
     */
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theKeyWordStartsARecognitionOfWhatFollows() throws Exception {
        // 0.3 s of silence, 2 s of speech (the key word and the request), 1.2 s of silence
        feedMicrophoneInRealTime(speech(9600, 64000, 38400));
        Application application = RuntimeEnvironment.getApplication();
        FusionService fusion = FusionService.getInstance(application);
        fusion.initFusion();
        Listener listener = new Listener();

        // startFusion must return 0 when it starts and -1 while a run is already going; after
        // FINISH it must return 0 again.
        assertEquals(0, fusion.startFusion(listener));
        assertEquals(-1, fusion.startFusion(listener));
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for FINISH or any error, idling the main looper every 10 ms so listener
        // calls posted there arrive.
        while (System.currentTimeMillis() < end && !listener.statuses.contains(VoiceRecognitionClient.CLIENT_STATUS_FINISH)
                && listener.errors.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Comparing the error list as text puts any errors into the failure message.
        assertEquals("[]", listener.errors.toString());
        // Recording must start before speech end is reported. If SPEECH_END is missing its index
        // is -1 and the check fails.
        assertTrue(listener.statuses.toString(), listener.statuses.indexOf(VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING)
                < listener.statuses.indexOf(VoiceRecognitionClient.CLIENT_STATUS_SPEECH_END));
        // the recognition hears the key word again (from where the engine found it) and all that followed
        String word = new JSONObject(listener.result).getJSONObject("asr_param").getString("result");
        // The first space-separated token of the result is read as seconds and must fall between
        // 2.0 and 3.3, within the 3.5 s of audio fed in.
        double seconds = Double.parseDouble(word.split(" ")[0]);
        assertTrue(word, seconds >= 2.0 && seconds <= 3.3);
        assertEquals(0, fusion.startFusion(listener));
        // After uninitFusion the looper is idled for at least 500 ms so shutdown work finishes
        // before the next test.
        fusion.uninitFusion();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aListenerWithNoConfigStillGetsTheRecognitionStartedByTheKeyWord() throws Exception {
        feedMicrophoneInRealTime(speech(9600, 64000, 38400));
        FusionService fusion = FusionService.getInstance(RuntimeEnvironment.getApplication());
        fusion.initFusion();
        // configCallBack returns null here, instead of the url and pid extras the default listener
        // gives.
        Listener listener = new Listener() {
            @Override
            public Intent configCallBack() {
                return null;
            }
        };

        // uninitFusion runs in finally, so a failed wait still shuts the service down.
        try {
            assertEquals(0, fusion.startFusion(listener));
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end && !listener.statuses.contains(VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertTrue(listener.statuses.toString(), listener.statuses.contains(VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING));
        } finally {
            fusion.uninitFusion();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /**
     * Builds 16-bit little-endian mono PCM: a 440 Hz tone at amplitude 8000 between two runs of
     * zeros, with all sizes in bytes. At 16000 samples a second that is 32 bytes per ms, so 9600,
     * 64000 and 38400 bytes are 0.3 s, 2 s and 1.2 s.
     */
    private static byte[] speech(int silenceBefore, int speech, int silenceAfter) {
        // A new Java array starts zeroed, so the silence needs no writing.
        byte[] pcm = new byte[silenceBefore + speech + silenceAfter];
        // speech / 2 samples fill the speech bytes, and each sample is written low byte first.
        for (int i = 0; i < speech / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[silenceBefore + i * 2] = (byte) sample;
            pcm[silenceBefore + i * 2 + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    /**
     * The microphone gives the audio no faster than it is spoken: 32 bytes a millisecond.
     */
    private static void feedMicrophoneInRealTime(final byte[] pcm) {
        // Paces reads against the wall clock so the service cannot consume the clip faster than
        // real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long started;
            int given;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The clock starts at the first read, so the audio is timed from when recording
                // begins.
                if (started == 0) {
                    started = System.currentTimeMillis();
                }
                // The bytes available so far are 32 per elapsed ms, capped at the clip length; 105
                // ms in, that is 3360.
                long spoken = Math.min(pcm.length, (System.currentTimeMillis() - started) * 32);
                // count is the smaller of the caller's buffer and the part not yet given, rounded
                // down to even so no sample is split. With 3000 given, 3360 spoken and a 4096
                // buffer, it is 360. Once the clip is used up, reads return 0.
                int count = (int) Math.min(sizeInBytes, spoken - given) & ~1;
                System.arraycopy(pcm, given, audioData, offsetInBytes, count);
                given += count;
                return count;
            }
        });
    }

    /**
     * Records every status except AUDIO_DATA, keeps the FINISH payload as the result JSON string,
     * and formats each error as "type/status: obj".
     */
    private static class Listener implements FusionService.FusionServiceListener {
        final List<Integer> statuses = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        String result;

        @Override
        public void onFusionStatusChange(int status, Object obj) {
            if (status != VoiceRecognitionClient.CLIENT_STATUS_AUDIO_DATA) {
                statuses.add(status);
            }
            if (status == VoiceRecognitionClient.CLIENT_STATUS_FINISH) {
                result = (String) obj;
            }
        }

        @Override
        public void onError(int type, int status, Object obj) {
            errors.add(type + "/" + status + ": " + obj);
        }

        @Override
        public Intent configCallBack() {
            // The default config passes the ASR url constant and pid 40001 as intent extras.
            return new Intent().putExtra("url", KefuSpeechSdk.DEFAULT_ASR_URL).putExtra("pid", 40001);
        }
    }
}
