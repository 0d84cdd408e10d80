/*
 * Decodes a response body: Base64 bytes whose first byte is a key, followed by the payload, which
 * is read as a string in the platform charset.
 */
package com.daldetor.sleepsound.network;

public final class Decrypt {

    public static String decrypt(String source) throws Exception {
        byte[] data = Base64.decode(source);
        // Each following byte is shifted down by this value, e.g. key 3 turns 0x44 into 0x41.
        // Empty input throws here.
        byte offset = data[0];
        byte[] newData = new byte[data.length - 1];
        int total = newData.length;
        for (int i = 1; i <= total; i++) {
            int value = data[i];
            if ((byte) (value + offset) <= 255 || value < 128) {
                value -= offset;
            }
            newData[i - 1] = (byte) value;
        }

        return new String(newData);
    }
}
