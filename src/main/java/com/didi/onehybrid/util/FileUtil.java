/*
 * Static file helpers. readBytes reads a whole file into memory, and the Base64 and text readers
 * decode its result, so all three give null for a missing or unreadable file. unzip writes entries
 * only inside the target directory, and deleteFile removes a whole tree depth first.
 */
package com.didi.onehybrid.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * The file's bytes as base64 without line breaks, or null when it cannot be read.
     */
    public static String Base64File(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The file decoded as UTF-8, or null when it cannot be read.
     */
    public static String readTextFile(File file) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            // UnsupportedEncodingException is an IOException, and every Java platform supports
            // UTF-8, so this catch only satisfies the compiler.
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readBytes(File file) {
        // A missing file or a directory gives null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Unpacks zip into dir. An entry whose path would leave dir makes the whole unzip fail.
     */
    public static void unzip(File zip, File dir) throws IOException {
        // The trailing separator makes the prefix test exact. With dir /d/a, the entry "../ab/x"
        // resolves to /d/ab/x, which does not start with "/d/a/", though it would pass a test
        // against "/d/a".
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    // Entries written before the rejected one stay in dir. ResBundle deletes
                    // modulePath when unzip throws.
                    throw new IOException("zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are created because a zip may list files without separate directory
                    // entries.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // ZipInputStream reports end of stream at the end of the current entry, so
                        // copy writes exactly one entry.
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
