/*
 * Passes raw PCM audio from the wrapped stream through a native voice-activity detector and
 * returns the detector's feedback data as this stream's bytes. Each refill reads 1024 bytes and
 * converts them to 16-bit samples. It feeds and runs the detector, queues state changes for
 * pollState(), and drains all feedback into outBuffer. read() serves from outBuffer and refills
 * only when it is empty. The constructor must set detector parameters before anInit, and detector
 * errors become IOExceptions.
 */
package com.didi.speech.audio;

import com.didi.speech.android.CFun;
import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.AsrMessages;
import com.didi.speech.asr.vadJni;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VadFilterInputStream extends FilterInputStream
{
    public enum VadState
    {
        DEFAULT, READY, BEGIN, END;
    }

    /**
     * Stays Long.MAX_VALUE while more audio may follow; detector status 2 sets it to 0 so read()
     * answers -1 once output is empty.
     */
    private volatile long eofMarker = Long.MAX_VALUE;

    /**
     * Filled by processFrame() and drained by pollState().
     */
    private final LinkedList<VadState> events;

    private final byte[] feedbackBuffer = new byte[163840];

    /**
     * Ten feedback buffers large, since one refill may collect several feedback chunks.
     */
    private final ByteBuffer outBuffer = ByteBuffer
            .allocate(this.feedbackBuffer.length * 10);

    private volatile boolean closed;
    private final vadJni vad;

    /**
     * MIN_VALUE means no detection has run yet, which lets the first frame produce READY or BEGIN.
     */
    private int lastDetect = Integer.MIN_VALUE;

    private final int mode = 0;

    public VadFilterInputStream(JSONObject param, InputStream in)
            throws IOException
    {
        super(in);

        this.events = new LinkedList<VadState>();

        // Flipping an empty buffer sets its limit to 0, so the first read() finds nothing
        // remaining and triggers processFrame().
        outBuffer.flip();

        vad = new vadJni();
        int errCode = 0;

        int sample = param.optInt("sample", 16000);

        // The detector is reset first, then configured, then initialised with anInit().
        vad.anExit();
        closed = false;
        //设置参数
        try
        {
            // The sample rate is stored as param_13 so the loop below sends it as parameter 13.
            param.put("param_" + "13", sample);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        int paramSize = param.length() + 1;
        // Indexes 1 to param.length() are tried; a missing key throws JSONException and is
        // skipped, a "null" value is skipped, and a present value must be an Integer for the cast.
        for (int index = 1; index < paramSize; index++)
        {
            try
            {
                Object value = param.get("param_" + index);
                if (value != null && !"null".equals(value.toString()))
                {
                    errCode = vad.anSetParam(index, (int) value);
                    if (errCode != 0)
                    {
                        throw new IOException(AsrMessages
                                .getMessage(AsrMessages.MessageKey.VAD_SET_PARAM_FAILED + index));
                    }

                }
            }
            catch (JSONException e)
            {
            }
        }

        vad.anInit();
        AsrLogger.d("VadFilterInputStream", "vad initialed");
    }

    public VadState pollState()
    {
        // Returns DEFAULT rather than null when no transition is queued.
        VadState pollFirst = events.poll();
        if (pollFirst == null)
        {
            pollFirst = VadState.DEFAULT;
        }

        return pollFirst;
    }

    @Override
    public void close() throws IOException
    {
        super.close();
        synchronized (this)
        {
            if (!closed)
            {
                AsrLogger.d("VadFilterInputStream", "in will closed");
                in.close();
                closed = true;
            }
        }
        AsrLogger.d("VadFilterInputStream", "vad closed");

    }

    @Override
    public int read() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException
    {
        // Refills only after every byte of the previous output has been consumed.
        if (!outBuffer.hasRemaining())
        {
            processFrame();
        }
        if (outBuffer.hasRemaining())
        {
            int read = Math.min(byteCount, outBuffer.remaining());
            this.outBuffer.get(buffer, offset, read);
            return read;
        }
        else
        {
            // 0 means this frame gave no output and the caller should read again; -1 comes only
            // after end of speech.
            return eofMarker > 0 ? 0 : -1;
        }
    }

    final byte[] readBuffer = new byte[1024];

    private void processFrame() throws IOException
    {
        // Zeroed so that any bytes this read leaves unfilled are silence, not the previous frame's
        // audio.
        Arrays.fill(readBuffer, (byte) 0);
        try
        {
            CFun.readFully(in, readBuffer, 0, readBuffer.length);
            short[] inBuffer = CFun.byteToShortArray(readBuffer);
            int ret = vad.anSendData(inBuffer, inBuffer.length);
            if (ret < 0)
            {
                throw new IOException(
                        AsrMessages.getMessage(AsrMessages.MessageKey.VAD_SEND_DATA_FAILED));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // reading failed: send an empty frame to the VAD
            int ret = vad.anSendData(null, 0);
            if (ret < 0)
            {
                throw new IOException(
                        AsrMessages.getMessage(AsrMessages.MessageKey.VAD_SEND_DATA_FAILED));
            }
        }


        int status = vad.anDetect();

        if (status < 0)
        {
            throw new IOException(AsrMessages
                    .getMessage(AsrMessages.MessageKey.VAD_DETECT_FAILED + status));
        }
        else
        {
            // 0 and 1 pass through, 2 marks end of input, and 3 or higher are errors.
            switch (status)
            {
                case 2:
                    eofMarker = 0;
                    break;
                case 3:
                    throw new IOException(
                            AsrMessages.getMessage(AsrMessages.MessageKey.VAD_DETECT_STATUS_3));
                case 4:
                    throw new IOException(
                            AsrMessages.getMessage(AsrMessages.MessageKey.VAD_DETECT_STATUS_4));
                case 5:
                    throw new IOException(
                            AsrMessages.getMessage(AsrMessages.MessageKey.VAD_DETECT_STATUS_5));
                default:
                    if (status > 2)
                    {
                        throw new IOException(
                                AsrMessages.getMessage(AsrMessages.MessageKey.VAD_DETECT_STATUS_OTHER));
                    }
            }
        }

        VadState state = null;

        // First frame with status 0 gives READY, status 1 after 0 or on the first frame gives
        // BEGIN, and status 2 after 1 gives END; e.g. statuses 0,0,1,1,2 queue READY, BEGIN, END.
        if (lastDetect == Integer.MIN_VALUE && status == 0)
        {
            state = VadState.READY;
        }
        else if ((lastDetect == 0 || lastDetect == Integer.MIN_VALUE)
                && 1 == status)
        {
            state = VadState.BEGIN;
        }
        else if (lastDetect == 1 && 2 == status)
        {
            state = VadState.END;
        }
        if (state != null)
        {
            events.offer(state);
        }
        lastDetect = status;

        // Cleared for writing, filled with every pending feedback chunk in order, then flipped so
        // reads start at position 0.
        outBuffer.clear();
        while (true)
        {
            int feedbackDataLength = vad.anGetFeedbackData(feedbackBuffer,
                    feedbackBuffer.length);
            if (feedbackDataLength < 0)
            {
                throw new IOException(AsrMessages
                        .getMessage(AsrMessages.MessageKey.VAD_FEEDBACK_FAILED + feedbackDataLength));
            }
            // A length of 0 means the detector has no more feedback for this frame.
            if (feedbackDataLength == 0)
            {
                break;
            }
            else
            {
                this.outBuffer.put(feedbackBuffer, 0, feedbackDataLength);
            }
        }
        outBuffer.flip();
    }
}
