/*
 * Fixed-size circular byte buffer exposed as one OutputStream and one InputStream, acting as an
 * in-process pipe between a writer thread and a reader thread. writePos and readPos count every
 * byte ever written or read and only grow; the array index is each count modulo the buffer length.
 * Both counts change only under the object's monitor. Closing the output marks the pipe closed.
 */
package com.didi.speech.audio;

import com.didi.speech.asr.AsrMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class RingBufferStream
{
    private byte[] buffer;

    private volatile int writePos;

    private volatile int readPos;

    private volatile boolean closed;

    OutputStream output;

    InputStream input;

    public RingBufferStream(int size)
    {
        buffer = new byte[size];
    }

    public void clear()
    {
        // Zeroes the contents only; writePos and readPos keep their values.
        Arrays.fill(buffer, (byte) 0);
    }

    private void write2(byte[] bytes, int off, int len)
    {
        synchronized (this)
        {
            // head is the part that fits before the array end and tail is the part that wraps to
            // index 0; e.g. length 10, writePos 8, len 5 gives head 2 at indexes 8–9, tail 3 at
            // 0–2, and writePos 13.
            int head = Math.min(len, buffer.length - writePos % buffer.length);
            int tail = len - head;
            if (head > 0)
            {
                System.arraycopy(bytes, off, buffer, writePos % buffer.length,
                        head);
                writePos += head;
            }
            if (tail > 0)
            {
                System.arraycopy(bytes, off + head, buffer, 0, tail);
                writePos += tail;
            }
        }
    }

    private int read2(byte[] buffer, int off, int len)
    {
        int readed = 0;
        synchronized (this)
        {
            if (writePos >= readPos)
            {
                // Limited to unread bytes, so an empty pipe returns 0 immediately instead of
                // blocking.
                int avail = Math.min(len, writePos - readPos);
                for (int i = 0; i < avail; i++)
                    buffer[off + i] = this.buffer[readPos++ % this.buffer.length];
                if (avail > 0)
                {
                    readed += avail;
                }
            }
        }
        return readed;
    }

    public OutputStream getOutputStream()
    {
        synchronized (this)
        {
            // Created once lazily; every call returns the same instance.
            if (output == null)
            {
                output = new OutputStream()
                {
                    @Override
                    public void write(int oneByte) throws IOException
                    {
                        // Only the array form is supported; callers must write whole chunks.
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void write(byte[] buffer, int offset, int count) throws IOException
                    {
                        if (closed)
                            throw new IOException(AsrMessages
                                    .getMessage(AsrMessages.MessageKey.STREAM_CLOSED));
                        write2(buffer, offset, count);
                    }

                    @Override
                    public void close() throws IOException
                    {
                        super.close();
                        closed = true;
                    }
                };
            }
            return output;
        }
    }

    public InputStream getInputStream()
    {
        synchronized (this)
        {
            if (input == null)
            {
                input = new InputStream()
                {
                    @Override
                    public int read() throws IOException
                    {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public int read(byte[] buffer, int offset, int byteCount) throws IOException
                    {
                        int read = read2(buffer, offset, byteCount);
                        // -1 is returned only when the pipe is closed and drained, so bytes
                        // written before close are still delivered.
                        if (closed && read == 0)
                        {
                            return -1;
                        }
                        else
                        {
                            return read;
                        }
                    }
                };
            }
            return input;
        }
    }

}
