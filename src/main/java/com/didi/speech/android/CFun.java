package com.didi.speech.android;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte helpers of the audio path.
 */
public class CFun {
    /**
     * Reads len bytes, waiting while the stream has nothing yet (read returns 0). A stream that
     * ends first gives what was read (a short count); one that had ended already throws
     * EOFException.
     */
    public static int readFully(InputStream in, byte[] buffer, int offset, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int read = in.read(buffer, offset + total, len - total);
            if (read < 0) {
                if (total > 0) {
                    return total;
                }
                throw new EOFException("audio ended");
            }
            if (read == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted while reading audio");
                }
            }
            total += read;
        }
        return total;
    }

    /**
     * 16-bit little-endian PCM bytes as samples; an odd last byte is dropped.
     */
    public static short[] byteToShortArray(byte[] bytes) {
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }
}
