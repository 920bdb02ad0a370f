/*
 * Caches the contact list and the nick list as JSON strings in an env-suffixed private
 * SharedPreferences file, and offers a bundled nick list asset as a separate source. Save methods
 * serialize through JSONHelper and commit synchronously. Query methods read the string back,
 * getting "" when nothing was stored, and parse it into beans.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.settings.ContactBean;
import com.qualerix.mobile.lib.entity.bean.settings.NickBean;

import java.util.List;

/**
 * 联系人/昵称缓存 类
 */

public class ContactsCacheHelper {
    /**
     * Same env-suffixed scheme as ConfigHelper, e.g. "qualerix_contact_test".
     */
    private static final String FILE_NAME = "qualerix_contact%s";
    /**
     * volatile, for the double-checked locking in getInstance.
     */
    private static volatile ContactsCacheHelper mInstance;
    private SharedPreferences mPreferences;
    private static final String CONTACT = "contact";
    private static final String FORMAT_CONFIG_NICK_LIST = "config_nick_list.json";
    private static final String NICK_LIST = "nickList";


    public static ContactsCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceHelper.class) {
                if (mInstance == null) {
                    mInstance = new ContactsCacheHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor is public, so an instance built directly opens the same preferences file but
     * is a separate object from the singleton.
     */
    public ContactsCacheHelper() {
        mPreferences =
                BaseLibrary.getInstance().getContext().getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
    }

    private boolean save(String key, String value) {
        Logger.d("Save key: ", key, " ;Value: ", value);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes and returns whether it succeeded.
        return editor.commit();
    }

    private String get(String key) {
        Logger.d("Get the saved data by key: ", key);
        return mPreferences.getString(key, "");
    }

    /**
     * 保存 联系人列表到缓存...
     */
    public boolean saveContact(List<ContactBean> list) {
        // Replaces the whole stored contact list; nothing is merged with earlier entries.
        return save(CONTACT, JSONHelper.toJsonList(list, ContactBean.class));
    }


    /**
     * 查询保存的联系人列表信息...
     **/
    public List<ContactBean> queryContacts() {
        String str = get(CONTACT);
        return JSONHelper.fromJsonList(str, ContactBean.class);
    }

    /**
     * 保存 昵称列表到缓存...
     */
    public boolean saveNickList(List<NickBean> list) {
        // Replaces the whole stored nick list, just as saveContact does for contacts.
        return save(NICK_LIST, JSONHelper.toJsonList(list, NickBean.class));
    }


    /**
     * 查询保存的昵称列表信息...
     **/
    public List<NickBean> queryNickList() {
        String str = get(NICK_LIST);
        return JSONHelper.fromJsonList(str, NickBean.class);
    }

    /**
     * Raw text of the bundled nick list asset, independent of anything saveNickList stored.
     */
    public String getNickListStr() {
        return FileConfigStorage.readAssetFile(FORMAT_CONFIG_NICK_LIST);
    }
}
