/*
 * Reads audio in fixed chunks from a microphone or another configured source and feeds each chunk
 * to the native keyword detector until a word is found or a stop is requested. A "start" event
 * resets the detector, opens the input and submits this stream to a single-thread executor. "stop"
 * and "cancel" only raise a shared flag, and "cancel" also closes the microphone. On detection it
 * emits "data" with the word, and the read loop emits "stop-called" whenever it exits.
 */
package com.didi.speechwakeup.mic;

import android.util.AndroidRuntimeException;

import com.didi.speechmic.AbsEventStream;
import com.didi.speechmic.MicrophoneInputStream;
import com.didi.speechwakeup.kw.KwApiJni;
import com.didi.speechwakeup.utils.WakeUpLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EventStreamMic extends AbsEventStream {
    /**
     * Set on detection to the microphone's mills() minus the detector's start byte; it is static,
     * so the last detection from any instance wins.
     */
    public static long wakeUpLong = 0;
    byte[] buffer;
    InputStream input;
    private MicrophoneInputStream micStream;
    int sampleRate;
    /**
     * Static, so one stop or cancel halts the read loop of every instance.
     */
    static volatile boolean stopRequested = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void on(String name, JSONObject params, byte[] data, int offset, int length) throws Exception {
        if ("start".equals(name)) {
            stopRequested = false;
            int status = KwApiJni.startKwApi();
            // Any non-zero reset result aborts the start with a "#10002" message, which
            // EventManagerWp publishes as "wp.error".
            if (status != 0) {
                throw new Exception("#10002, wakeUp start failed" + ("WakeUpstart=" + status));
            }
            // "sample" arrives as a string; a missing value gives "", and Integer.valueOf then
            // throws NumberFormatException.
            this.sampleRate = Integer.valueOf(params.optString("sample")).intValue();
            // Closes the input from an earlier session before a new one is opened.
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.micStream = null;
            this.input = createMicrophoneInputStream(params);
            // micStream stays null for resource, asset or reflective inputs unless they return a
            // MicrophoneInputStream, so only microphone streams get a start byte on detection.
            if (this.input instanceof MicrophoneInputStream) {
                this.micStream = (MicrophoneInputStream) this.input;
            }
            this.buffer = new byte[3680];
            stopRequested = false;
            // The executor has one thread, so a task from a new start waits until the previous one
            // finishes.
            this.executor.execute(this);
        }
        if ("stop".equals(name)) {
            stopRequested = true;
        }
        if ("cancel".equals(name)) {
            stopRequested = true;
            // Only a MicrophoneInputStream is closed here; other input types stay open until the
            // next start.
            if (this.micStream != null) {
                this.micStream.close();
                this.micStream = null;
            }
        }
    }

    public InputStream createMicrophoneInputStream(JSONObject params) throws Exception {
        InputStream inputStream;
        InputStream inputStream2 = null;
        String inFile = params.optString("infile");
        try {
            // optString returns "" for an absent key, so a missing "infile" selects the live
            // microphone.
            if (inFile == null || "".equals(inFile) || "null".equals(inFile)) {
                inputStream2 = new MicrophoneInputStream(this.sampleRate);
                ((MicrophoneInputStream) inputStream2).reset();
                inputStream = inputStream2;
            } else if (inFile.startsWith("res://")) {
                String res = inFile.replaceFirst("res://", "").replaceFirst("/", "");
                inputStream = getClass().getResourceAsStream("/" + res);
            } else if (inFile.startsWith("asset://")) {
                String asset = inFile.replaceFirst("asset://", "").replaceFirst("/", "");
                inputStream = getClass().getResourceAsStream("/assets/" + asset);
            } else if (inFile.startsWith("#")) {
                // "#class.method(" names a static method that supplies the stream
                Pattern r = Pattern.compile("^#(.*)[#.](.*?)\\(");
                // The greedy first group takes everything up to the last "." or "#" before "(".
                // For example, "#com.example.Audio.open()" gives class "com.example.Audio" and
                // method "open", which must be public, static and take no arguments, and must
                // return an InputStream.
                Matcher m = r.matcher(inFile);
                if (m.find()) {
                    String pa = m.group(1);
                    String me = m.group(2);
                    try {
                        Class<?> pac = Class.forName(pa);
                        Method method = pac.getMethod(me, new Class[0]);
                        Object result = method.invoke(null, new Object[0]);
                        inputStream = (InputStream) result;
                    } catch (Exception e) {
                        throw new Exception("invoke " + inFile + " failed", e);
                    }
                } else {
                    // A "#" value that does not match the pattern returns null.
                    inputStream = inputStream2;
                }
            } else {
                // Any other value is treated as a file path; a missing file throws
                // FileNotFoundException out of start.
                inputStream2 = new MicrophoneInputStream(this.sampleRate, new FileInputStream(inFile));
                ((MicrophoneInputStream) inputStream2).reset();
                inputStream = inputStream2;
            }
            return inputStream;
        } catch (Exception e2) {
            throw e2;
        }
    }

    // Reads audio until a wake word is detected or a stop is requested.
    @Override
    public void exe() throws Exception {
        try {
            while (!stopRequested) {
                int off = 0;
                // Keeps reading until the whole buffer is filled, since read may return fewer
                // bytes than asked. A stop ends the fill early, and the chunk still goes to the
                // detector once.
                while (off < this.buffer.length && !stopRequested) {
                    int len = this.input.read(this.buffer, off, this.buffer.length - off);
                    // End of stream, such as the end of an input file, reads -1 and ends the loop
                    // through this exception.
                    if (len < 0) {
                        throw new IOException("mic err " + len);
                    }
                    off += len;
                }
                WakeUpLogger.logV("run--------");
                int status = KwApiJni.runKwApi(this.buffer, this.buffer.length);
                // A positive status marks a detection; zero or a negative value means the loop
                // keeps listening.
                if (status > 0) {
                    if (this.micStream != null) {
                        int start = KwApiJni.getStartbyte();
                        // A start byte of -1 means no offset is known, so the microphone stream is
                        // left unchanged.
                        if (start != -1) {
                            WakeUpLogger.logE("wakeup start====" + start);
                            this.micStream.setStartByte(start);
                            wakeUpLong = this.micStream.mills() - start;
                        }
                    }
                    // The word is a fixed string, not one read from the detector; SpeechWakeUp
                    // reads it from "word" when the event arrives as "wp.data".
                    send("data", new JSONObject().put("word", "\u6ef4\u6ef4\u4f60\u597d"));
                    KwApiJni.resetKwApi();
                    // Only one detection is made per start: after the reset the loop ends, and a
                    // new "start" is needed.
                    break;
                }
            }
        } catch (Throwable th) {
            try {
                // "stop-called" is sent on the failure path too, before the original error is
                // rethrown.
                send("stop-called");
            } catch (IOException e) {
                throw new AndroidRuntimeException("");
            }
            throw th;
        }
        try {
            send("stop-called");
        } catch (IOException e2) {
            throw new AndroidRuntimeException("");
        }
    }
}
