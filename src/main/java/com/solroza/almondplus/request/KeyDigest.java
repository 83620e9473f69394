package com.solroza.almondplus.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into the 16 bytes of an AES-128 key, for AesCipher's unsalted form.
 */
final class KeyDigest {

    private KeyDigest() {
    }

    static byte[] digest(byte[] password) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(password);
    }
}
