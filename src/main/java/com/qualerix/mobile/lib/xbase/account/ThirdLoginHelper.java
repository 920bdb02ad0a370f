/*
 * Logs in through a third-party account by posting the values of a ThirdLoginBean, together with
 * device and app identifiers, to the account service's bind path. On success the JSON reply is
 * parsed into a LoginResultBean. Its user id, tokens and computed expiry are saved as a new User,
 * after which the cached user is refreshed and background services are started before the caller
 * is told of success. Every failure ends in onLoginFailed, whether it comes from the bean check,
 * an empty or invalid reply, or an HTTP error.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.xbase.account.bean.LoginResultBean;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

class ThirdLoginHelper {

    private ThirdLoginHelper() {
        //do nothing
    }

    //绑定第三方账号  /thirdCompany/bind.do.
    private static final String BIND_PATH = "/thirdCompany/bind.do";

    /**
     * The request goes ahead only when loginBean.invalid() returns true. A false result fails at
     * once with ACCOUNT_FAILED and no request.
     */
    static void login(ThirdLoginBean loginBean, final ILoginResultCallback callback) {
        Logger.d("Start to login.");
        if (!loginBean.invalid()) {
            callback.onLoginFailed("ACCOUNT_FAILED", "The params is invalid.");
            return;
        }

        // This request does not set callbackOnUiThread. The final success callback and the HTTP
        // failure callback are posted to the UI thread through ThreadPoolHelper, while the two
        // invalid-reply failures below call the callback directly on the thread running
        // handleSucceed.
        HttpRequest.post().url(RKEnvManager.app().getAccountServiceUrl() + BIND_PATH)
                .body("grant_type", "password")
                .body("client_type", 1)
                .body("device_id", SystemUtils.getIMEI())
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("access_key", loginBean.getAccessKey())
                .body("company_user_id", loginBean.getCompanyUserId())
                .body("token", loginBean.getToken())
                .body("timestamp", Long.valueOf(loginBean.getTimestamp()))
                .body("sign", loginBean.getSign())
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
                        Logger.i("The login is succeed.");
                        if (TextUtils.isEmpty(jsonString)) {
                            Logger.e("Login failed.");
                            callback.onLoginFailed("ACCOUNT_LOGIN_FAILED",
                                    "The login response is invalid.");
                            return;
                        }

                        // fromJson may return null, and a null result is treated the same as a
                        // bean whose isValid() returns false.
                        LoginResultBean bean = JSONHelper.fromJson(jsonString, LoginResultBean.class);

                        if (bean == null || !bean.isValid()) {
                            Logger.e("Login failed.");
                            callback.onLoginFailed("ACCOUNT_LOGIN_FAILED",
                                    "The login response is invalid.");
                            return;
                        }

                        // A fresh User is built instead of updating the stored one, and the
                        // company user id becomes its user name. expires_in is passed through
                        // AccountAuth.computeExpiryTime before it is stored.
                        User userSave = new User();
                        userSave.setUserId(bean.getUser_id());
                        userSave.setAccessToken(bean.getAccess_token());
                        userSave.setRefreshToken(bean.getRefresh_token());
                        userSave.setExpiresIn(
                                AccountAuth.computeExpiryTime(bean.getExpires_in()));
                        userSave.setUserName(loginBean.getCompanyUserId());
                        RKStorageCenter.getInstance().save(userSave);

                        //获取当前User信息.
                        RKAccountCenter.getInstance().refreshCacheUser();
                        // This runs only after the new User has been saved and the cached user
                        // refreshed.
                        AccountAuth.startBackgroundServices();
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoginSucceed();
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
                        Logger.e("The login failed, errorCode: " + errorCode + " ,ErrorMsg: " + errorMessage);
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code given to the caller is the "error" field read from
                                // errorMessage as JSON, and the full errorMessage is passed
                                // alongside it.
                                callback.onLoginFailed(JSONHelper.getString(errorMessage, "error"), errorMessage);
                            }
                        });

                    }
                });
    }
}
