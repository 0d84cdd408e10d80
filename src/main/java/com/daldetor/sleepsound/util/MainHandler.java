/*
 * Provides one Handler bound to the main Looper, created lazily through double-checked locking.
 * Messages and runnables posted to it run on the UI thread, whatever thread posts them.
 */
package com.daldetor.sleepsound.util;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    private static MainHandler _instance;

    public static MainHandler getInstance() {
        if (_instance == null) {
            synchronized (MainHandler.class) {
                if (_instance == null) {
                    _instance = new MainHandler();
                }
            }
        }
        return _instance;
    }
}
