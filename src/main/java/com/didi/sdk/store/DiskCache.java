package com.didi.sdk.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One store's files: each key's bytes in its own file under files/store/NAME/ of the app's
 * private storage. A write goes to a temporary file that then replaces the old one.
 */
public class DiskCache {

    /** What is kept for one key: its bytes, null when nothing is kept. */
    public static class DEntry {
        public byte[] data;

        public DEntry() {
        }

        public DEntry(byte[] data) {
            this.data = data;
        }
    }

    private final File dir;

    public DiskCache(Context context, String name) {
        dir = new File(new File(context.getFilesDir(), "store"), fileName(name));
    }

    private static String fileName(String key) {
        try {
            return URLEncoder.encode(key == null ? "" : key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private File file(String key) {
        return new File(dir, fileName(key));
    }

    /** The entry of the key; its data is null when nothing is kept or the file can't be read. */
    public synchronized DEntry get(String key) {
        DEntry entry = new DEntry();
        File file = file(key);
        if (!file.isFile()) {
            return entry;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            entry.data = read == data.length ? data : null;
        } catch (IOException e) {
            entry.data = null;
        } finally {
            close(in);
        }
        return entry;
    }

    /** Keeps the entry's bytes (an entry without data removes the key); false when writing fails. */
    public synchronized boolean put(String key, DEntry entry) {
        if (entry == null || entry.data == null) {
            remove(key);
            return true;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File target = file(key);
        File temp = new File(dir, target.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(entry.data);
            out.getFD().sync();
        } catch (IOException e) {
            close(out);
            temp.delete();
            return false;
        }
        close(out);
        return temp.renameTo(target);
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    /** Removes every key. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
