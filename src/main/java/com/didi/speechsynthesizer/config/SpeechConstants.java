package com.didi.speechsynthesizer.config;

/**
 * Where the speech synthesizer keeps its voice model.
 */
public class SpeechConstants {
    /** the model's folder, under the app's files folder */
    public static final String TTS_SPEECH_PATH = "tts_speech";
}
