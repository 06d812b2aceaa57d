/*
 * File helpers for the patch code: recursive delete, filtered unzip, whole-file read and write,
 * reading one jar entry into memory, and packing a folder's top-level files into a jar. Each
 * method that opens a stream closes it in a finally block. Every copy goes through one 8 KB loop
 * that reads until the end of the stream.
 */
package com.didi.easypatch.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Chooses, by entry name, which entries of a zip to unpack.
     */
    public interface UnZipFilter {
        boolean filter(String fileName);
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteFile(File file) {
        // Null or absent files are a quiet no-op. Children go first because a directory can only
        // be deleted once it is empty.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks the entries the filter takes, keeping their paths under targetDir; an entry that
     * would leave targetDir makes it throw.
     */
    public static void unzip(File zip, File targetDir, UnZipFilter filter) throws IOException {
        targetDir.mkdirs();
        // Each entry's canonical path must start with this prefix. The trailing separator keeps a
        // sibling such as ".../patch2/x" from passing for ".../patch".
        String base = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Directory entries are skipped because their folders come from the mkdirs of the
                // files inside them. A null filter takes every file entry.
                if (entry.isDirectory() || (filter != null && !filter.filter(entry.getName()))) {
                    continue;
                }
                File target = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." and links before the compare, so an entry named
                // "../x" is caught here before anything is written.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // On a ZipInputStream, read returns -1 at the end of the current entry. copy
                    // therefore writes just this entry, and the next getNextEntry starts at the
                    // one after it.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFile(byte[] data, File file) throws IOException {
        File parent = file.getParentFile();
        // A bare file name has no parent, so there is no folder to make.
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static byte[] getJarEntry(JarEntry entry, JarFile jarFile) throws IOException {
        InputStream in = jarFile.getInputStream(entry);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Packs the files directly in dir into jarFile.
     */
    public static void jar(File dir, File jarFile) throws IOException {
        // Only plain files directly in dir become entries, under their bare names. A dir that
        // cannot be listed gives a jar with no entries.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile));
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new JarEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
