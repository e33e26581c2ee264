package com.brironex.BriroNex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps a SharedPreferences file, storing values as Base64 AES ciphertext and, if asked, the key
 * names too.
 */
public class SecurePreferences {

    public final Cipher writer;
    public final Cipher reader;
    public final Cipher keyWriter;
    public final SharedPreferences preferences;
    public final boolean encryptKeys;

    /**
     * This will initialize an instance of the SecurePreferences class
     *
     * @param context       your current context.
     * @param preferenceName name of the file to open, should not contain path separators.
     * @param secureKey     the key used for encryption, finding a good key scheme is hard.
     * @param encryptKeys   whether or not the stored keys should also be encrypted.
     */
    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys)
            throws SecurePreferencesException {
        try {
            this.writer = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.reader = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key names must encrypt to the same text every time so that contains and remove find
            // them again. This cipher takes no IV.
            this.keyWriter = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // The three Cipher objects are initialised once and reused by every call. Calls on one
            // instance must not overlap, since a Cipher holds state during doFinal.
            initCiphers(secureKey);

            this.preferences = context
                    .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    public void initCiphers(String secureKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivSpec = getIv();
        SecretKeySpec secretKey = getSecretKey(secureKey);

        writer.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        reader.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * Creates the Initialization Vector parameter for the CBC ciphers
     */
    public IvParameterSpec getIv() {
        // The IV length equals the cipher block size, which is 16 bytes for AES. It is copied from
        // the start of the string, so that string must be at least 16 bytes long or arraycopy
        // throws.
        byte[] iv = new byte[writer.getBlockSize()];
        System.arraycopy("ldsodasjiasmbpjfglkenlgndfgdfgfudqz".getBytes(), 0, iv, 0,
                writer.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * Builds the secret key from the given string, using UTF-8 as the byte encoding.
     */
    public SecretKeySpec getSecretKey(String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(key);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
    }

    /**
     * Input a string that will be SHA-256 hashed to create the key.
     *
     * @return returns a 32 byte array
     */
    public byte[] createKeyBytes(String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 turns a key string of any length into 32 bytes, which gives an AES-256 key.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] keyBytes = md.digest(key.getBytes("UTF-8"));
        return keyBytes;
    }

    /**
     * Put a value for a given key
     */
    public void put(String key, String value) {
        // A null value removes the entry, so getString then returns null.
        if (value == null) {
            preferences.edit().remove(toKey(key)).apply();
        } else {
            putValue(toKey(key), value);
        }
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    /**
     * @return The value stored for the given key
     */
    public String getString(String key) throws SecurePreferencesException {
        // Return the value only if it exists in preferences
        if (preferences.contains(toKey(key))) {
            final String securedEncodedValue = preferences.getString(toKey(key), "");
            // Throws SecurePreferencesException if the value was written with a different key or
            // IV.
            return decrypt(securedEncodedValue);
        }
        return null;
    }

    /**
     * With encryptKeys, the stored name is Base64 ciphertext of the key. Changing encryptKeys or
     * the secure key makes earlier entries unreachable.
     */
    public final String toKey(String key) {
        if (encryptKeys)
            return encrypt(key, keyWriter);
        else
            return key;
    }

    public final void putValue(String key, String value) throws SecurePreferencesException {
        final String secureValueEncoded = encrypt(value, writer);
        preferences.edit().putString(key, secureValueEncoded).apply();
    }

    /**
     * Encrypt and encode bytes using specified Cipher
     */
    public String encrypt(String value, Cipher writer) throws SecurePreferencesException {
        byte[] secureValue;
        try {
            secureValue = convert(writer, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
        // NO_WRAP keeps the text on one line. decrypt must decode with the same flag.
        String secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);
        return secureValueEncoded;
    }

    /**
     * Decrypt and decode ciphered string
     */
    public String decrypt(String securedEncodedValue) {
        byte[] securedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
        byte[] value = convert(reader, securedValue);
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Encrypt/decrypt the given bytes using the provided Cipher.
     * If an error occurs during encryption/decryption a SecurePreferencesException
     * is thrown.
     *
     * @return secured/unsecured bytes
     */
    public static byte[] convert(Cipher cipher, byte[] bs) throws SecurePreferencesException {
        // Every failure, including bad padding from a wrong key, becomes the unchecked
        // SecurePreferencesException.
        try {
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

    public static class SecurePreferencesException extends RuntimeException {

        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }
}
