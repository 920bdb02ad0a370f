/*
 * Fetches a device's version changelog from the app service over HTTP. getInstance lazily creates
 * a shared instance with double-checked locking on a volatile field. getDeviceVersionContent sends
 * a GET to /v2/ota/checkMobile with the id as qualerixId and parses the body into VersionInfo. It
 * passes only the changelog to the callback on the UI thread. An empty or unparsable body is still
 * reported as success, with null.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceVersionContentCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * 设备版本信息帮助类
 */
public class DeviceVersionInfoHelper {

    /**
     * volatile makes a fully constructed instance visible to threads that read it without taking
     * the lock.
     */
    private static volatile DeviceVersionInfoHelper mInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    static DeviceVersionInfoHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceVersionInfoHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceVersionInfoHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * 获取指定设备版本相关内容
     *
     * @param deviceId 指定需要获取版本相关信息的设备id
     * @param callback 获取操作结果回调
     */
    public void getDeviceVersionContent(final String deviceId, final IGetDeviceVersionContentCallback callback) {
        // The callback is dereferenced without a null check, so it must be non-null; an empty id
        // fails before any request is made.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onGetDeviceVersionContentFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "qualerixId"));
            return;
        }

        HttpRequest
                .get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/ota/checkMobile")
                .param("qualerixId", deviceId)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("getDeviceVersionContent success, data = " + data);
                        // An empty body counts as success with null content, so callers must treat
                        // a null changelog as "nothing to show" rather than an error.
                        if (TextUtils.isEmpty(data)) {
                            Logger.i("get Device versionInfo success with empty result");
                            callback.onGetDeviceVersionContentSucceed(null);
                        } else {
                            // If parsing yields null, success is also reported with null.
                            // Otherwise only the changelog field is forwarded, and the rest of
                            // VersionInfo is dropped.
                            VersionInfo versionInfo = JSONHelper.fromJson(data, VersionInfo.class);
                            if (versionInfo == null) {
                                callback.onGetDeviceVersionContentSucceed(null);
                                return;
                            }
                            callback.onGetDeviceVersionContentSucceed(versionInfo.getChangelog());
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("get versionInfo failed for device: " + deviceId + " with errorCode: " +
                                errorCode + ", errorMsg: " + errorMsg);
                        // Server or transport failures pass the error code and message through
                        // unchanged.
                        callback.onGetDeviceVersionContentFailed(errorCode, errorMsg);
                    }
                });
    }

}
