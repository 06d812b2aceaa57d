/*
 * Drives hold-to-talk recording through VoiceRecognitionClient, which answers through
 * onClientStatusChange and onError. The recording flag gates those callbacks: once cancel, a
 * finish or an error clears it, later client events are dropped. Audio chunks gather in memory
 * while the popup shows their level. At speech end they are written as-is to
 * files/kefu_voice/<id>.pcm and reported through voiceLocalFinish. The recognised text arrives at
 * finish through voiceUploadFinish. Playback streams such a file into an AudioTrack on its own
 * thread, and the player field tells that thread when to stop.
 */
package com.didi.kefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.VoiceClientStatusChangeListener;
import com.didi.speech.asr.VoiceRecognitionClient;
import com.didi.speechmic.util.AudioTagUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hold-to-talk speech for the customer-service pages: startViewRecord shows the recording popup
 * and records while the user holds; stopViewRecord ends it. The recording is kept on the device
 * (voiceLocalFinish) and recognised by the speech server (voiceUploadFinish); palyVoice plays a
 * kept recording again by its id.
 *
 * err_num: "0" success, "1" recording failed, "2" network, "3" too quiet, "4" nothing recognised
 * (the pages use "5" for a recording they cancelled).
 */
public class KefuSpeechSdk implements VoiceClientStatusChangeListener {
    /** the recognition server, when the page names none */
    public static final String DEFAULT_ASR_URL = "https://speech.asrhost.example/asr/v2/recognize";
    /**
     * Sent as pid when the page gives none.
     */
    static final String PID = "41000";
    /**
     * Used for recognition, playback and length alike. At two bytes per sample, one second is
     * 32000 bytes.
     */
    static final int SAMPLE_RATE = 16000;
    /** the quietness check: fewer than PEAK_NUM samples above PEAK_VALUE is too quiet */
    static final int PEAK_VALUE = 1000;
    static final int PEAK_NUM = 100;

    static final String ERR_SUCCESS = "0";
    static final String ERR_RECORD = "1";
    static final String ERR_NETWORK = "2";
    static final String ERR_VOLUME = "3";
    static final String ERR_NOTHING = "4";

    /**
     * Five images per side. showLevel picks the same index from both arrays, so they need equal
     * lengths.
     */
    private static final int[] LEFT_WAVES = {R.drawable.dd_asr_left_now1, R.drawable.dd_asr_left_now2,
            R.drawable.dd_asr_left_now3, R.drawable.dd_asr_left_now4, R.drawable.dd_asr_left_now5};
    private static final int[] RIGHT_WAVES = {R.drawable.dd_asr_right_now1, R.drawable.dd_asr_right_now2,
            R.drawable.dd_asr_right_now3, R.drawable.dd_asr_right_now4, R.drawable.dd_asr_right_now5};

    private final AsrSpeechCallBack callBack;
    private final Context context;
    private final VoiceRecognitionClient client;

    private PopupWindow popup;
    private ImageView leftWave;
    private ImageView rightWave;
    private TextView partialView;

    /**
     * The current recording's id: a UUID with its dashes removed, which leaves 32 hex characters.
     * It names the .pcm file and goes into every result.
     */
    private String voiceId = "";
    private boolean recording;
    private ByteArrayOutputStream recorded;
    /**
     * volatile because the playback thread compares it with its own track on every buffer.
     * Replacing it or setting it to null ends that thread's loop.
     */
    private volatile AudioTrack player;

    public KefuSpeechSdk(AsrSpeechCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
        this.client = VoiceRecognitionClient.getInstance(context);
    }

    /**
     * Starts a recording. data may name the server ("url", empty for the default), "pid" and
     * "app_param"; null records with the defaults.
     */
    public void startViewRecord(JSONObject data) {
        // A start while still recording cancels the earlier recognition before the id and buffer
        // below replace the old ones.
        if (recording) {
            client.cancelRecognition();
        }
        voiceId = UUID.randomUUID().toString().replace("-", "");
        recorded = new ByteArrayOutputStream();
        recording = true;
        Intent params = new Intent();
        // optString gives "" for a missing key, so both a null data and an empty url choose
        // DEFAULT_ASR_URL.
        String url = data == null ? "" : data.optString("url");
        params.putExtra("url", TextUtils.isEmpty(url) ? DEFAULT_ASR_URL : url);
        params.putExtra("pid", data == null ? PID : data.optString("pid", PID));
        params.putExtra("sample", SAMPLE_RATE);
        params.putExtra("vad_is_on", 0);
        if (data != null && data.has("app_param")) {
            params.putExtra("app_param", data.optString("app_param"));
        }
        // The popup comes up before recognition starts, so the first audio chunk already has wave
        // views to draw on.
        showPopup();
        client.startRecognition(params, this);
    }

