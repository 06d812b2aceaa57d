/*
 * Plays the login click sound through a SoundPool. The single instance is itself a Thread: onStart
 * stores a context and starts it once, run loads the sound and sets loaded, and playMustSound
 * plays only after that and only when the stored sound switch is on.
 */
package com.didi.one.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.didi.one.login.publiclib.R;

/**
 * sound engine
 */
public class LoginSoundEngine extends Thread {

    /**
     * Cache of the holder's instance; onDestroy clears only this field, so the next getInstance
     * returns the same object again.
     */
    private static LoginSoundEngine instance;
    private static String TAG = "LoginSoundEngine";
    private SoundPool soundPool;
    /**
     * Maps raw resource ids to SoundPool sample ids.
     */
    private SparseIntArray soundMap = new SparseIntArray();
    private boolean loaded = false;
    private Context context;

    private LoginSoundEngine() {

    }

    public static LoginSoundEngine getInstance() {
        if (instance == null) {
            instance = SingletonHolder2.INSTANCE;
        }
        return instance;
    }

    public void onStart(Context context) {
        if (!loaded && context != null) {
            this.context = context;
            // A Thread can start only once; after the first start its state is no longer NEW, so
            // repeated onStart calls don't restart it.
            if (getState() == State.NEW) {
                start();
            }
        }
    }

    public void onDestroy() {
        instance = null;
    }

    private void loadSounds(Context context) {
        // At most two streams at once on AudioManager.STREAM_MUSIC.
        this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Only the click sound is loaded, so other resource ids are absent from soundMap.
        this.soundMap.put(R.raw.one_login_base_sound_sfx_click,
                this.soundPool.load(context, R.raw.one_login_base_sound_sfx_click, 1));

    }

    public void playMustSound(int soundResId) {
        // context is set only by onStart, so onStart must have run first; the switch counts as on
        // when it was never stored.
        SharedPreferences prefs = context.getSharedPreferences("imconfig",
                Context.MODE_PRIVATE);
        boolean switchOn = prefs.getBoolean("switch_state", true);
        Log.i(TAG, "THE BUG HAS REPAIRED");
        if (loaded && switchOn) {
            float volume = getVolume();
            // SparseIntArray.get returns 0 for an unknown id; the sound plays at priority 1, with
            // no loop and at normal rate.
            soundPool.play(soundMap.get(soundResId), volume, volume, 1, 0, 1.0f);

        }
    }

    private float getVolume() {
        float volume = 0;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE:
                case AudioManager.RINGER_MODE_SILENT:
                    volume = 0;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    // Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47;
                    // silent and vibrate modes give 0, as does a null context.
                    volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    break;
                default:
                    break;
            }
        }
        return volume;
    }

    @Override
    public void run() {
        // Runs on this thread, off the caller's; loaded becomes true once loadSounds has returned.
        this.loadSounds(context);
        loaded = true;
    }

    static class SingletonHolder2 {
        private static final LoginSoundEngine INSTANCE = new LoginSoundEngine();
    }

}
