/*
 * Computes a file's MD5 as a 32-character lowercase hex string, reading the file 1024 bytes at a
 * time so it never holds the whole file in memory; returns null for anything that is not a regular
 * file.
 */
package com.didi.sdk.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5计算工具类. 获取一个文件的md5值(可处理大文件)
 */
public class ComputerMD5 {
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        // Signum 1 makes the 16 digest bytes a positive number, and %032x left-pads with zeros, so
        // a digest starting with a zero byte still gives 32 hex digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }
}
