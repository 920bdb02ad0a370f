/*
 * Both public calls end in request(), which looks up the device locally, builds a signed cloud
 * request on domain com.qualerix.alarm and posts it as JSON. Every outcome reaches the optional
 * callback: onOperationRemindSucceed with the parsed list, or onOperationRemindFailed for a local
 * check or an HTTP failure. With a null callback the call still runs, but nothing is reported.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IOperationRemindCallback;

/**
 * The reminds a device reported to the cloud alarm service, asked for as AlarmCloudHelper asks for
 * alarms (a signed request to getAlarmOrRemindUrl); each answer is the device's remind list.
 */
public class RemindCloudHelper {

    RemindCloudHelper() {
    }

    public void getRemindList(String deviceId, IOperationRemindCallback operationCallback) {
        // A null remindId keeps request() from adding the alarmId business param, so the query
        // names only the device.
        request(deviceId, "_query_remind", null, operationCallback);
    }

    public void deleteRemind(String deviceId, String remindId, IOperationRemindCallback operationCallback) {
        // An empty or null id is rejected before the device lookup, on the caller's thread, with
        // the same text as code and message.
        if (TextUtils.isEmpty(remindId)) {
            Logger.e("deleteRemind remindId is empty so failed ");
            if (operationCallback != null) {
                operationCallback.onOperationRemindFailed("ERROR_REMIND_ID_EMPTY", "ERROR_REMIND_ID_EMPTY");
            }
            return;
        }
        // The remind id travels under the business param key alarmId.
        request(deviceId, "_cancel_remind", remindId, operationCallback);
    }

    private void request(String deviceId, String intent, String remindId, final IOperationRemindCallback operationCallback) {
        // The device must already be known to RKDeviceCenter; its id and type id for the request
        // come from that record.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.d("device = " + deviceId + " is null");
            if (operationCallback != null) {
                operationCallback.onOperationRemindFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }
        CloudRequestHelper.Builder builder = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0");
        // Only the cancel path sets this param; the query path passes null and skips it.
        if (remindId != null) {
            builder.addBusinessParam("alarmId", remindId);
        }
        // Business and common params are all added before build().sign(), so they are in place
        // when the request is signed.
        String requestJson = builder.addCommonParams().build().sign().toJsonStr();
        Logger.d(intent + " requestJson = " + requestJson);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(EventRemindBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        if (operationCallback != null) {
                            // The cast holds because enqueue was given EventRemindBean.class to
                            // parse the answer into.
                            operationCallback.onOperationRemindSucceed((EventRemindBean) result);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // The intent is logged so that a failed query can be told apart from a
                        // failed cancel.
                        Logger.d(intent + " failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (operationCallback != null) {
                            operationCallback.onOperationRemindFailed(errorCode, errorMsg);
                        }
                    }
                });
    }
}
