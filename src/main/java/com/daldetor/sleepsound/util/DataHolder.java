/*
 * Lazily creates one shared holder through double-checked locking. It keeps a single value that
 * callers set and read, and it reports the paid state from the persisted "vip" preference.
 */
package com.daldetor.sleepsound.util;

import com.base.sdk_v2.Prefs;
import com.daldetor.sleepsound.base.App;

public final class DataHolder<T> {

    private static DataHolder _instance;

    private DataHolder() {
    }


    public static DataHolder getInstance() {
        if (_instance == null) {
            synchronized (DataHolder.class) {
                if (_instance == null) {
                    _instance = new DataHolder();
                }
            }
        }
        return _instance;
    }


    private T t = null;

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    private boolean isHavePayed = false;

    /**
     * The fallback is the isHavePayed field, which starts false and has no setter here, so a
     * missing "vip" key reads as unpaid.
     */
    public boolean isHavePayed() {
        return new Prefs(App._instance()).getBoolean("vip", isHavePayed);
    }


}
