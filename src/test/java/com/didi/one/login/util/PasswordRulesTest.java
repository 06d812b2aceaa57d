/*
 * Checks two login password rules: Crytor.encodePassword must give text that, once URL-decoded and
 * Base64-decoded, is RSA ciphertext the matching private key turns back into the password, and
 * PasswordUtils.isValid must reject null and keep lengths to a closed range.
 */
package com.didi.one.login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    @Test
    public void passwordIsEncryptedWithTheServersPemKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit key pair on each run means no key is stored; the private half is kept
        // only to decrypt what encodePassword returns.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // the passport hands the key out as Base64 of the PEM text
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n";
        // NO_WRAP keeps the outer encoding on one line, so the key argument holds no newlines.
        String publicKey = Base64.encodeToString(pem.getBytes("UTF-8"), Base64.NO_WRAP);

        String sent = Crytor.encodePassword(publicKey, "s3cret+pw");

        // Undoes the output in reverse order: URL-decode first, since Base64 text may hold '+',
        // '/' and '=', then Base64-decode to the raw ciphertext.
        byte[] encrypted = Base64.decode(URLDecoder.decode(sent, "UTF-8"), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Getting the plaintext back proves the password was encrypted with the key passed in,
        // using PKCS#1 padding.
        assertEquals("s3cret+pw", new String(cipher.doFinal(encrypted), "UTF-8"));
    }

    @Test
    public void passwordLengthIsSixToSixteen() {
        assertFalse(PasswordUtils.isValid(null));
        // Each check sits on a boundary: 5 and 17 characters fail while 6 and 16 pass, so both
        // ends of the range are inclusive.
        assertFalse(PasswordUtils.isValid("12345"));
        assertTrue(PasswordUtils.isValid("123456"));
        assertTrue(PasswordUtils.isValid("1234567890123456"));
        assertFalse(PasswordUtils.isValid("12345678901234567"));
    }
}
