/*
 * Small file-system helpers on plain paths: existence and size checks, recursive deletion, reading
 * a whole file into memory and writing files into a zip. Each method treats a null path as absent
 * and reports failure as false, 0 or null instead of throwing IOException.
 */
package com.didi.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file (or the folder with everything in it). */
    public static boolean delete(String path) {
        return path != null && deleteDir(new File(path));
    }

    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles can return null even for a directory, for example one that can't be read; then
        // only the folder's own delete is tried, and it fails while children remain.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty directories; a child
                // that can't be deleted is not reported, it only makes the final delete fail.
                deleteDir(child);
            }
        }
        return file.delete();
    }

    /** The file's size in bytes, 0 when there is none. */
    public static long getFileSize(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** The file's bytes, null when it can't be read. */
    public static byte[] readRandomByte(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A stream that ends before the length seen at the start, such as a file shrunk
                // while being read, gives null instead of a partly filled array.
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Zips the folder's files (not its sub-folders) into zipPath; the zip's path, or null. */
    public static String zipFile(String sourceDir, String zipPath) {
        File dir = sourceDir == null ? null : new File(sourceDir);
        // Only the folder's direct entries are listed; sub-folders among them are skipped by the
        // isFile check in the other overload.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? null : zipFile(files, zipPath);
    }

    /** Zips the files that exist into zipPath; the zip's path, or null when nothing was written. */
    public static String zipFile(File[] files, String zipPath) {
        if (files == null || zipPath == null) {
            return null;
        }
        ZipOutputStream out = null;
        int written = 0;
        try {
            File zip = new File(zipPath);
            if (zip.getParentFile() != null) {
                zip.getParentFile().mkdirs();
            }
            out = new ZipOutputStream(new FileOutputStream(zip));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Entries are named by file name only, so two files of the same name from
                // different folders clash; ZipOutputStream then throws a ZipException, an
                // IOException, and the method returns null.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    close(in);
                }
                out.closeEntry();
                written++;
            }
        } catch (IOException e) {
            close(out);
            // On any failure the stream is closed and the partial zip removed, so no truncated
            // archive is left at zipPath.
            new File(zipPath).delete();
            return null;
        }
        close(out);
        // Example: an array holding only folders or missing files writes no entry, so the empty
        // zip is deleted and null returned.
        if (written == 0) {
            new File(zipPath).delete();
            return null;
        }
        return zipPath;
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
