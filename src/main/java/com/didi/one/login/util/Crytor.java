/*
 * Encrypts a password with an RSA public key and returns text ready to place in URL-encoded
 * request data.
 */
package com.didi.one.login.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Password util <br/>
 * Now just password encode
 */
public class Crytor {

    /**
     * password encode
     * 
     * @param publicKey The public key
     * @param password Your password
     */
    public static String encodePassword(String publicKey, String password) throws Exception {

        // publicKey is Base64 of PEM text; after decoding, the BEGIN and END lines with their
        // newlines are cut so the inner Base64 decodes to DER X.509 key bytes.
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        byte[] data = Base64.decode(new String(decoded).replace("-----BEGIN PUBLIC KEY-----\n", "").replace(
                "-----END PUBLIC KEY-----\n", ""), Base64.DEFAULT);

        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey key = kf.generatePublic(spec);

        // PKCS#1 v1.5 padding; the password bytes come from the platform default charset.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext is Base64-encoded without line breaks, then URL-encoded so '+', '/' and
        // '=' survive as form data.
        byte[] enpassword = Base64.encode(cipher.doFinal(password.getBytes()), Base64.NO_WRAP);

        return URLEncoder.encode(new String(enpassword), "UTF-8");
    }
}
