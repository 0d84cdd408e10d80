/*
 * Thin wrapper over one SharedPreferences file named after the app's package, opened in private
 * mode. Getters return the stored value or the given default. Each setter opens its own editor for
 * one key: the plain form commits and returns whether the write succeeded, and the Async form
 * applies it with no result.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    SharedPreferences preferences;
    private Context context;

    public Prefs(Context context) {
        this.context = context;
        // Every Prefs for the same package uses the same file, so values set through one are seen
        // by those the ad loaders create.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed, so passing null throws NullPointerException; getInteger
     * behaves the same way.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public void setStringAsync(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk later, so a read right after this
        // already sees the new value.
        editor.apply();
    }


    public boolean setInteger(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public void setIntegerAsync(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public void setBooleanAsync(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
