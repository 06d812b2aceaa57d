/*
 * Wraps a log file in a buffered stream that absorbs I/O errors instead of throwing them from
 * write or flush. A failed write or flush marks the stream closed and starts a BackoffTimer. Later
 * write calls reopen the file in append mode once the timer allows it. A successful write or flush
 * drops the timer, so the next failure starts again from the shortest wait.
 */
package com.didi.sdk.logging.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

class ResilientFileOutputStream extends OutputStream {

    private BackoffTimer backoff;

    public ResilientFileOutputStream(File file, boolean append) throws FileNotFoundException {
        this.file = file;
        this.fileStream = new FileOutputStream(file, append);
        this.buffered = new BufferedOutputStream(this.fileStream);
        this.open = true;
    }

    /**
     * The stream is in backoff only when a timer exists and the stream is marked closed.
     */
    private boolean isInBackoff() {
        return ((this.backoff != null) && (!(this.open)));
    }

    public void write(byte[] b, int off, int len) {
        if (isInBackoff()) {
            // During backoff the call writes nothing and the passed bytes are dropped; it only
            // reopens once the timer's window has passed. The windows grow fourfold from 20 ms
            // (20, 80, 320 and so on) up to MAX_DELAY.
            if (!(this.backoff.isBlocked()))
                reopen();
        } else
            try {
                this.buffered.write(b, off, len);
                // Success clears any timer, so a later failure waits only the initial delay again.
                resetBackoff();
            } catch (IOException ioex) {
                enterBackoff(ioex);
            }
    }

    public void write(int b) {
        if (isInBackoff()) {
            if (!(this.backoff.isBlocked()))
                reopen();
        } else
            try {
                this.buffered.write(b);
                resetBackoff();
            } catch (IOException ioex) {
                enterBackoff(ioex);
            }
    }

    public void flush() {
        if (this.buffered != null)
            try {
                this.buffered.flush();
                // A successful flush also clears the timer.
                resetBackoff();
            } catch (IOException ioex) {
                enterBackoff(ioex);
            }
    }

    public FileChannel getChannel() {
        return ((this.buffered == null) ? null : this.fileStream.getChannel());
    }

    protected boolean open;
    private File file;
    private FileOutputStream fileStream;
    protected OutputStream buffered;

    public File getFile() {
        return this.file;
    }

    String describe() {
        return "mFile [" + this.file + "]";
    }

    OutputStream reopenStream() throws IOException {
        // Opens in append mode, so reopening after a failure does not truncate what was already
        // written.
        this.fileStream = new FileOutputStream(this.file, true);
        return new BufferedOutputStream(this.fileStream);
    }

    private void resetBackoff() {
        if (this.backoff != null)
            this.backoff = null;
    }

    void enterBackoff(IOException e) {
        this.open = false;
        // An existing timer is kept, so repeated failures keep its growing delay instead of
        // restarting at 20 ms.
        if (this.backoff == null)
            this.backoff = new BackoffTimer();
    }

    @Override
    public void close() throws IOException {
        if (this.buffered != null)
            this.buffered.close();
    }

    void reopen() {
        try {
            // Errors while closing are ignored, because the old stream is replaced anyway.
            close();
        } catch (IOException e) {
        }

        try {
            this.buffered = reopenStream();
            // If opening fails, open stays false and the timer stays, so the next unblocked write
            // tries again.
            this.open = true;
        } catch (IOException e) {
        }
    }
}
