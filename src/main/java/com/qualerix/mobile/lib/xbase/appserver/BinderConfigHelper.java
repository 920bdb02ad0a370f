/*
 * Fetches binder configuration from the app server in two forms: a list of brief entries, and one
 * detail record for a device type name. Each fetch method first fills its field from memory, then
 * from the storage cache, then from bundled defaults. It then always sends a GET request. The
 * request's callback hands the caller either the fresh server data, which is also cached, or that
 * fallback value. Instances come from the package-private getInstance, and the two fields are
 * shared by all calls and overwritten by successful responses.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderBriefInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderDetailInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;

/**
 * 绑定相关助手类
 */
public class BinderConfigHelper {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private volatile static BinderConfigHelper mInstance;

    /**
     * Last known brief list: loaded from cache or defaults when empty, and replaced only by a
     * non-empty server response.
     */
    private List<BinderBriefInfoBean> binderBriefInfoList;
    /**
     * Detail record for the most recently requested device type name; the getters compare its name
     * with the requested one to decide whether to reload it.
     */
    private BinderDetailInfoBean binderDetailInfoBean;

    public BinderConfigHelper() {
    }

    /**
     * The first null test skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    static BinderConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (BinderConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new BinderConfigHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取绑定简要信息
     *
     * @param callback
     */
    public void getBinderBriefInfo(final IGetBinderBriefInfoCallback callback) {
        // Storage is read only when memory is empty, so a list kept from an earlier successful
        // response is reused as the fallback.
        if (CollectionUtils.isEmpty(binderBriefInfoList)) {
            binderBriefInfoList = RKStorageCenter.config().getCacheBinderBriefData();
        }
        Logger.d("cache binderBriefInfoList = " + binderBriefInfoList);

        // With the cache empty too, bundled defaults give the failure path something to hand back.
        if (CollectionUtils.isEmpty(binderBriefInfoList)) {
            binderBriefInfoList = RKStorageCenter.config().getDefaultBinderBriefData();
        }
        Logger.d(" default binderBriefInfoList = " + binderBriefInfoList);

        // The request is sent whatever was found; the caller's callback is never called here, only
        // from the HTTP callback.
        updateBriefInfoData(callback);
    }

    /**
     * 获取默认绑定简要信息
     *
     * @param callback
     */
    public void getDefaultBinderBriefData(IGetBinderBriefInfoCallback callback) {
        // Unlike getBinderBriefInfo, this always replaces the held list with defaults, discarding
        // any cached or server list, and calls back at once without a request.
        binderBriefInfoList = RKStorageCenter.config().getDefaultBinderBriefData();
        callback.onBinderBriefInfoList(binderBriefInfoList);
    }

    private void updateBriefInfoData(final IGetBinderBriefInfoCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/binder/brief/infoList";

        // callbackOnUiThread makes onSucceed and onFailed, and so the field write and the caller's
        // callback, run on the UI thread.
        HttpRequest.get().url(url)
                .callbackOnUiThread().build()
                .enqueue(BinderBriefInfoBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        // The cast relies on the HTTP layer delivering a list of
                        // BinderBriefInfoBean for this endpoint.
                        List<BinderBriefInfoBean> binderBriefInfo = (List<BinderBriefInfoBean>) response;
                        handleBriefInfoList(binderBriefInfo);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMessage);
                        // On failure the caller gets the fallback chosen earlier, which is still
                        // empty if memory, cache and defaults all were.
                        callback.onBinderBriefInfoList(binderBriefInfoList);
                    }

