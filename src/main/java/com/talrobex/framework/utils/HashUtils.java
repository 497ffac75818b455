package com.talrobex.framework.utils;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * The same digest as CryptoUtils.hash(String): lower-case hex MD5.
     */
    public static String hash(String text) {
        // This has no algorithm of its own; a change to CryptoUtils.hash(String) changes these
        // tokens too.
        return CryptoUtils.hash(text);
    }
}
