/*
 * Process-wide writer that stores log lines as encrypted records. The first write() opens the
 * active file named by a SizeAndTimeBasedRollingPolicy and starts one daemon thread; callers then
 * only queue lines, and that thread takes them in order, asks the policy whether to roll, and
 * appends each as a 4-byte big-endian length plus its AES/CBC ciphertext.
 */
package com.didi.sdk.logging.file;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class LogFileWriter {

    final WriterThread writerThread = new WriterThread();
    private final Object rolloverLock = new Object();
    private final Object initLock = new Object();

    OutputStream outputStream;
    private File activeFile;

    private volatile boolean opened = false;
    /**
     * Holds at most 30 lines; put() in write blocks callers while the disk thread lags.
     */
    final BlockingQueue<String> pendingLines = new ArrayBlockingQueue<String>(30);
    private final AbstractRollingPolicy rollingPolicy = new SizeAndTimeBasedRollingPolicy();

    private static class InstanceHolder {
        private static final LogFileWriter INSTANCE = new LogFileWriter();
    }

    public static LogFileWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogFileWriter() {
    }

    public void write(String line) {
        // initLock ensures only one caller runs open() even when several threads log their first
        // line at once.
        synchronized(initLock) {
            if (!opened) {
                open();
            }
        }

        try {
            pendingLines.put(line);
        } catch (InterruptedException e) {

        }

    }

    private void open() {
        // opened is set first because the writer loop runs only while it is true; if openFile
        // fails, lines are dropped until a rollover opens a file.
        opened = true;
        rollingPolicy.setDateInCurrentPeriod(System.currentTimeMillis());
        activeFile = new File(rollingPolicy.getActiveFile());
        try {
            openFile(activeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startWriterThread();
    }

    /**
     * 以守护线程方式启动写线程
     */
    private void startWriterThread() {
        writerThread.setDaemon(true);
        writerThread.start();
    }

    private void writeLine(String line) {
        // The policy's first call always returns true, so the first line reopens the file.
        if (rollingPolicy.isTriggeringEvent(activeFile)) {
            rollOver();
        }
        try {
            encryptAndWrite(line);
        } catch (IOException e) {
            // A failed write stops the run loop after this line, and the next write() call runs
            // open() again.
            opened = false;
        }
    }

    private void rollOver() {
        synchronized (rolloverLock) {
            // Order: close the current stream, let the policy run its retention step, then read
            // the path, which reflects the counter or date the policy changed in
            // isTriggeringEvent.
            closeStream();
            rollingPolicy.rollover();
            activeFile = new File(rollingPolicy.getActiveFile());

            try {
                openFile(activeFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openFile(File file) throws IOException {
        synchronized (rolloverLock) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Opened in append mode, so restarting in the same period continues the latest
            // existing file.
            outputStream = new ResilientFileOutputStream(file, true);
        }
    }

    private void encryptAndWrite(String data) throws IOException {
        // A null stream, empty text and lines over 10240 chars are dropped without writing.
        if (null == outputStream || TextUtils.isEmpty(data) || data.length() > 10 * 1024) {
            return;
        }

        AesCipher aesCipher = new AesCipher("LOG_KEY_PLACEHLD");
        // Uses the platform default charset; an OutOfMemoryError while encoding returns null and
        // drops the line.
        byte[] originBytes = toBytes(data + "\n");
        if (null == originBytes || originBytes.length == 0) {
            return;
        }

        byte[] encryptBytes = aesCipher.encrypt(originBytes);
        if (null == encryptBytes || encryptBytes.length == 0) {
            return;
        }

        // Example: a 6-byte line pads to one 16-byte AES block, so the record is 00 00 00 10
        // followed by 16 bytes; readers use the prefix to split records.
        writeLength(encryptBytes.length);// 写入加密块字节数
        outputStream.write(encryptBytes);// 写入log正文
        outputStream.flush();
    }

    private final void writeLength(int length) throws IOException {
        // Big-endian: length 300 is written as bytes 0, 0, 1, 44.
        outputStream.write((length >>> 24) & 0xFF);
        outputStream.write((length >>> 16) & 0xFF);
        outputStream.write((length >>>  8) & 0xFF);
        outputStream.write((length >>>  0) & 0xFF);
    }

    private byte[] toBytes(String s) {
        try {
            return s.getBytes();
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将日志写到磁盘的线程
     */
    class WriterThread extends Thread {
        @Override
        public void run() {
            while (opened) {
                try {
                    String line = pendingLines.take();
                    if (!TextUtils.isEmpty(line)) {
                        writeLine(line);
                    }
                } catch (InterruptedException e) {
                    opened = false;
                }
            }
        }
    }

    static final class AesCipher {

        private final SecretKeySpec key;
        private final IvParameterSpec iv;

        /**
         * The key is the first 16 bytes of the string's default-charset encoding, zero-padded if
         * shorter; the IV is built from all of those bytes.
         */
        public AesCipher(String key) {
            byte[] keyBytes = key.getBytes();
            byte[] k = new byte[16];
            System.arraycopy(keyBytes, 0, k, 0, Math.min(k.length, keyBytes.length));
            this.key = new SecretKeySpec(k, "AES");
            this.iv = new IvParameterSpec(keyBytes);
        }

        public byte[] encrypt(byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any cipher failure the input comes back unencrypted, so such a record holds
            // plaintext behind its length prefix.
            return data;
        }

        public byte[] decrypt(byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

}
