package com.talrobex.framework.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The encoding of the config server's request (see ModuleUploader): the posted "data" is
 * hash(encode(json)), the Base64 text (no line breaks) of the json's UTF-8 bytes, so the server
 * decodes it back; a token is hash(String), the lower-case hex MD5 of the text's UTF-8 bytes.
 */
public final class CryptoUtils {
    /**
     * A fixed UTF-8 charset, so results do not depend on the device's default charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CryptoUtils() {
    }

    /**
     * The UTF-8 bytes of the text.
     */
    public static byte[] encode(String text) {
        return text.getBytes(UTF_8);
    }

    /**
     * The text form of encoded bytes: Base64 without line breaks.
     */
    public static String hash(byte[] data) {
        // NO_WRAP keeps the whole text on one line, as a posted form value needs.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The lower-case hex MD5 digest of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign, so -1 prints as "ff" and not "ffffffff"; %02x pads 10
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
