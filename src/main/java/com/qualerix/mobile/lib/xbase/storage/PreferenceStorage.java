/*
 * Wraps one SharedPreferences file picked by the env suffix on first use. Each write builds its
 * own editor and calls commit(), so it runs synchronously on the calling thread and reports
 * success as a boolean. Each reader returns the stored value, or the given default when the key is
 * absent.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.mobile.lib.BaseLibrary;

/**
 * The one general preferences file behind RKStorageCenter's key/value methods, named "qualerix_sp"
 * plus getEnvSuffix(). Every save commits at once and returns the commit's result.
 */
class PreferenceStorage {

    private static final String SP_NAME_FORMAT = "qualerix_sp%s";

    private static volatile PreferenceStorage instance;

    /**
     * Bound once in the constructor; a later change of env suffix does not switch files within
     * this process.
     */
    private final SharedPreferences preferences;

    private PreferenceStorage() {
        preferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(String.format(SP_NAME_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()),
                        Context.MODE_PRIVATE);
    }

    static PreferenceStorage getInstance() {
        if (null == instance) {
            synchronized (PreferenceStorage.class) {
                if (null == instance) {
                    instance = new PreferenceStorage();
                }
            }
        }
        return instance;
    }

    boolean save(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    boolean save(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    boolean save(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    boolean save(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    boolean save(String key, float value) {
        return preferences.edit().putFloat(key, value).commit();
    }

    String getString(String key) {
        // Gives null when the key is absent.
        return preferences.getString(key, null);
    }

    String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The given default comes back only when the key is absent.
     */
    boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * A null default gives null when the key is absent.
     */
    Long getLong(String key, Long defaultValue) {
        // contains() is checked first because getLong needs a primitive default; the 0L below is
        // never returned for an absent key.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        return preferences.getLong(key, 0L);
    }

    float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    boolean remove(String key) {
        // Commits at once like the saves, so a true result means the key is already gone from
        // disk.
        return preferences.edit().remove(key).commit();
    }

    boolean clear() {
        // Empties the whole file: every key stored through RKStorageCenter, not only one caller's
        // keys.
        return preferences.edit().clear().commit();
    }
}
