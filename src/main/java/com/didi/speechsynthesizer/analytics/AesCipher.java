/*
 * Makes the MD5 hex digest of the device ids, and encrypts or decrypts the id backup file. Both
 * encrypt and decrypt pass their mode to run, which builds a new Cipher on each call from the
 * given transformation, using the UTF-8 bytes of the key and IV strings.
 */
package com.didi.speechsynthesizer.analytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers of the device id: the MD5 digest of the ids, and the symmetric cipher of the id backup
 * file.
 */
final class AesCipher {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private AesCipher() {
    }

    /**
     * MD5 of data in hex, in upper case when asked.
     */
    static String digest(byte[] data, boolean upperCase) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // A right shift copies the sign bit into a negative byte, so the mask keeps only
                // the high four bits: byte 0xAB (-85) >> 4 is -6, and -6 & 0xf is 10, which gives
                // 'a'; the next line gives 'b'.
                out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[hash[i] & 0xf];
            }
            String hex = new String(out);
            return upperCase ? hex.toUpperCase() : hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] encrypt(String algorithm, String transformation, String key, String iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, algorithm, transformation, key, iv, data);
    }

    static byte[] decrypt(String algorithm, String transformation, String key, String iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, algorithm, transformation, key, iv, data);
    }

    private static byte[] run(int mode, String algorithm, String transformation, String key, String iv, byte[] data)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // The UTF-8 key and IV must be lengths the algorithm accepts, such as a 16, 24 or 32 byte
        // key and a 16 byte IV for AES, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), algorithm), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }
}
