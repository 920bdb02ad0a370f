/*
 * Single shared point for three HTTP calls: look up a device user by phone, fetch the contact
 * list, and push an updated contact list. Each call enqueues a request with UI-thread callbacks
 * and turns a null response, or a server-reported failure, into onFailed with code "-1" or the
 * server's code and message. Only a response marked successful reaches onSucceed. The class also
 * keeps an in-memory contact list that callers read and replace through getContacts and
 * setContacts.
 */
package com.qualerix.glass.mobileapp.remoteassist.data;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;
import com.qualerix.glass.mobileapp.remoteassist.data.req.ContactListReq;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.ContactDeleteResp;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.ContactListResp;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.UserPhoneResp;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * This list object is created once and never reassigned, so a list returned earlier by
     * getContacts sees every later replacement.
     */
    private List<ContactItem> mContacts = new ArrayList<>();

    private DataManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes sure one instance is created even under concurrent calls.
     */
    private static class Singleton {
        private static DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The deviceTypeId argument is sent as the "phone" parameter inside a gateway JSON envelope
     * built by HttpGWRequest.
     */
    public void getDeviceUserByPhone(String deviceTypeId, final DataListener<UserPhoneResp> dataListener) {
        if (dataListener == null) {
            return;    //不进行数据请求
        }
        //将数据以链式的风格传进来
        String jsonBody = HttpGWRequest.newBuilder()
                .addParam("phone", deviceTypeId)
                .build()
                .toJson();
        ((PostRequest) HttpRequest.post()
                .url("https://apigw.vendor.example/v1/deviceuser/deviceUser/getDeviceUserByPhone"))
                .jsonStr(jsonBody)
                .callbackOnUiThread()
                .build()
                .enqueue(UserPhoneResp.class, new HttpCallback<UserPhoneResp>() {
                    @Override
                    public void onSucceed(UserPhoneResp resp) {
                        // Success here is read from a nested status object, so a null response and
                        // a response without status both fail with "-1" and "status null".
                        StatusBean statusBean = resp == null ? null : resp.getStatus();

                        if (statusBean == null) {
                            dataListener.onFailed("-1", "status null");
                            return;
                        }
                        if (!statusBean.isSuccess()) {
                            dataListener.onFailed(statusBean.getCode(), statusBean.getMsg());
                            return;
                        }
                        dataListener.onSucceed(resp);
                    }

                    @Override
                    public void onFailed(String statusCode, String error) {
                        // Transport-level failures pass through with their status code and error
                        // text unchanged.
                        dataListener.onFailed(statusCode, error);
                    }
                });
    }

    public void getContactList(final DataListener<ContactListResp> dataListener) {
        // The SDK's logged-in user id becomes masterId; if it is null or empty, the listener fails
        // at once and no request is sent.
        String userId = QualerixMobileSDK.account.getUserId();
        if (TextUtils.isEmpty(userId)) {
            dataListener.onFailed("-1", "masterId is null");
            return;
        }
        // A GET carrying masterId and channel GLASS as query parameters.
        HttpRequest
                .get()
                .url("https://common-phone.vendor.example/phone/nick/list")
                .param("masterId", userId)
                .param("channel", "GLASS")
                .callbackOnUiThread()
                .build()
                .enqueue(ContactListResp.class, new HttpCallback<ContactListResp>() {
                    @Override
                    public void onSucceed(ContactListResp resp) {
                        if (resp == null) {
                            dataListener.onFailed("-1", "resp is null");
                            return;
                        }
                        // Unlike the lookup by phone, success and code are read straight from the
                        // response object.
                        if (!resp.isSuccess()) {
                            dataListener.onFailed(resp.getCode(), resp.getMsg());
                            return;
                        }
                        dataListener.onSucceed(resp);
                    }

                    @Override
                    public void onFailed(String statusCode, String error) {
                        dataListener.onFailed(statusCode, error);
                    }
                });

    }

    /**
     * Sends the whole given list as the friends of the current user, so the server receives the
     * full set rather than single changes; the same empty-user-id check applies first.
     */
    public void notifyContactList(List<ContactItem> contactItems, final DataListener<ContactDeleteResp> dataListener) {
        String userId = QualerixMobileSDK.account.getUserId();
        if (TextUtils.isEmpty(userId)) {
            dataListener.onFailed("-1", "masterId is null");
            return;
        }
        ContactListReq data = new ContactListReq()
                .setChannel("GLASS")
                .setMasterId(userId)
                .setFriends(contactItems);
        ((PostRequest) HttpRequest.post()
                .url("https://common-phone.vendor.example/glass/contact/update"))
                .jsonStr(JSONHelper.toJson(data))
                .callbackOnUiThread()
                .build()
                .enqueue(ContactDeleteResp.class, new HttpCallback<ContactDeleteResp>() {
                    @Override
                    public void onSucceed(ContactDeleteResp resp) {
                        if (resp == null) {
                            dataListener.onFailed("-1", "resp is null");
                            return;
                        }
                        if (!resp.isSuccess()) {
                            dataListener.onFailed(resp.getCode(), resp.getMsg());
                            return;
                        }
                        dataListener.onSucceed(resp);
                    }

                    @Override
                    public void onFailed(String statusCode, String error) {
                        dataListener.onFailed(statusCode, error);
                    }
                });


    }

    public List<ContactItem> getContacts() {
        return mContacts;
    }

    /**
     * The cache is cleared before copying. Passing the list from getContacts therefore leaves it
     * empty, and a null argument throws from addAll after the cache has already been emptied.
     */
    public DataManager setContacts(List<ContactItem> contacts) {
        mContacts.clear();
        mContacts.addAll(contacts);
        return this;
    }
}
