package com.daldetor.sleepsound.network;

/**
 * The standard Base64 alphabet, as the server encodes its answers.
 */
public final class Base64 {
    public static byte[] decode(String source) {
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
