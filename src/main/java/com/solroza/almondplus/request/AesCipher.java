/*
 * Encrypts and decrypts strings with AES in two ways. An instance derives a 128-bit key from a
 * password and a random 16-byte salt with 1000 PBE iterations. Its encrypt uses CBC with PKCS5
 * padding and a fresh random IV, and decrypt rebuilds the key from the salt carried in the text,
 * or takes a separate path for text without the ']' separator. The static encryptWithKey and
 * decryptWithKey instead use AES/CBC without padding, a key built from keyBytes and an IV that
 * deriveIv makes from a cookie and an id.
 */
package com.solroza.almondplus.request;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.solroza.almondplus.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Each char is narrowed to one byte to form the static methods' key, so its length sets the
     * AES key size.
     */
    static final char[] keyBytes = {};
    /**
     * Kept so decrypt can rederive the key for a salt read from the ciphertext.
     */
    String password;
    String logTag = "EncryptDecrypt";
    SecureRandom random = new SecureRandom();
    /**
     * Filled once in the constructor and reused for every encrypt call on this object.
     */
    byte[] salt = new byte[16];
    /**
     * Stays null with the no-argument constructor or when key derivation fails, and encrypt then
     * returns null.
     */
    SecretKeySpec secretKey = null;

    public AesCipher() {

    }

    @SuppressLint("TrulyRandom")
    // with new AesCipher object this password get's initialised
    public AesCipher(String str) {

        try {
            password = str;
            this.random.nextBytes(this.salt);

            PBEKeySpec myKeyspec = new PBEKeySpec(str.toCharArray(), this.salt,
                    1000, 128);

            SecretKeyFactory keyfactory = SecretKeyFactory
                    .getInstance("");

            byte[] keybyte = keyfactory.generateSecret(myKeyspec).getEncoded();

            this.secretKey = new SecretKeySpec(keybyte,
                    "AES");

        } catch (Exception ex) {
            Logger.d(logTag, "AES secret key spec error");
        }
    }

    /**
     * Builds a 16-byte IV from the first 16 chars of cookie and id, counting missing positions as
     * 0. Each byte is (cookie char + id char) % 94 + 33, so it lies in 33..126. For 'A' (65) and
     * 'B' (66), 131 % 94 = 37, and adding 33 gives 70. Each string must be at most 50 chars, or
     * the copy loops throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] deriveIv(String cookie, String id) {
        char[] c = new char[50];
        byte[] ivBytes = new byte[16];
        char[] id_c = new char[50];

        for (int i = 0; i < cookie.length(); i++)
            c[i] = cookie.charAt(i);
        for (int i = cookie.length(); i < 50; i++)
            c[i] = 0;

        for (int i = 0; i < id.length(); i++)
            id_c[i] = id.charAt(i);
        for (int i = id.length(); i < 50; i++)
            id_c[i] = 0;

        int i;
        for (i = 0; i < 16; i++)
            ivBytes[i] = (byte) ((c[i] + id_c[i]) % 94 + 33);

        return ivBytes;
    }

    /**
     * Without padding, the content length must be a multiple of the 16-byte AES block, or doFinal
     * throws IllegalBlockSizeException.
     */
    public static String decryptWithKey(byte[] content, String id, String cookie)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        byte[] keyByte = new byte[keyBytes.length];

        for (int i = 0; i < keyBytes.length; i++)
            keyByte[i] = (byte) keyBytes[i];

        SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(deriveIv(cookie, id)));

        String stringBytes = new String(cipher.doFinal(content), "UTF-8");

        // The plaintext is treated as zero-filled to a block boundary, so everything from the
        // first NUL on is cut off.
        for (int i = 0; i < stringBytes.length(); i++) {
            if (stringBytes.charAt(i) == '\0') {
                stringBytes = stringBytes.substring(0, i);
                break;
            }
        }

        return stringBytes;
    }


    /**
     * Uses the same key and IV rules as decryptWithKey. The content must already be a multiple of
     * 16 bytes, and the result is Base64 with DEFAULT flags, which wraps lines.
     */
    public static String encryptWithKey(byte[] content, String id, String cookie)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        byte[] keyByte = new byte[keyBytes.length];

        for (int i = 0; i < keyBytes.length; i++)
            keyByte[i] = (byte) keyBytes[i];

        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyByte,
                "AES"), new IvParameterSpec(deriveIv(
                cookie, id)));

        byte[] arrayOfByte = cipher.doFinal(content);

        return new String(Base64.encode(arrayOfByte, Base64.DEFAULT),
                "UTF-8");

    }

    // takes String as input returns base64 encoded encrypted string
    public final String encrypt(String text) {
        byte encryptedBytes[] = null;
        byte ivBytes[] = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The IV is one AES block (16 bytes) and is new for each call, so equal texts encrypt
            // differently.
            ivBytes = new byte[cipher.getBlockSize()];
            this.random.nextBytes(ivBytes);

            IvParameterSpec ivParams = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, ivParams);

             encryptedBytes = cipher.doFinal(text.getBytes("UTF-8"));

            Logger.d("EncryptDecrypt", " encrypt1 : "
                    + Base64.encodeToString(encryptedBytes, 0));

        } catch (Exception ex) {
            Logger.d(logTag, "AES encryption error");
        }

        // A failed encryption gives null, so no caller saves a value that decrypts to nothing.
        return encryptedBytes == null ? null : Base64.encodeToString(encryptedBytes, 0) + "]"
                + Base64.encodeToString(this.salt, 0) + "]"
                + Base64.encodeToString(ivBytes, 0);// encrypted]salt]IV, the salt is the same for every call on this object

    }


    // takes base64 encoded encrypted String returns the decrypted string
    public final String decrypt(String encryptedStr) {
        byte[] decrypted = null;
        try {
            // Text without ']' is decrypted with a key that KeyDigest makes from the password
            // bytes and the plain "AES" transformation, and init is given no IV.
            if (!encryptedStr.contains("]")) {

                SecretKeySpec key = null;
                key = new SecretKeySpec(KeyDigest.digest(password.getBytes()),
                        "AES");

                Cipher cipher1 = Cipher.getInstance("AES");

                cipher1.init(Cipher.DECRYPT_MODE, key);

                decrypted = cipher1.doFinal(Base64.decode(encryptedStr,
                        Base64.DEFAULT));

            } else {

                // Expects ciphertext]salt]IV as encrypt writes it. Fewer parts throw, and the
                // catch turns that into the empty result.
                String byteString[] = encryptedStr.split("]");

                byte[] salt1 = Base64.decode(byteString[1], Base64.DEFAULT);
                byte[] ivBytes = Base64.decode(byteString[2], Base64.DEFAULT);
                byte[] encryptedStrr = Base64.decode(byteString[0],
                        Base64.DEFAULT);

                // Rederives the key with the stored salt, so text from any AesCipher with the same
                // password decrypts here.
                PBEKeySpec newKeyspec = new PBEKeySpec(password.toCharArray(),
                        salt1, 1000, 128);
                SecretKeyFactory newKeyfactory = SecretKeyFactory
                        .getInstance("");
                byte[] keybyte2 = newKeyfactory.generateSecret(newKeyspec)
                        .getEncoded();

                SecretKeySpec encrytionKey = new SecretKeySpec(keybyte2,
                        "AES");
                Cipher cipher = Cipher
                        .getInstance("AES/CBC/PKCS5Padding");

                cipher.init(Cipher.DECRYPT_MODE, encrytionKey, new IvParameterSpec(
                        ivBytes));
                decrypted = cipher.doFinal(encryptedStrr);

            }
            if(decrypted == null)
            	Logger.d(logTag, "Yes its null");

        } catch (Exception e) {
            Logger.d(logTag, "AES decryption error" + e);
        }

        // Every failure ends here with an empty string rather than null, including a null password
        // from the no-argument constructor. Bytes are decoded with the platform default charset.
        if (decrypted == null)
            return new String("");
        else {
            Logger.d(logTag, "decrypt : " + decrypted.length + " bytes");
            return new String(decrypted);
        }

    }

}
