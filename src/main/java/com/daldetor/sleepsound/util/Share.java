/*
 * Stores and reads simple values in one private SharedPreferences file named SHARE_FILE. put picks
 * the typed setter from the value's runtime class, and each get overload is selected by the type
 * of its default value. That overload must match the type stored under the key.
 */
package com.daldetor.sleepsound.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Share {

    private static final String FILE_NAME = "SHARE_FILE";

    public static void put(Context context, String key, Object vo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Values of other types, such as Long, Double or null, match no branch and are dropped
        // without error.
        if (vo instanceof String) {
            // apply commits to memory at once and writes to disk asynchronously, so a following
            // get sees the new value.
            editor.putString(key, (String) vo).apply();
        } else if (vo instanceof Boolean) {
            editor.putBoolean(key, (Boolean) vo).apply();
        } else if (vo instanceof Float) {
            editor.putFloat(key, (Float) vo).apply();
        } else if (vo instanceof Integer) {
            editor.putInt(key, (Integer) vo).apply();
        }
    }

    /**
     * Reading a key with the wrong overload, for example a String default on a key stored as
     * Integer, makes SharedPreferences throw ClassCastException.
     */
    public static String get(Context context, String key, String defaultVo) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultVo);
    }

    /**
     * The primitive result is boxed into a Boolean, so the value is never null.
     */
    public static Boolean get(Context context, String key, boolean defaultVo) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultVo);
    }

    public static float get(Context context, String key, float defaultVo) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defaultVo);
    }

    /**
     * A literal such as put(ctx, "k", 5) autoboxes to Integer, so it must be read back through
     * this int overload.
     */
    public static int get(Context context, String key, int defaultVo) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultVo);
    }

    public static void remove(Context context, String key) {
        // Missing keys are ignored, and later reads return the caller's default.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
