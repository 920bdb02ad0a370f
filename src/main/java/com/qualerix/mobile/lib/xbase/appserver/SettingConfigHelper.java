/*
 * Supplies the settings index sections. It prefers the in-memory list, then the list cached in
 * storage, then defaults from storage. Every read also starts a background GET, and a non-empty
 * result is written to the storage cache and replaces the in-memory list, so later reads see fresh
 * data. A separate method fetches the laboratory configuration and hands it straight to the
 * caller. A static, synchronized throttle check compares the current time with a shared
 * last-request timestamp, and the background request resets that timestamp to zero when it gets no
 * data.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.LaboratoryBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 通过SettingConfigHelper获取SettingConfig:
 * 1.先从缓存中读取列表, 如果为空, 则读取默认配置, 缓存中的数据是通过Api请求拿到数据后进行保存的
 * 2.每次获取时在后台请求接口, 拿到数据后进行保存.
 */

public class SettingConfigHelper {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final int REQUEST_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Static, so all instances share it. It holds the epoch milliseconds of the last allowed
     * request. Resetting it to 0 makes the next throttle check pass, because the current time
     * minus 0 is far above 300000.
     */
    private static AtomicLong lastRequestTime = new AtomicLong();

    private static volatile SettingConfigHelper mInstance;

    /**
     * Starts null and is replaced by reference whenever a background request returns data. Callers
     * may therefore keep a list that is later swapped out.
     */
    private List<SettingIndexSection> settingIndexSectionList;

    /**
     * Same double-checked locking as the other helpers, relying on the volatile field.
     */
    static SettingConfigHelper getInstance() {

        if (mInstance == null) {
            synchronized (SettingConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new SettingConfigHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once without waiting for the network. The first call in a process falls back to
     * the storage cache or the defaults, and only a later call sees what the background request
     * saved.
     */
    public List<SettingIndexSection> getSettingIndexSectionList() {

        if (CollectionUtils.isEmpty(settingIndexSectionList)) {
            // Re-reads storage only while the in-memory list is null or empty, so a stored list is
            // loaded once and then reused.
            settingIndexSectionList = RKStorageCenter.config().getCacheSettingIndexSection();
        }

        if (CollectionUtils.isEmpty(settingIndexSectionList)) {
            //缓存和内存中都取不到则取默认
            settingIndexSectionList = getDefaultSettingIndexSection();
        }


        // Fires on every read, whichever source supplied the list. Its result only affects later
        // calls, not the list returned now.
        updateBackground();

        return settingIndexSectionList;
    }

    /**
     * Reads the defaults from storage on each call and does not touch the in-memory list.
     */
    public List<SettingIndexSection> getDefaultSettingIndexSection (){
        return RKStorageCenter.config().getDefaultSettingIndexSection();
    }

    /**
     * 请求接口去更新配置
     */
    private void updateBackground() {
        // Sends a GET with configVersion "1.2.0" and asks for SettingIndexSection elements
        // delivered as a list. Unlike the other requests here it does not ask for UI-thread
        // callbacks.
        HttpRequest
                .get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/setting/index")
                .param("configVersion", "1.2.0")
                .build()
                .enqueue(SettingIndexSection.class, new HttpCallback<List<SettingIndexSection>>() {
                    @Override
                    public void onSucceed(List<SettingIndexSection> data) {
                        // A null or empty response leaves the cache and the in-memory list
                        // untouched and only clears the timestamp.
                        if (CollectionUtils.isEmpty(data)) {
                            //请求不到数据 不修改策略1
                            lastRequestTime.set(0L);
                            return;
                        }

                        Logger.d("SettingConfigHelper updateBackground success " + data);

                        //保存数据
                        saveSettingIndexConfig(data);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("ErrorCode: " + code + " ;ErrorMag: " + msg);
                        //请求不到数据, 不修改策略2
                        lastRequestTime.set(0L);
                    }
                });
    }

    /**
     * 保存数据
     * @param dataList 设置项
     */
    private void saveSettingIndexConfig(List<SettingIndexSection> dataList) {
        //保存数据
        RKStorageCenter.config().saveCacheSettingIndexSectionList(dataList);

        // Storage is written before the in-memory list, so the cache already holds the same data
        // once the new list is visible.
        this.settingIndexSectionList = dataList;
    }

    /**
     * 判断是否可以发送请求
     *
     * @return true 表示可以请求, false 表示不能请求
     */
    private static synchronized boolean isCanRequestNetwork() {
        // Example: last = 800000 and now = 1000000 gives a difference of 200000, which is within
        // 300000, so the check returns false and the timestamp stays. At now = 1200000 the
        // difference is 400000, so it returns true and stores 1200000. A difference of exactly
        // 300000 still returns false.
        Long requestTime = System.currentTimeMillis();
        Long preRequestTime = lastRequestTime.get();
        Logger.d("The requestTime: " + requestTime + " ;PreRequestTime: " + preRequestTime);
        boolean canRequest = !(requestTime - preRequestTime <= REQUEST_TIME_INTERVAL);
        // The timestamp is only advanced when a request is allowed. Because the method is static
        // and synchronized, the compare and the set happen as one step across threads.
        if (canRequest) {
            lastRequestTime.set(requestTime);
        }
        Logger.d("This is can request network?  " + canRequest);
        return canRequest;
    }

    /**
     * 获取最新的实验室配置列表
     *
     * @param callback 回调
     */
    public void getLaboratory(final Callback<LaboratoryBean> callback) {
        // Sends a GET to the lab endpoint with no parameters and delivers the callbacks on the UI
        // thread.
        HttpRequest
                .get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/setting/lab")
                .callbackOnUiThread()
                .build()
                .enqueue(LaboratoryBean.class, new HttpCallback<LaboratoryBean>() {
                    @Override
                    public void onSucceed(LaboratoryBean data) {
                        Logger.i("getLaboratory is succeed, response: " + data);
                        // A null parsed response is turned into failure "-1", so the caller's
                        // success handler never receives null.
                        if (data == null) {
                            callback.onFailed("-1", "response is null");
                            return;
                        }
                        callback.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("getLaboratory is failed, errorCode: " + code + "; errorMag: " + msg);
                        callback.onFailed(code, msg);
                    }
                });
    }
}
