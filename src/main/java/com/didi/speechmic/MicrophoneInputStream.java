package com.didi.speechmic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.didi.speech.audio.config.ApolloConfig;
import com.didi.speechmic.util.AudioTagUtils;
import com.didi.speechmic.util.MicLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 16-bit mono PCM from the microphone, or from a given stream (a file) in its place.
 *
 * The microphone is one device shared by every stream made without a source: it records on its
 * own thread into a history of the last HISTORY_BYTES, and each stream reads its own way through
 * that history. So the wake-up and the recognition after it hear the same audio: when the wake-up
 * finds the key word it marks where the word began (setStartByte), and the streams made next start
 * reading there, key word included. reset() drops that mark and moves a stream to the live audio.
 * The device stops when it has been closed as often as signUsingCount last said it is used (once
 * unless told otherwise).
 */
public class MicrophoneInputStream extends InputStream {
    static final int HISTORY_BYTES = 32 * 1000 * 30;
    private static final int CHUNK_BYTES = 640;

    private static final Object LOCK = new Object();
    private static final byte[] history = new byte[HISTORY_BYTES];
    /** bytes recorded since the device opened; history holds the last HISTORY_BYTES of them */
    private static long recorded;
    private static long replayFrom = -1;
    private static int usingCount = 1;
    private static AudioRecord audioRecord;
    private static Thread recordThread;
    private static volatile IOException deviceError;

    private final int sampleRate;
    private final InputStream source;
    private long position;
    private long origin;
    private int startByte = -1;
    private boolean closed;

    /**
     * Reads the microphone; throws when the device cannot record.
     */
    public MicrophoneInputStream(int sampleRate) throws IOException {
        this.sampleRate = sampleRate;
        this.source = null;
        synchronized (LOCK) {
            openDevice(sampleRate);
            position = (replayFrom >= 0 && replayFrom >= recorded - HISTORY_BYTES) ? replayFrom : recorded;
            origin = position;
        }
    }

    /**
     * Reads source in place of the microphone.
     */
    public MicrophoneInputStream(int sampleRate, InputStream source) {
        this.sampleRate = sampleRate;
        this.source = source;
    }

    /**
     * How many closes stop the shared microphone.
     */
    public static void signUsingCount(int count) {
        synchronized (LOCK) {
            usingCount = count;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Starts over at the live audio: the counts restart and the key word mark is dropped.
     */
    @Override
    public void reset() throws IOException {
        synchronized (LOCK) {
            if (source == null) {
                position = recorded;
                replayFrom = -1;
            }
            origin = position;
            startByte = -1;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int read = read(one, 0, 1);
        return read <= 0 ? -1 : one[0] & 0xff;
    }

    /**
     * Waits until audio is there; -1 once this stream or the device is closed.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            return -1;
        }
        if (source != null) {
            int read = source.read(buffer, offset, length);
            if (read > 0) {
                position += read;
            }
            return read;
        }
        synchronized (LOCK) {
            while (!closed && deviceError == null && audioRecord != null && recorded <= position) {
                try {
                    LOCK.wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted while recording");
                }
            }
            if (closed) {
                return -1;
            }
            if (deviceError != null) {
                throw deviceError;
            }
            if (recorded <= position) {
                // the device was closed by its other users: no more audio comes
                return -1;
            }
            // audio older than the history is lost: go on from the oldest still kept
            position = Math.max(position, recorded - HISTORY_BYTES);
            int count = (int) Math.min(length, recorded - position);
            copyFromHistory(position, buffer, offset, count);
            position += count;
            return count;
        }
    }

    /**
     * Marks where the key word began: start bytes after this stream's reset.
     */
    public void setStartByte(int start) {
        synchronized (LOCK) {
            startByte = start;
            if (source == null) {
                replayFrom = origin + start;
            }
        }
    }

    public int getStartByte() {
        return startByte;
    }

    /**
     * How much audio this stream has read since its reset, in bytes (32 to the millisecond at
     * 16 kHz).
     */
    public long mills() {
        return position - origin;
    }

    /**
     * Whether the audio from this stream's place to now is too quiet to recognise: fewer than
     * maxPeakNum samples above maxPeakValue (both from the peak toggle). False unless check is
     * asked for or when there is nothing to look at.
     */
    public boolean isSmallAudio(boolean check) {
        if (!check || source != null) {
            return false;
        }
        byte[] audio;
        synchronized (LOCK) {
            long from = Math.max(position, recorded - HISTORY_BYTES);
            int count = (int) ((recorded - from) & ~1L);
            audio = new byte[count];
            copyFromHistory(from, audio, 0, count);
        }
        int peakValue = ApolloConfig.getParam2(AudioTagUtils.ANDROID_AUDIO_PEAK_PARAM_SHARE_TOGGLE,
                AudioTagUtils.maxPeakValue, 2000);
        int peakNum = ApolloConfig.getParam2(AudioTagUtils.ANDROID_AUDIO_PEAK_PARAM_SHARE_TOGGLE,
                AudioTagUtils.maxPeakNum, 50);
        return AudioTagUtils.getSmallSpeech(audio, audio.length, peakValue, peakNum) == 1;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        if (source != null) {
            source.close();
            return;
        }
        synchronized (LOCK) {
            usingCount--;
            LOCK.notifyAll();
            if (usingCount <= 0) {
                closeDevice();
            }
        }
    }

    private static void copyFromHistory(long from, byte[] buffer, int offset, int count) {
        int index = (int) (from % HISTORY_BYTES);
        int head = Math.min(count, HISTORY_BYTES - index);
        System.arraycopy(history, index, buffer, offset, head);
        System.arraycopy(history, 0, buffer, offset + head, count - head);
    }

    private static void openDevice(int sampleRate) throws IOException {
        if (audioRecord != null) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, CHUNK_BYTES * 8));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("audioRecord init failed");
        }
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            throw new IOException("audioRecord start failed");
        }
        audioRecord = record;
        recorded = 0;
        replayFrom = -1;
        usingCount = 1;
        deviceError = null;
        final AudioRecord device = record;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(device);
            }
        }, "speech-mic");
        recordThread.start();
        MicLogger.logD("microphone opened at " + sampleRate + " Hz");
    }

    private static void record(AudioRecord device) {
        byte[] chunk = new byte[CHUNK_BYTES];
        while (true) {
            synchronized (LOCK) {
                if (audioRecord != device) {
                    return;
                }
            }
            int read = device.read(chunk, 0, chunk.length);
            synchronized (LOCK) {
                if (audioRecord != device) {
                    return;
                }
                if (read < 0) {
                    deviceError = new IOException("audioRecord read failed: " + read);
                    LOCK.notifyAll();
                    return;
                }
                for (int i = 0; i < read; i++) {
                    history[(int) ((recorded + i) % HISTORY_BYTES)] = chunk[i];
                }
                recorded += read;
                LOCK.notifyAll();
            }
            if (read == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void closeDevice() {
        AudioRecord device = audioRecord;
        audioRecord = null;
        recordThread = null;
        if (device != null) {
            try {
                device.stop();
            } catch (IllegalStateException e) {
                // never started: nothing to stop
            }
            device.release();
            MicLogger.logD("microphone closed");
        }
    }
}
