/*
 * Reads and writes a device's default skill per domain, and looks up which device types an app
 * supports, all through the HTTP gateway. Each method builds an HttpGWRequest from its parameters,
 * serializes it to a JSON body and posts it to a fixed gateway URL from HttpGWConstants. A
 * response counts as success only when its StatusBean is present and its code is exactly "OK". A
 * missing status, any other code and any transport error all go to the failure callback. The two
 * read methods share one endpoint and the same response handling and differ only in whether a
 * domains filter is sent.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoResponse;
import com.qualerix.mobile.lib.entity.bean.device.skill.SupportDeviceTypeResponse;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetSupportDeviceTypeCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private and stateless; every method is static and reports only through the callback
 * passed in.
 */
class DeviceSkillApi {

    /**
     * get default skill for all domain.
     *
     * @param iGetDefaultSkillCallback get default skill callback.
     */
    static void getDefaultSkill(String deviceId, String deviceTypeId, final IGetDefaultSkillCallback iGetDefaultSkillCallback) {
        // An empty device type or device id fails at once with code -1, and no request is sent.
        if (TextUtils.isEmpty(deviceTypeId)) {
            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "device type empty");
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "device id empty");
            return;
        }

        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("deviceId", deviceId)
                .build();

        // Despite its name, this variable holds the outgoing JSON request body, not a server
        // reply.
        String response = request.toJson();
        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.GET_DEFAULT_SKILL_BY_DOMAINID);

        // No callbackOnUiThread call is made here, unlike setDefaultSkill and
        // getSupportDeviceType, so callers should not assume this callback runs on the UI thread.
        postRequest.jsonStr(response).build()
                .enqueue(DomainInfoResponse.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        DomainInfoResponse domainInfoResponse = (DomainInfoResponse) data;
                        handleDefaultSkillResponse(domainInfoResponse);
                    }

                    public void handleDefaultSkillResponse(DomainInfoResponse response) {
                        Logger.d("getDefaultSkill success " + response.toString());
                        // A parsed body can still mean failure: the gateway status must be present
                        // and its code must equal OK exactly, case included.
                        StatusBean statusBean = response.getStatus();
                        if (statusBean == null) {
                            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            iGetDefaultSkillCallback.onGetDefaultSkillFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        List<DomainInfoBean> domainList = response.getDomainInfo();
                        if (CollectionUtils.isEmpty(domainList)) {
                            Logger.i("getDefaultSkill domain info list is empty");
                            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "domain info list is empty");
                            return;
                        }
                        // Domains without skills are dropped; for example, domain A with two
                        // skills and domain B with none yield [A]. If every domain lacks skills,
                        // success is still reported with an empty list.
                        List<DomainInfoBean> fliterSkillList = new ArrayList<>();
                        for (DomainInfoBean bean : domainList) {
                            if (CollectionUtils.isEmpty(bean.getSkill())) {
                                continue;
                            }
                            fliterSkillList.add(bean);
                        }
                        iGetDefaultSkillCallback.onGetDefaultSkillSuccess(fliterSkillList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Transport or parsing failures from the HTTP layer are forwarded with
                        // their original code and message.
                        Logger.e("getDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                        iGetDefaultSkillCallback.onGetDefaultSkillFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * get default skill for the given domain.
     *
     * @param domainId                 domainId.
     * @param iGetDefaultSkillCallback get default skill callback.
     */
    static void getDefaultSkillByTypeAndDomain(String domainId, String deviceId, String deviceTypeId, final IGetDefaultSkillCallback iGetDefaultSkillCallback) {
        if (TextUtils.isEmpty(deviceTypeId)) {
            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "device type empty");
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "device id empty");
            return;
        }

        // Adds a domains parameter set to the single domainId string to narrow the lookup;
        // domainId itself is not checked and is passed on as given.
        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("deviceId", deviceId)
                .addParam("domains", domainId)
                .build();

        String response = httpGWRequest.toJson();
        Logger.d("getDefaultSkillByTypeAndDomain =" + response);
        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.GET_DEFAULT_SKILL_BY_DOMAINID);

        // The response handling below repeats getDefaultSkill's handler step for step, so a change
        // to one usually belongs in both.
        postRequest.jsonStr(response).build().enqueue(DomainInfoResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                DomainInfoResponse domainInfoResponse = (DomainInfoResponse) data;
                handleDefaultSkillResponse(domainInfoResponse);
            }

            public void handleDefaultSkillResponse(DomainInfoResponse response) {
                Logger.d("getDefaultSkill success " + response.toString());
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "status null");
                    return;
                }
                if (!"OK".equals(statusBean.getCode())) {
                    iGetDefaultSkillCallback.onGetDefaultSkillFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                List<DomainInfoBean> domainList = response.getDomainInfo();
                if (CollectionUtils.isEmpty(domainList)) {
                    Logger.i("getDefaultSkill domain info list is empty");
                    iGetDefaultSkillCallback.onGetDefaultSkillFailed("-1", "domain info list is empty");
                    return;
                }
                List<DomainInfoBean> fliterSkillList = new ArrayList<>();
                for (DomainInfoBean bean : domainList) {
                    if(CollectionUtils.isEmpty(bean.getSkill())){
                        continue;
                    }
                    fliterSkillList.add(bean);
                }
                iGetDefaultSkillCallback.onGetDefaultSkillSuccess(fliterSkillList);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("getDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                iGetDefaultSkillCallback.onGetDefaultSkillFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Sets one domain's default skill. Unlike the getters, a null callback makes the call return
     * silently with nothing sent, since every outcome is reported only through that callback.
     */
    static void setDefaultSkill(String deviceId, String deviceTypeId, String domainId, String skillId, final ISetDefaultSkillCallback iSetDefaultSkillCallback) {
        if (iSetDefaultSkillCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            iSetDefaultSkillCallback.onSetDomainInfoFailed("-1", "device type empty");
            return;
        }

        if (TextUtils.isEmpty(deviceTypeId)) {
            iSetDefaultSkillCallback.onSetDomainInfoFailed("-1", "device id empty");
            return;
        }

        // Both ids are required because together they form the only entry of the map sent as
        // defaultSkillMap.
        if (TextUtils.isEmpty(domainId) || TextUtils.isEmpty(skillId)) {
            Logger.e("setDefaultSkill domainId=" + domainId + " ;skillId=" + skillId + " is invaild");
            iSetDefaultSkillCallback.onSetDomainInfoFailed("-1", "domainId or skillId empty");
            return;
        }
        // A one-entry map keyed by domain: domainId d1 and skillId s1 give {d1: s1}, which is
        // passed as the defaultSkillMap value.
        Map<String, String> params = new HashMap<>();
        params.put(domainId, skillId);

        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", deviceTypeId)
                .addParam("defaultSkillMap", params)
                .addParam("deviceId", deviceId)
                .build();

        String postData = httpGWRequest.toJson();
        Logger.d("setDefaultSkill " + postData);
        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.SET_DEFAULT_SKILL);
        // Only the status of the generic HttpGWResponse is checked; nothing else from the body is
        // returned to the caller.
        postRequest.jsonStr(postData).callbackOnUiThread().build().enqueue(HttpGWResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                HttpGWResponse httpGWResponse = (HttpGWResponse) data;
                handleSetDefaultSkillResponse(httpGWResponse);
            }

            public void handleSetDefaultSkillResponse(HttpGWResponse response) {
                Logger.d("setDefaultSkill success " + response.toString());
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    iSetDefaultSkillCallback.onSetDomainInfoFailed("-1", "status null");
                    return;
                }
                if (!"OK".equals(statusBean.getCode())) {
                    iSetDefaultSkillCallback.onSetDomainInfoFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                iSetDefaultSkillCallback.onSetDomainInfoSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("setDefaultSkill errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                iSetDefaultSkillCallback.onSetDomainInfoFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Asks which device type ids the given app supports; appId is not validated here and goes into
     * the request as given.
     */
    static void getSupportDeviceType(final String appId, final IGetSupportDeviceTypeCallback callback) {
        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("appId", appId).build();
        String postData = httpGWRequest.toJson();
        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.GET_SUPPORT_DEVICETYPE);
        postRequest.jsonStr(postData).callbackOnUiThread().build()
                .enqueue(SupportDeviceTypeResponse.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        SupportDeviceTypeResponse response = (SupportDeviceTypeResponse) data;
                        handleSupportDeviceTypeResponse(response);
                    }

                    public void handleSupportDeviceTypeResponse(SupportDeviceTypeResponse data) {
                        Logger.d("appId=" + appId + " support=" + data);
                        StatusBean statusBean = data.getStatus();
                        if (statusBean == null) {
                            callback.onGetSupportDeviceTypeFailed("-1", "status null");
                            return;
                        }
                        if (!"OK".equals(statusBean.getCode())) {
                            callback.onGetSupportDeviceTypeFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        // A success status that carries no device types is still reported as a
                        // failure with code -1, so the success callback only receives a list that
                        // CollectionUtils considers non-empty.
                        List<String> typeList = data.getDeviceTypeId();
                        if (CollectionUtils.isEmpty(typeList)) {
                            callback.onGetSupportDeviceTypeFailed("-1", "get support deviceTypeList empty");
                            return;
                        }
                        callback.onGetSupportDeviceTypeSucceed(typeList);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Logger.e("getSupportDeviceType errorCode=" + s + " ;errorMsg=" + s1);
                        callback.onGetSupportDeviceTypeFailed(s, s1);
                    }
                });
    }

}
