/*
 * Copies audio from a source stream into an in-memory ring buffer on one background worker, and
 * lets a consumer read it back through read(). The constructor wires both ends of the ring buffer,
 * submits itself to a one-thread executor and shuts the executor down, so the executor takes no
 * further tasks. run() moves 320-byte chunks until stop() is called or the source ends. It closes
 * the sink in finally, so readers then reach end of stream. Any exception in run() is kept in
 * lastError and rethrown to the next reader.
 */
package com.didi.speech.audio;

import android.os.SystemClock;

import com.didi.speech.android.CFun;
import com.didi.speech.asr.AsrLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioFeeder implements Runnable
{
    /**
     * Written only by the worker in run() and read by callers of read().
     */
    private RingBufferStream pipe
            = new RingBufferStream(1920000);

    private ExecutorService executor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10));

    private InputStream source;

    private OutputStream sink;

    private InputStream pipeInput;

    private volatile boolean stopped;

    private volatile Exception lastError;

    public AudioFeeder(InputStream source)
    {
        pipe.clear();
        this.source = source;
        this.sink = pipe.getOutputStream();
        this.pipeInput = pipe.getInputStream();
        this.stopped = false;
        this.executor.submit(this);
        // The task already submitted still runs; shutdown only stops new submissions and lets the
        // thread end after run() returns.
        this.executor.shutdown();
    }

    public void stop()
    {
        stopped = true;
    }

    public int read(byte[] buffer, int offset, int byteCount) throws Exception
    {
        if (lastError != null)
        {
            throw lastError;
        }
        int read = CFun.readFully(pipeInput, buffer, offset, byteCount);
        // Checked again after reading, so an error the worker records during the read is reported
        // instead of the count.
        if (lastError != null)
        {
            throw lastError;
        }
        return read;
    }

    @Override
    public final void run()
    {
        try
        {
            AsrLogger.d("RecordAudioGet", "begin to get audio data");
            byte[] buffer = new byte[320];
            while (!stopped)
            {
                int read = source.read(buffer, 0, buffer.length);
                // A positive count is forwarded, a negative one means the source ended, and zero
                // waits 5 ms so the loop does not spin.
                if (read > 0)
                {
                    sink.write(buffer, 0, read);
                }
                else if (read < 0)
                {
                    break;
                }
                else
                {
                    SystemClock.sleep(5);
                }
            }
        }
        catch (Exception e)
        {
            lastError = e;
            AsrLogger.logD("audio  exception");
        }
        finally
        {
            try
            {
                // Closing the sink makes the pipe's input return -1 once its remaining bytes are
                // drained.
                stopped = true;
                sink.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
