/*
 * Reads and stores the signed-in user's profile through the app service. updateUserInfo posts a
 * JSON string built by the caller and reports only success or failure. getUserInfo fetches the
 * profile with a fixed configVersion parameter and hands the parsed UserInfoBean to the callback.
 * Both requests use callbackOnUiThread, and one lazily created instance is shared by all callers.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoUpdateCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

class UserInfoManager {
    private static volatile UserInfoManager instance = null;

    private UserInfoManager() {
        //do nothing
    }

    /**
     * Double-checked locking over the volatile field, so concurrent first calls still return a
     * single instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * start a request to update user info.
     * @param userInfo - user info as json string
     * @param callback - update result callback
     */
    public void updateUserInfo(String userInfo, final IUserInfoUpdateCallback callback) {
        // An empty userInfo fails with code "-1" and sends no request. callback must be non-null
        // here, unlike in getUserInfo, which checks for null.
        if (TextUtils.isEmpty(userInfo)) {
            Logger.e("parameter can't be Null.");
            callback.onUserInfoFailed("-1", "parameter info can't be Null");
            return;
        }

        // userInfo is sent unchanged as the JSON body, so its format is entirely up to the caller.
        HttpRequest.post().url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/storeUserInfos")
                .jsonStr(userInfo)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback(){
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
                        Logger.d("updateInfo success");
                        callback.onUserInfoSucceed();
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMessage);
                        callback.onUserInfoFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * callback may be null; the request still runs, and its result is then only logged.
     */
    public void getUserInfo(final IUserInfoResultCallback callback) {
        String urlStr = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/getUserInfos";

        HttpRequest.get()//GET请求方式
                .url(urlStr)//设置请求url
                .param("configVersion", "1.1.0")//向服务器端传递参数
                .callbackOnUiThread()
                .build()//实例化请求
                .enqueue(UserInfoBean.class, new HttpCallback() {
                    /**
                     * 请求成功回调的方法
                     *
                     * @param data
                     */
                    @Override
                    public void onSucceed(Object data) {
                        // The response is requested as UserInfoBean, so data arrives already
                        // parsed and is cast instead of being read as JSON.
                        handleSucceed((UserInfoBean) data);
                    }
                    /**
                     * 请求成功回调的方法
                     * @param data
                     */
                    public void handleSucceed(UserInfoBean data){
                        Logger.d("getUserInfo is successful, data = " + data);
                        if (callback != null) {
                            callback.onUserInfoSucceed(data);
                        }
                    }

                    /**
                     * 请求失败回调的方法
                     *
                     * @param errorCode
                     * @param errorMessage
                     */
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMessage);
                        if (callback != null){
                            callback.onUserInfoFailed(errorCode, errorMessage);
                        }
                    }
                });
    }
}
