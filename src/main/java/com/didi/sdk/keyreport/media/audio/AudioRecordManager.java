/*
 * Records microphone audio into a timestamped AMR-NB file inside a given directory and reports
 * what happens through RecordingCallback. startAudioRecord checks the record-audio permission,
 * then setupRecorder builds a fresh MediaRecorder. prepareRecorder configures and prepares it,
 * asks for audio focus, and starts recording only when focus is granted. stopAudioRecord stops,
 * resets and releases the recorder, gives up focus and returns the output path. The recorder, file
 * and fileName fields carry state from one call to the next. getBtsAudioAmpLitude turns the live
 * peak amplitude into a level from 2 to 7, and getDurationInMillis measures the finished file.
 */
package com.didi.sdk.keyreport.media.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.AudioSource;
import android.media.MediaRecorder.OutputFormat;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecordManager {

    /**
     * Request code (13) passed to requestPermissions; the host activity matches it in its
     * permission-result handler and then calls startAudioRecord again.
     */
    public static final int REQUEST_RECORD_AUDIO = 0x000000D;

    /**
     * A new recorder is created on every start and set to null by stopAudioRecord; getAmplitudeDb
     * returns 0 while it is null.
     */
    private MediaRecorder recorder;
    /**
     * Set to true only after MediaRecorder.start() returns, and back to false in stopAudioRecord.
     */
    private boolean recording;

    /**
     * Last output file; it is kept after a stop so getFile, haveRecorded, getDurationInMillis and
     * cleanFile can still reach it.
     */
    private File file;

    public interface RecordingCallback {

        void onRecordStart(MediaRecorder recorder);

        /**
         * In this class onRecordStop is fired only by the focus listener on a permanent loss of
         * focus, not by stopAudioRecord.
         */
        void onRecordStop(MediaRecorder recorder);

        /**
         * Forwarded from the recorder's OnErrorListener and OnInfoListener; info events include
         * the max-duration notice enabled by setMaxDuration.
         */
        void onRecordError(MediaRecorder recorder, int what, int extra);
        void onRecordInfo(MediaRecorder recorder, int what, int extra);
        /**
         * Receives exceptions raised while configuring, preparing, starting or requesting focus.
         */
        void onNormalException(Exception e);
    }

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener focusListener;

    private RecordingCallback callback;

    private String directory;
    private String fileName;
    private final SimpleDateFormat dateFormat;

    public File getFile() {
        return file;
    }

    /**
     * Returns false when no recording was ever set up, otherwise the result of File.delete; the
     * file field itself is not cleared.
     */
    public boolean cleanFile(){
        if(file != null){
            return file.delete();
        }
        return false;
    }

    /**
     * Recording starts only if the permission is already granted. The permission result is not
     * handled here, so the caller has to call this again after a grant. When no rationale should
     * be shown, a toast appears and the permission is requested.
     */
    public synchronized void startAudioRecord(Activity fragment){
        if(CommonUtil.selfPermissionGranted(fragment,  Manifest.permission.RECORD_AUDIO)){
            setupRecorder(fragment);
        }else if(ActivityCompat.shouldShowRequestPermissionRationale(fragment,  Manifest.permission.RECORD_AUDIO)){
            ActivityCompat.requestPermissions(fragment, new String[]{
                    Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }else{
            Toast.makeText(fragment, "录音权限未开通", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(fragment, new String[]{
                    Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    public AudioRecordManager(String directory, RecordingCallback callback) {
        // Only a permanent focus loss does anything: it reports onRecordStop and abandons focus.
        // Transient loss and regained focus are ignored. Stopping the recorder is left to
        // stopAudioRecord. audioManager is assigned in prepareRecorder before focus is requested,
        // so it is set whenever this runs.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    if (AudioRecordManager.this.callback != null) {
                        AudioRecordManager.this.callback.onRecordStop(recorder);
                    }
                    audioManager.abandonAudioFocus(this);
                }
            }
        };

        this.directory = directory;
        dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        this.callback = callback;

        ensureDirectory();
    }

    /**
     * Runs from the constructor and again before every recording, so a directory deleted between
     * recordings is created again.
     */
    private void ensureDirectory() {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Opens the file with a temporary MediaPlayer only to read its length, then releases it.
     * Returns 0 if there is no file, the file is missing, or MediaPlayer.create returns null for a
     * file it cannot play.
     */
    public synchronized int getDurationInMillis(Context context) {
        int duration = 0;

        if (file != null && file.exists()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        }

        return duration;
    }

    private void setupRecorder(Activity fragment) {
        recorder = new MediaRecorder();
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (AudioRecordManager.this.callback != null){
                    AudioRecordManager.this.callback.onRecordInfo(mr, what, extra);
                }
            }
        });
       prepareRecorder(fragment);

    }

    /**
     * Every step's exceptions are caught, so a stop after a failed start still clears the state.
     * The returned path comes from the last fileName, or is null if no recording was ever
     * prepared. The info listener is removed before release.
     */
    public synchronized String stopAudioRecord() {
        String path = stopRecorder();

        try {
            recorder.setOnInfoListener(null);
            recorder.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        recorder = null;
        recording = false;
        return path;
    }

    /**
     * getMaxAmplitude gives the peak since the previous call, so each poll covers only the time
     * since the last one. The peak is divided by 600 and then converted to decibels. Example:
     * 32767/600 = 54, and 20*log10(54) ≈ 34.6, truncated to 34. A quotient of 1 or less gives 0.
     */
    private double getAmplitudeDb() {
        double dbAmlitude = 0;
        if (recorder == null) {
            return dbAmlitude;
        }

        int amplitude = recorder.getMaxAmplitude() / 600;
        int dbInt;

        if (amplitude > 1) {
            dbInt = (int)(20*Math.log10(amplitude));
        } else {
            dbInt = 0;
        }
        dbAmlitude = dbInt;

        return dbAmlitude;
    }

    /**
     * Each 5 dB band above 10 adds one level. Example: a peak of 6000 gives 6000/600 = 10, which
     * is 20 dB, which is level 5. Values of 35 or more fall to 3, but a 16-bit peak tops out at 34
     * dB.
     */
    public int getBtsAudioAmpLitude(){
        double db = getAmplitudeDb();
        int btsampLitude;
        if (db < 10){
            btsampLitude = 2;
        }else if (db >= 10 && db < 15){
            btsampLitude = 3;
        }else if (db >= 15 && db < 20){
            btsampLitude = 4;
        }else if (db >= 20 && db < 25){
            btsampLitude = 5;
        }else if (db >= 25 && db < 30){
            btsampLitude = 6;
        }else if (db >= 30 && db < 35){
            btsampLitude = 7;
        }else{
            btsampLitude = 3;
        }

        return btsampLitude;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * True only when a file exists and is non-empty.
     */
    public boolean haveRecorded(){

        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * Each of the three stages has its own catch. A failure in configuration or prepare reports
     * onNormalException and returns, leaving recording false. The setters follow MediaRecorder's
     * required order: source, then format, then encoder, all before prepare.
     */
    private synchronized void prepareRecorder(Activity fragment) {
        String savePath;
        try {
            ensureDirectory();

            // fileName and file are set before any recorder call, so stopRecorder returns this
            // path even if a later step fails.
            fileName = dateFormat.format(new Date()) + ".amr";

            recorder.setAudioSource(AudioSource.MIC);
            recorder.setAudioEncodingBitRate(64*1024);
            recorder.setOutputFormat(OutputFormat.AMR_NB);
            recorder.setAudioEncoder(AudioEncoder.AMR_NB);
            // When the limit is reached the recorder stops by itself and onRecordInfo fires.
            recorder.setMaxDuration(Constant.RECORD_AUDIO_DURATION);
            file = new File(directory, fileName);
            savePath = file.getAbsolutePath();
            recorder.setOutputFile(savePath);
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    if (AudioRecordManager.this.callback != null){
                        AudioRecordManager.this.callback.onRecordError(mr, what, extra);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null){
                callback.onNormalException(e);
            }
            return;
        }
        try {
            recorder.prepare();
        } catch (Exception e) {
            if (callback != null){
                callback.onNormalException(e);
            }
            return;
        }
        try{
            audioManager = (AudioManager) fragment.getSystemService(Context.AUDIO_SERVICE);

            // Focus is requested only after prepare succeeds. If it is denied, the failure is only
            // logged: nothing starts and no callback fires.
            int audioFocusResult = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                startRecorder();
            } else {
                LogUtils.e("ReportJoey", "requestAudioFocus failed.");
            }
        }catch (Exception e){
            if (callback != null){
                callback.onNormalException(e);
            }
        }

    }

    /**
     * If start() throws, the exception reaches prepareRecorder's last catch before recording is
     * set or onRecordStart runs.
     */
    private void startRecorder() {
        recorder.start();
        recording = true;
        if (callback != null) {
            callback.onRecordStart(recorder);
        }
    }

    /**
     * stop() throws when too little data was captured, and that exception is dropped. reset and
     * abandonAudioFocus share one try, so an exception from reset skips giving up focus.
     */
    private synchronized String stopRecorder() {
        try {
            recorder.stop();
        }catch (Exception e){

        }
        try {
            recorder.reset();
            audioManager.abandonAudioFocus(focusListener);
        }catch (Exception e){

        }
        return fileName == null ? null : new File(directory, fileName).getAbsolutePath();
    }
}
