/*
 * Handles account sign-up against the account service with three calls: requesting an scode for a
 * phone number, checking an scode, and registering with a phone number, password and scode. Each
 * static method validates its arguments first, answering with code "-1" and sending no request
 * when a required value is empty. It then enqueues one HTTP request and forwards that request's
 * success or failure to the caller's callback. The methods share no state, and the code does not
 * make any of them depend on another having run first. register also uploads a log entry under
 * LogTopic.ACCOUNT before it sends its request.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

class RegisterHelper {
    private RegisterHelper() {
        //do nothing
    }

    /**
     * register the user with given phone number and password
     *
     * @param phoneNum         - phone number used as user name
     * @param password         - password
     * @param scode            - scode, which is required to verify the number
     * @param internationalNum - The number of country.
     * @param source           - The register source of info.
     * @param callback         - register result callback
     */
    static void register(String phoneNum, String password, String scode, String internationalNum, String source,
                         final IRegisterResultCallback callback) {

        // The checks run in the order phoneNum, password, scode, and the first empty value decides
        // the message. For example, an empty password together with an empty scode reports "The
        // password is empty."
        Logger.i("do register");

        if (TextUtils.isEmpty(phoneNum)) {
            Logger.w("given phoneNum is invalid");
            callback.onRegisterFailed("-1", "The userName is empty.");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Logger.w("given password is invalid");
            callback.onRegisterFailed("-1", "The password is empty.");
            return;
        }

        if (TextUtils.isEmpty(scode)) {
            Logger.w("given scode is invalid");
            callback.onRegisterFailed("-1", "The scode is empty.");
            return;
        }

        if (callback == null) {
            Logger.e("given callback is invalid");
            return;
        }

        // internationalNum goes into the body as regionCode and scode as token, and agreement is
        // always the fixed value "1". internationalNum and source are not checked and are sent as
        // given.
        String userInfo = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNum)
                .addStringParams("regionCode", internationalNum)
                .addStringParams("password", password)
                .addStringParams("token", scode)
                .addStringParams("source", source)
                .addStringParams("agreement", "1")
                .build();
        //上传的日志不包含密码和验证码.
        String logInfo = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNum)
                .addStringParams("regionCode", internationalNum)
                .addStringParams("source", source)
                .addStringParams("agreement", "1")
                .build();
        // The upload runs before the request is enqueued, so each attempt that passes the checks
        // is logged whatever the server answers later.
        LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "register", logInfo);
        // The success body is ignored; any reply that the HTTP layer treats as success ends in
        // onRegisterSucceed.
        HttpRequest.post().url(RKEnvManager.app().getAccountServiceUrl() + "/v2/register.do")
                .jsonStr(userInfo)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback() {
                    /**
                     * 请求成功回调的方法
                     *
                     * @param data
                     */
                    @Override
                    public void onSucceed(Object data) {
                        handleSucceed((String) data);
                    }
                    /**
                     * 请求成功回调的方法
                     * @param jsonString
                     */
                    public void handleSucceed(String jsonString){
                        Logger.i("register is succeed.");
                        callback.onRegisterSucceed();
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("register is failed.");
                        callback.onRegisterFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * check the sCode is valid for the given phone number
     *
     * @param scode    - scode, which is required to verify the number
     * @param callback - if the phone number is valid or not
     */
    static void checkScode(String scode, String phoneNum, final ICheckScodeResultCallback callback) {
        Logger.i("checkScode is called");

        // Both values are required, and if either one is empty the call fails with code "-1"
        // before any request is made.
        if (TextUtils.isEmpty(scode) || TextUtils.isEmpty(phoneNum)) {
            Logger.w("given phoneNum or scode is invalid");
            callback.onCheckScodeFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }
        // Sends a GET with mobile and token as query parameters. Success is decided by the HTTP
        // layer, and the response body is not parsed.
        HttpRequest.get().url(RKEnvManager.app().getAccountServiceUrl() + "/token/verify.do")
                .param("mobile", phoneNum)
                .param("token", scode)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback() {
                    /**
                     * 请求成功回调的方法
                     *
                     * @param data
                     */
                    @Override
                    public void onSucceed(Object data) {
                        handleSucceed((String) data);
                    }
                    /**
                     * 请求成功回调的方法
                     * @param jsonString
                     */
                    public void handleSucceed(String jsonString){
                        Logger.d("check scode success");
                        // Hands back the same scode that was sent, not a value taken from the
                        // response.
                        callback.onCheckScodeSucceed(scode);
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("check scode onFail, errorCode = " + errorCode + ", errorMsg =" + errorMessage);
                        callback.onCheckScodeFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * get scode by phone number
     *
     * @param internationalNum - The number of country.
     * @param phoneNum - phone number
     * @param callback - get scode result callback
     */
    static void getScode(String internationalNum, String phoneNum, final IGetScodeResultCallback callback) {
        Logger.i("do get scode phoneNum=" + phoneNum + ", regionCode = " + internationalNum);
        // Unlike register, this call requires internationalNum as well as phoneNum.
        if (TextUtils.isEmpty(internationalNum) || TextUtils.isEmpty(phoneNum)) {
            Logger.w("given phone number is invalid");
            callback.onGetScodeFailed("-1", "phoneNum is required");
            return;
        }

        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }

        // The body is sent as JSON assembled from individual body fields. accessKey and sourceId
        // come from AppCenter's app info, and timeOut is always 60.
        HttpRequest.post().url(RKEnvManager.app().getAccountServiceUrl() + "/sms/token/mobile.do")
                .ContentType("json")
                .body("mobile", phoneNum)
                .body("regionCode", internationalNum)
                .body("accessKey", AppCenter.Companion.getInfo().getAppAccessKey())
                .body("sourceId", AppCenter.Companion.getInfo().getAppKey())
                .body("timeOut", 60)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback() {
                    /**
                     * 请求成功回调的方法
                     *
                     * @param data
                     */
                    @Override
                    public void onSucceed(Object data) {
                        handleSucceed((String) data);
                    }
                    /**
                     * 请求成功回调的方法
                     * @param jsonString
                     */
                    public void handleSucceed(String jsonString){
                        Logger.d("get scode success");
                        // Success carries no data to the caller, only the confirmation that the
                        // request went through.
                        callback.onGetScodeSucceed();
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("get scode onFail, errorCode = " + errorCode + ", errorMsg =" + errorMessage);
                        callback.onGetScodeFailed(errorCode, errorMessage);
                    }
                });
    }
}
