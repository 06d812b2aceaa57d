/*
 * Encrypts and decrypts strings with DES, deriving the secret key from a string and carrying
 * ciphertext as Base64 text. encode sends UTF-8 bytes through encrypt and then Base64, and decode
 * reverses this with Base64 decoding and then decrypt. Every failure is printed and swallowed, so
 * callers get null instead of an exception.
 */
package com.didi.sdk.webview.tool;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptUtils {

    public DesEncryptUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private static Key generateKey(String key) throws Exception{
        // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and throws
        // InvalidKeyException when fewer than 8 are available.
        DESKeySpec desKey=new DESKeySpec(key.getBytes());
        SecretKeyFactory skf=SecretKeyFactory.getInstance("DES");
        return skf.generateSecret(desKey);
    }

    public static String encode(String key,String content){
        String str=null;
        try {
            // A null content returns an empty string without encrypting; if any step throws, str
            // stays null and null is returned.
            if (content==null)
                str="";
            else
                str=Base64.encode(encrypt(key, content.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    private static byte[] encrypt(String key,byte[] arrB){
        byte[] encoded= null;
        try {
            // Uses the provider's default mode and padding for "DES", and decrypt requests the
            // same transformation so that the two sides match.
            Cipher enCipher=Cipher.getInstance("DES");
            enCipher.init(Cipher.ENCRYPT_MODE, generateKey(key));
            encoded = enCipher.doFinal(arrB);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public static String decode(String key,String content){
        String str=null;
        try {
            // The decrypted bytes are turned into a String with the platform default charset. If
            // decrypt returns null after a failure, new String throws NullPointerException, and
            // the catch turns that into a null result.
            str = new String(decrypt(key,com.didi.sdk.util.Base64.decode(content)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Returns null instead of throwing when the key or the ciphertext cannot be processed.
     */
    private static byte[] decrypt(String key,byte[] arrB){
        byte[] decoded=null;
        try {
            Cipher deCipher=Cipher.getInstance("DES");
            deCipher.init(Cipher.DECRYPT_MODE, generateKey(key));
            decoded = deCipher.doFinal(arrB);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }
}