    /**
     * Ends the recording; its results follow.
     */
    public void stopViewRecord() {
        // recording stays true here, so the speech-end and finish events that follow are still
        // handled and still report.
        if (recording) {
            client.stopRecognition();
        }
        dismissPopup();
    }

    /**
     * Drops the recording in progress; no result follows.
     */
    public void cancel() {
        if (recording) {
            // The flag is cleared before cancelling, so any event the client still sends is
            // ignored.
            recording = false;
            client.cancelRecognition();
        }
        dismissPopup();
    }

    public void destroy() {
        cancel();
        stopPlayVoice();
    }

    /**
     * Plays the kept recording named by data's "id".
     */
    public void palyVoice(JSONObject data) {
        // A playing track is stopped first, so one track plays at a time.
        stopPlayVoice();
        // voiceFile returns null for any id that is not plain letters and digits, so a page's id
        // cannot point outside kefu_voice.
        final File file = voiceFile(data == null ? null : data.optString("id"));
        if (file == null || !file.isFile()) {
            return;
        }
        // The buffer is at least 4096 bytes, the size of each write in play.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // player is set before the thread starts, so play's loop check passes from the first
        // buffer.
        player = track;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(track, file);
            }
        }, "kefu-voice").start();
    }

    public void stopPlayVoice() {
        AudioTrack track = player;
        // Clearing player first makes the playing thread leave its loop and release the track;
        // stop here only halts output.
        player = null;
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                // not started yet: release is enough
            }
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        if (!recording) {
            return;
        }
        switch (status) {
            case VoiceRecognitionClient.CLIENT_STATUS_AUDIO_DATA:
                byte[] audio = (byte[]) obj;
                // Each chunk is kept for the local file and also drives the wave images.
                recorded.write(audio, 0, audio.length);
                showLevel(audio);
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_UPDATE_RESULTS:
                String partial = resultText(obj);
                if (partialView != null && !TextUtils.isEmpty(partial)) {
                    partialView.setText(partial);
                }
                callBack.getPartialResults(partial);
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_SPEECH_END:
                // The local file is kept at speech end while recognition still runs; the text
                // comes later with FINISH.
                keepRecording();
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_FINISH:
                recording = false;
                dismissPopup();
                String word = resultText(obj);
                if (TextUtils.isEmpty(word)) {
                    // An empty result reports ERR_NOTHING. This includes an answer resultText
                    // could not parse, which it turns into "".
                    callBack.voiceUploadFinish(result("word", "", ERR_NOTHING, R.string.record_error));
                } else {
                    callBack.voiceUploadFinish(result("word", word, ERR_SUCCESS, R.string.success));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int type, int errorType, Object obj) {
        if (!recording) {
            return;
        }
        recording = false;
        dismissPopup();
        AsrLogger.logE("kefu speech error " + errorType + ": " + obj);
        // type 1 is a recording failure, reported as local with time "0". For type 2, an errorType
        // whose last three digits are 001, such as 2001, gives the timed-out text. Every other
        // error reports ERR_NETWORK with the check-network text.
        if (type == 1) {
            callBack.voiceLocalFinish(result("time", "0", ERR_RECORD, R.string.record_error));
        } else if (type == 2 && errorType % 1000 == 1) {
            callBack.voiceUploadFinish(result("word", "", ERR_NETWORK, R.string.network_timed_out));
        } else {
            callBack.voiceUploadFinish(result("word", "", ERR_NETWORK, R.string.check_net));
        }
    }

    /**
     * Keeps the finished recording under its id and tells how long it is, or that it is too
     * quiet.
     */
    private void keepRecording() {
        byte[] audio = recorded.toByteArray();
        // The length in whole seconds, rounded. For example, 48000 bytes is 24000 samples or 1.5
        // s, which rounds to 2.
        String seconds = String.valueOf(Math.round(audio.length / (SAMPLE_RATE * 2f)));
        // The length is rounded down to even, so only whole 16-bit samples are checked. A result
        // of 1 reports ERR_VOLUME and the recording is not saved.
        if (AudioTagUtils.getSmallSpeech(audio, audio.length & ~1, PEAK_VALUE, PEAK_NUM) == 1) {
            callBack.voiceLocalFinish(result("time", seconds, ERR_VOLUME, R.string.volume_too_small));
            return;
        }
        // voiceId is hex from a UUID, so voiceFile gives a file here.
        File file = voiceFile(voiceId);
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(audio);
            callBack.voiceLocalFinish(result("time", seconds, ERR_SUCCESS, R.string.save_success));
        } catch (IOException e) {
            callBack.voiceLocalFinish(result("time", seconds, ERR_RECORD, R.string.record_error));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // written already
                }
            }
        }
        // After the local save, the popup text switches to say recognition is under way.
        if (partialView != null) {
            partialView.setText(R.string.recognition);
        }
    }

    /**
     * Every callback payload has this shape: id, one value under key, err_num, and the localised
     * err_info.
     */
    private JSONObject result(String key, String value, String errNum, int errInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", voiceId);
            json.put(key, value);
            json.put("err_num", errNum);
            json.put("err_info", context.getString(errInfo));
        } catch (JSONException e) {
            // fixed keys
        }
        return json;
    }

    /**
     * The text in the speech server's answer ({"asr_param": {"result": ...}}).
     */
    private static String resultText(Object answer) {
        try {
            // String.valueOf turns a null answer into "null", which is no JSON object, so it
            // yields "".
            JSONObject asrParam = new JSONObject(String.valueOf(answer)).optJSONObject("asr_param");
            return asrParam == null ? "" : asrParam.optString("result");
        } catch (JSONException e) {
            return "";
        }
    }

    private File voiceFile(String id) {
        if (TextUtils.isEmpty(id) || !id.matches("[0-9a-zA-Z]+")) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "kefu_voice"), id + ".pcm");
    }

    private void play(AudioTrack track, File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            track.play();
            byte[] buffer = new byte[4096];
            int read;
            // Stops at end of file, or as soon as player no longer holds this track because
            // stopPlayVoice or a newer palyVoice replaced it.
            while (player == track && (read = in.read(buffer)) > 0) {
                track.write(buffer, 0, read);
            }
        } catch (IOException | IllegalStateException e) {
            AsrLogger.logE("playing voice failed: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // played already
                }
            }
            // The thread always releases its own track. player is cleared only when no newer track
            // has taken its place.
            track.release();
            if (player == track) {
                player = null;
            }
        }
    }

    /**
     * Shows the loudness of the last chunk on the wave images: five steps of the peak.
     */
    private void showLevel(byte[] audio) {
        if (leftWave == null) {
            return;
        }
        int peak = 0;
        for (int i = 0; i + 1 < audio.length; i += 2) {
            // Little-endian 16-bit samples: the low byte is masked and the high byte keeps its
            // sign. A sample of -32768 gives 32768 once widened to int.
            peak = Math.max(peak, Math.abs((short) ((audio[i] & 0xff) | (audio[i + 1] << 8))));
        }
        // Peaks of 0 to 32768 map to five steps. For example, 16000 gives 16000*5/32768 = 2, and
        // 32768 gives 5, which is capped to 4.
        int step = Math.min(LEFT_WAVES.length - 1, peak * LEFT_WAVES.length / 32768);
        leftWave.setImageResource(LEFT_WAVES[step]);
        rightWave.setImageResource(RIGHT_WAVES[step]);
    }

    private void showPopup() {
        // Only a live Activity can host the popup; without one, recording goes on with no popup
        // and no wave images.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // The views are inflated once and reused for later recordings.
        if (popup == null) {
            View content = LayoutInflater.from(context).inflate(R.layout.touch_asr_popup, null);
            leftWave = (ImageView) content.findViewById(R.id.leftWave);
            rightWave = (ImageView) content.findViewById(R.id.rightWave);
            partialView = (TextView) content.findViewById(R.id.speech_partial_view);
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        partialView.setText(R.string.speech_custom_service_recording);
        // Shown only once the decor view is attached to a window, and never twice.
        if (!popup.isShowing() && decor.getWindowToken() != null) {
            popup.showAtLocation(decor, Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
