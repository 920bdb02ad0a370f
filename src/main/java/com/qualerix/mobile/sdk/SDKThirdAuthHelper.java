/*
 * Gives SDK callers access to third-party authorization calls, forwarding each one to
 * RKAppServerManager.thirdAuth() with the caller's callback unchanged. Only the two bind-upload
 * methods alter their input: one serializes the user info to JSON, and the other builds a Base64
 * state string from the current user token. No state is kept.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Base64Utils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.UploadInfoBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUploadThirdAuthCallback;

/**
 * Description: 第三方授权相关接口封装
 */
public class SDKThirdAuthHelper {

    /**
     * The constructor is package-private, so instances can only be created inside this package.
     */
    SDKThirdAuthHelper() {
    }

    /**
     * 获取第三方授权的access_token
     *
     * @param callback 回调
     */
    public void getThirdOauthToken(String authCode, String scope, String type, IGetThirdOauthTokenCallback callback) {
        RKAppServerManager.thirdAuth().getThirdOauthToken(authCode, scope, type, callback);
    }

    /**
     * 获取第三方授权的的用户信息
     */
    public void getThirdOauthInfo(String accessToken, String openId, IGetThirdOauthInfoCallback callback) {
        RKAppServerManager.thirdAuth().getThirdOauthInfo(accessToken, openId, callback);
    }

    /**
     * 上传QQ授权信息
     *
     * @param qqInfoBean    qq授权的用户信息
     * @param thirdInfoBean 上传的授权信息
     * @param callback      回调
     */
    public void uploadQQBind(UploadInfoBean qqInfoBean, ThirdOauthInfoBean thirdInfoBean, String openId, IUploadThirdAuthCallback callback) {
        // The user-info bean is serialized to a JSON string and sent under a fixed type tag
        // together with the auth info and openId.
        RKAppServerManager.thirdAuth().uploadThirdAuthBind("QQ", JSONHelper.toJson(qqInfoBean), thirdInfoBean, openId, callback);
    }

    /**
     * 上传微信第三方授权认证
     *
     * @param thirdInfoBean 上传的授权信息
     * @param callback      回调
     */
    public void uploadWXBind(String authCode, String wxCode, ThirdOauthInfoBean thirdInfoBean, IUploadThirdAuthCallback callback) {
        String token = RKAccountCenter.getInstance().getUserToken();
        // The state joins the user token, "WX", "APP" and wxCode with commas. For example, token
        // "t1" and wxCode "c9" give "t1,WX,APP,c9" before Base64 encoding. A null token becomes
        // the text "null" through string concatenation.
        String toEncodeState = token + ",WX,APP," + wxCode;
        String stateBase64 = Base64Utils.encode(toEncodeState);
        // Only the fact that the state was created is logged, never its value.
        Logger.d("stateBase64 generated.");
        RKAppServerManager.thirdAuth().uploadThirdAuthCallback(authCode, stateBase64, thirdInfoBean, callback);
    }

    /**
     * 上传酷狗授权的相关信息
     *
     * @param uploadAuthBindCallback   回调
     */
    public void uploadKuGouBind(String userId, String accessToken, String refreshToken, VoidCallback uploadAuthBindCallback) {
        // The ids and tokens are forwarded unchanged under a fixed type tag, with a VoidCallback
        // instead of a typed one.
        RKAppServerManager.thirdAuth().uploadThirdAuthBind("KUGOU", userId, accessToken, refreshToken, uploadAuthBindCallback);
    }

    /**
     * 解除第三方授权
     *
     * @param callback 回调
     */
    public void unbindThirdAuth(String type, IUnbindAuthCallback callback) {
        RKAppServerManager.thirdAuth().unbindThirdAuth(type, callback);
    }
}
