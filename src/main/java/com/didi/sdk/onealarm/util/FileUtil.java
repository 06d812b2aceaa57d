/*
 * Zips audio data, either from a file on disk or from a byte array in memory. It also reads a
 * whole file into memory and writes bytes out under a timestamped name. Every method reports
 * failure by returning null after printing the stack trace, so callers must check the result.
 */
package com.didi.sdk.onealarm.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件处理
 */
public class FileUtil {


    /**
     * 压缩文件
     * @param srcFile 原文件
     * @return 压缩后的文件
     */
    public static File zipFile(File srcFile) {
        File zipFile;
        String zipFileName;
        // The source name must contain a dot; the extension is stripped, so 123.amr becomes
        // 123.zip in the same folder. An existing zip with that name is overwritten.
        String srcFileName = srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."));
        zipFileName = srcFileName + ".zip";
        zipFile = new File(srcFile.getParent(), zipFileName);
        ZipOutputStream zipOSStream = null;
        FileInputStream fileInputStream = null;
        try {
            zipOSStream = new ZipOutputStream(
                    new FileOutputStream(zipFile));
            // The entry keeps the full original name, so unzipping restores 123.amr.
            ZipEntry zipEntry = new ZipEntry(srcFile.getName());
            zipOSStream.putNextEntry(zipEntry);
            // The file is copied in 100 KiB chunks, so memory use does not grow with file size.
            int bufSize = 1024 * 100;
            byte[] buf = new byte[bufSize];
            int readLength;
            fileInputStream = new FileInputStream(srcFile);
            while ((readLength = fileInputStream.read(buf)) != -1) {
                zipOSStream.write(buf, 0, readLength);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the method returns null, but a partly written zip may remain on disk.
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipOSStream != null) {
                try {
                    // Closing the zip stream finishes the entry and writes the archive's central
                    // directory; the zip is not valid until this runs.
                    zipOSStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return zipFile;
    }

    /**
     * 压缩
     * @param data 原文件byte数组
     * @param zipEntryName 原文件名
     * @return 压缩后的byte数组
     */
    public static byte[] zip(byte[] data, String zipEntryName) {
        byte[] zipBytes;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        ZipEntry zipEntry = new ZipEntry(zipEntryName);
        try {
            zipOutputStream.putNextEntry(zipEntry);
            zipOutputStream.write(data);
            // The zip stream must be closed before toByteArray, or the archive trailer would be
            // missing from the returned bytes.
            zipOutputStream.close();

            // Closing a ByteArrayOutputStream has no effect; its buffer stays readable.
            byteArrayOutputStream.close();

            zipBytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


        return zipBytes;
    }

    /**
     * 读文件,不能太大
     * @param srcFile
     * @return
     */
    public static byte[] readSmallFile(File srcFile) {
        // Null input, a missing path or a directory gives null before any I/O.
        if (srcFile == null || !srcFile.exists() || srcFile.isDirectory()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        byte[] data = null;

        try {
            fileInputStream = new FileInputStream(srcFile);
            // The buffer is sized from the file length cast to int, so the file must fit in one
            // Java array; this is why files must be small.
            data = new byte[(int) srcFile.length()];
            fileInputStream.read(data);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 写byte数组到文件
     * @param zipBytes 要写的内容
     * @return 写入的文件
     */
    public static File writeFile(byte[] zipBytes) {
        FileOutputStream fileOutputStream ;
        File file ;

        try {
            // The target folder is fixed and is not created here; if it does not exist, opening
            // the stream throws and the method returns null.
            file = new File("/sdcard/testaudio",
                    System.currentTimeMillis()+".zip");
            fileOutputStream = new FileOutputStream(file);

            fileOutputStream.write(zipBytes);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

}
