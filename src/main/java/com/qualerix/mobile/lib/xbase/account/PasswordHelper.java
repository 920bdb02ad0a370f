/*
 * Sends password change and password reset requests to the server and reports each outcome through
 * the caller's callback. Both static methods check their inputs first; when a required value is
 * empty they fail with code "-1" and make no network call. changePassword posts a JSON body to the
 * app service and, on success, writes the new password into the stored User before notifying the
 * caller. resetPassword puts a JSON body to the account service and notifies the caller directly.
 * Both requests are enqueued with callbackOnUiThread, so results arrive after the method has
 * returned.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

class PasswordHelper {

    /**
     * The class has only static methods, and the private constructor keeps it from being
     * instantiated.
     */
    private PasswordHelper() {
        //do nothing
    }

    /**
     * A non-empty userId is needed only to pass the guard below; userId is not sent, because the
     * request body carries just the old and new password. callback must be non-null, since every
     * path calls it.
     */
    static void changePassword(String userId, String oldPassword, String newPassword,
                               IChangePasswordResultCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            Logger.e("User info can't be Null.");
            callback.onChangePasswordFailed("-1",
                    "User info can't be Null");
            return;
        }

        // Keeps the new password for the success handler. The anonymous callback reads this local
        // after changePassword has already returned.
        String newUse = newPassword;

        // Builds the JSON body with the keys newPassword and oldPassword, and the resulting string
        // is handed unchanged to jsonStr.
        String newPass = KVMapParamsUtils.buildKvMap()
                .addStringParams("newPassword", newPassword)
                .addStringParams("oldPassword", oldPassword)
                .build();

        // The response is requested as a String, which is why onSucceed casts data to String.
        HttpRequest.post().url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/updatePwd")
                .jsonStr(newPass)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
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
                        Logger.d("Change password succeed.");
                        // Loads the stored User, sets its password to the new one and saves it
                        // back. The local record therefore changes only after the server has
                        // accepted the change.
                        User user = RKStorageCenter.getInstance().getUser();
                        user.setPassWord(newUse);
                        RKStorageCenter.getInstance().save(user);
                        // The success callback is posted to the UI thread through
                        // ThreadPoolHelper, in addition to the callbackOnUiThread setting on the
                        // request.
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onChangePasswordSucceed();
                            }
                        });
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(final String errorCode, final String errorMessage) {
                        Logger.e(String.format("change password failed. errorCode:%1$s ; errorMsg:%2$s", errorCode, errorMessage));
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onChangePasswordFailed(errorCode, errorMessage);
                            }
                        });
                    }
                });
    }

    /**
     * An empty phone number, an empty scode and an empty password each fail with code "-1" and the
     * same message string. The checks run in that order, so the first empty value stops the call.
     */
    static void resetPassword(String phoneNumber, String password, String scode, IResetPasswordResultCallback callback) {

        Logger.i("do reset password");
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.e("given phone number is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        if (TextUtils.isEmpty(scode)) {
            Logger.e("given scode is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Logger.e("given new password is invalid");
            callback.onResetPasswordFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }

        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }

        // The same password value is sent twice, under password and under confirmPassword. The
        // scode is sent under the key token.
        String resetPass = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNumber)
                .addStringParams("password", password)
                .addStringParams("token", scode)
                .addStringParams("confirmPassword", password)
                .build();
        // Uses an HTTP PUT to the account service rather than the app service, and the response
        // body is not read on success.
        HttpRequest.put().url(RKEnvManager.app().getAccountServiceUrl() + "/v2/pwd_reset.do")
                .jsonStr(resetPass)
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
                        Logger.d("reset password success");
                        callback.onResetPasswordSucceed();
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("reset password failed");
                        callback.onResetPasswordFailed(errorCode, errorMessage);
                    }
                });
    }
}
