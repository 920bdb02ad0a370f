/*
 * A single shared helper over one private SharedPreferences file named SP_NAME, fetched through
 * BaseLibrary's context on every call. Writes use commit, so they block until written and return
 * whether it worked. Reads fall back to the given default when the key is absent.
 */
package com.qualerix.glass.mobileapp.lib.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.glass.mobileapp.lib.BaseLibrary;

/**
 * The app's default SharedPreferences. put writes at once and says whether it was saved.
 */
public class DefaultSPHelper {

    private static final String SP_NAME = "qualerix_default_sp";
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DefaultSPHelper sInstance;

    public static DefaultSPHelper getInstance() {
        if (sInstance == null) {
            synchronized (DefaultSPHelper.class) {
                if (sInstance == null) {
                    sInstance = new DefaultSPHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * This is looked up on each call rather than kept, so BaseLibrary must hold a context before
     * any use.
     */
    private SharedPreferences sp() {
        return BaseLibrary.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public boolean put(String key, long value) {
        return sp().edit().putLong(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return sp().edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        // An absent key reads as the empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public boolean remove(String key) {
        return sp().edit().remove(key).commit();
    }
}
