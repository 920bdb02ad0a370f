package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;

/**
 * The last skill search keyword, kept per user (the key is the user id) in the file "skill_sp"
 * plus getEnvSuffix(), as MediaPrefStorage keeps the media searches.
 */
class SkillSearchStorage {

    private static final String SP_NAME_FORMAT = "skill_sp%s";

    private static volatile SkillSearchStorage instance;

    private final SharedPreferences preferences;

    private SkillSearchStorage() {
        preferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(String.format(SP_NAME_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()),
                        Context.MODE_PRIVATE);
    }

    static SkillSearchStorage getInstance() {
        if (null == instance) {
            synchronized (SkillSearchStorage.class) {
                if (null == instance) {
                    instance = new SkillSearchStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is written, and false is returned, when no user is signed in.
     */
    boolean save(String keyword) {
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("userId is empty, save skill search failed");
            return false;
        }
        return preferences.edit().putString(userId, keyword).commit();
    }

    /**
     * Returns "" when no user is signed in or nothing was saved.
     */
    String get() {
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return preferences.getString(userId, "");
    }

    void clear() {
        preferences.edit().clear().commit();
    }
}
