/*
 * Keeps per-user media search text and first-skill-guide flags in one SharedPreferences file whose
 * name carries the environment suffix from RKStorageCenter. A lazily created singleton holds the
 * preferences, and every key starts with the current user id from RKAccountCenter, so entries of
 * different users sit side by side in the same file. Writes use commit, which blocks until the
 * value is written.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;

class MediaPrefStorage {

    private SharedPreferences preferences;

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MediaPrefStorage instance;

    public static final String SP_NAME_FORMAT = "media_sp%s";

    private MediaPrefStorage() {
        // The file name is fixed when the singleton is built; a suffix of "_dev" would give
        // "media_sp_dev", and later suffix changes are not picked up.
        preferences = BaseLibrary.getInstance().getContext()
                .getSharedPreferences(String.format(SP_NAME_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()),
                        Context.MODE_PRIVATE);
    }

    public static MediaPrefStorage getInstance(){
        if(null==instance){
            synchronized(MediaPrefStorage.class){
                if(null==instance){
                    instance = new MediaPrefStorage();
                }
            }
        }
        return instance;
    }

    public boolean saveMediaSearch(Pair<String, String> appId,String value){
        String userId = RKAccountCenter.getInstance().getUserId();
        Logger.d("saveMediaSearch userId: " + userId," value: "+value," appId="+appId);
        if(TextUtils.isEmpty(userId)){
            Logger.e("userName is null save Media Search failed ");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getMediaSearchKey(appId),value );
        // Returns commit's result, which is true only once the value has been written.
        return editor.commit();
    }


    public String getMediaSearch(Pair<String, String> appId){
        String userId = RKAccountCenter.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)){
            Logger.e("getMediaSearch userId is empty get failed " );
            return "";
        }
        String data = preferences.getString(getMediaSearchKey(appId),"");
        Logger.d("getMediaSearch userName="+userId+" search data ="+data +" appId="+appId);
        return data;
    }


    public boolean shouldShowFirstSkillGuide(String domainId) {
        if (TextUtils.isEmpty(domainId)) {
            Logger.e("get first skill default guide sp domainId is empty");
            return false;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)){
            Logger.e("get first skill default guide sp userId is empty");
            return false;
        }
        String key = userId + domainId;
        // Defaults to true, so the guide shows for a user and domain until finishFirstSkillGuide
        // stores false; the key joins user id and domain id with no separator.
        return preferences.getBoolean(key, true);
    }

    public void finishFirstSkillGuide(String domainId) {
        if (TextUtils.isEmpty(domainId)) {
            Logger.e("finish first skill default guide domainId is empty");
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)){
            Logger.e("finish first skill default guide userId is empty");
            return;
        }
        String key = userId + domainId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }

    public void clearAll() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in the file, covering all users and both kinds of data.
        editor.clear();
        editor.commit();
    }

    private String getMediaSearchKey(Pair<String, String> appId){
        String userId = RKAccountCenter.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)){
            Logger.e("getMediaSearchKey userId is empty key return null ");
            return "";
        }
        if(null==appId){
            Logger.e("getMediaSearchKey appId is empty search key return null");
            return userId;
        }
        // Parts are joined with no separator and empty parts are skipped: user "u1" with
        // ("a","bc") gives "u1abc", as does ("ab","c").
        StringBuilder appBuilder = new StringBuilder();
        appBuilder.append(userId);
        if(TextUtils.isEmpty(appId.first)){
            appBuilder.append("");
        }else {
            appBuilder.append(appId.first);
        }
        if(TextUtils.isEmpty(appId.second)){
            appBuilder.append("");
        }else {
            appBuilder.append(appId.second);
        }
        return appBuilder.toString();
    }
}