                    private void handleBriefInfoList(List<BinderBriefInfoBean> binderBriefInfo) {
                        // A null or empty server list is treated like a failure: the held list is
                        // kept and nothing is cached.
                        if (CollectionUtils.isEmpty(binderBriefInfo)) {
                            callback.onBinderBriefInfoList(binderBriefInfoList);
                            return;
                        }
                        Logger.d("BinderConfigHelper updateBriefInfoData success " + binderBriefInfo);
                        // The cache is written before the field is replaced, so a later cold start
                        // reads this list from storage.
                        saveBinderBriefConfig(binderBriefInfo);
                        binderBriefInfoList = binderBriefInfo;
                        callback.onBinderBriefInfoList(binderBriefInfoList);
                    }
                });
    }

    private void saveBinderBriefConfig(List<BinderBriefInfoBean> binderBriefInfo) {
        RKStorageCenter.config().saveCacheBinderBriefData(binderBriefInfo);
    }

    /**
     * 获取绑定详细信息
     *
     * @param deviceTypeName
     * @param bindType
     * @param callback
     */
    public void getBinderDetailInfo(String deviceTypeName, String bindType,
                                    final IGetBinderDetailInfoCallback callback) {
        // Reloads when nothing is held or the held record is for another type; e.g. holding "A"
        // and asked for "B" triggers a cache lookup for "B".
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getCacheBinderDetailData(deviceTypeName);
        }
        Logger.d("cache binderDetailInfoBean = " + binderDetailInfoBean);

        // Same test after the cache lookup, so bundled defaults for this name are used only when
        // the cache had no matching record.
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getDefaultBinderDetailData(deviceTypeName);
        }
        Logger.d("default binderDetailInfoBean = " + binderDetailInfoBean);

        // bindType is only sent to the server as a query parameter; it plays no part in the cache
        // or default lookups.
        updateDetailInfoData(deviceTypeName, bindType, callback);
    }

    /**
     * 获取默认绑定详细信息
     *
     * @param deviceTypeName
     * @param bindType
     * @param callback
     */
    public void getDefaultBinderDetailData(String deviceTypeName, String bindType,
                                           IGetBinderDetailInfoCallback callback) {
        // Defaults are read only when the held record is missing or for another name; a matching
        // cached or server record is returned as it is, synchronously.
        if (binderDetailInfoBean == null || !binderDetailInfoBean.getDeviceTypeName().equals(deviceTypeName)) {
            binderDetailInfoBean = RKStorageCenter.config().getDefaultBinderDetailData(deviceTypeName);
        }

        callback.onBinderDetailInfoList(binderDetailInfoBean);
    }

    private void updateDetailInfoData(final String deviceTypeName, String bindType,
                                      final IGetBinderDetailInfoCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/binder/detail/info";
        HttpRequest.get().url(url)
                .param("deviceTypeName", deviceTypeName)
                .param("bindType", bindType)
                .callbackOnUiThread().build()
                .enqueue(BinderDetailInfoBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        BinderDetailInfoBean detailInfoBean = (BinderDetailInfoBean) response;
                        handleDetailInfo(detailInfoBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("ErrorCode: " + errorCode + " ;ErrorMag: " + errorMessage);
                        // On failure the fallback chosen in getBinderDetailInfo is delivered,
                        // which is null when neither cache nor defaults had this name.
                        callback.onBinderDetailInfoList(binderDetailInfoBean);
                    }

                    private void handleDetailInfo(BinderDetailInfoBean detailInfoBean) {
                        // A null response keeps the held record and skips caching.
                        if (detailInfoBean == null) {
                            callback.onBinderDetailInfoList(binderDetailInfoBean);
                            return;
                        }
                        Logger.d("BinderConfigHelper updateDetailInfoData success " + detailInfoBean);
                        // Saved under the caller's deviceTypeName, not any name inside the
                        // response, so later cache lookups use the same key.
                        saveBinderDetailConfig(deviceTypeName, detailInfoBean);
                        binderDetailInfoBean = detailInfoBean;
                        callback.onBinderDetailInfoList(binderDetailInfoBean);
                    }
                });
    }

    private void saveBinderDetailConfig(String deviceTypeName, BinderDetailInfoBean detailInfoBean) {
        RKStorageCenter.config().saveCacheBinderDetailData(deviceTypeName, detailInfoBean);
        binderDetailInfoBean = detailInfoBean;
    }

    /**
     * Returns whichever record the field last held; it may belong to any device type, or be null
     * before any detail lookup.
     */
    public BinderDetailInfoBean getBinderDetailInfoBean() {
        return binderDetailInfoBean;
    }

}
