/*
 * Wraps the account center with phone-based account calls: SMS codes, registration, password
 * login, third-party token login, password change and reset, logout, and token and user id
 * lookups. Most methods forward their arguments and the caller's callback unchanged. The two login
 * paths share one in-flight flag, so a second login is refused until the first reports back. They
 * also wrap the caller's callback so that, on success, an analytics event is recorded and the
 * user's JSON is uploaded to the log center. The third-party login reads the app key, secret and
 * access key that QualerixMobileSDK.init stores, so init must run before it.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 帐户管理
 */
public final class SDKAccountManager {

    /**
     * Set when login or thirdpartyLogin starts and cleared in both callback branches. While it is
     * true, either login method fails at once with ERROR_LOGIN_FAILED and never reaches the
     * account center, so a pending password login also blocks a third-party login.
     */
    private AtomicBoolean isLogin = new AtomicBoolean(false);

    /**
     * Built by QualerixMobileSDK.init after the base library is initialized, so the account center
     * can already be queried here.
     */
    SDKAccountManager() {
        // A token that survives from an earlier session starts the channel service right away,
        // without waiting for a new login. A null or empty token skips this.
        if (!TextUtils.isEmpty(getToken())) {
            ChannelCenter.getInstance().startService();
        }
    }

    /**
     * 获取短信验证码
     *
     * @param phone                   手机号
     * @param iGetScodeResultCallback 结果回调
     */
    @Deprecated
    public void getScode(final String phone, final IGetScodeResultCallback iGetScodeResultCallback) {
        // Region code is fixed to "+86". The account center takes the region first and the phone
        // second, the reverse of this method's parameters.
        RKAccountCenter.getInstance().getScode("+86", phone, iGetScodeResultCallback);
    }

    /**
     * 获取短信验证码，获取指定 regionCode 地区的短信
     *
     * @param phone                   手机号
     * @param regionCode              地区码
     * @param iGetScodeResultCallback 结果回调
     */
    public void getScodeWithRegionCode(final String phone, final String regionCode, final IGetScodeResultCallback iGetScodeResultCallback) {
        // Same call as getScode, with the caller's region code in place of "+86", and the
        // arguments swapped into region-then-phone order.
        RKAccountCenter.getInstance().getScode(regionCode, phone, iGetScodeResultCallback);
    }


    /**
     * 校验短信验证码
     *
     * @param phone                     手机号
     * @param scode                     验证码
     * @param iCheckScodeResultCallback 结果回调
     */
    public void checkScode(String phone, String scode, final ICheckScodeResultCallback iCheckScodeResultCallback) {
        // The result reaches the caller only through the callback.
        RKAccountCenter.getInstance().checkScode(phone, scode, iCheckScodeResultCallback);
    }


    /**
     * 注册账号
     *
     * @param phone             手机号
     * @param passwd            密码
     * @param name              名称
     * @param scode             验证码
     * @param iRegisterCallback 结果回调
     */
    public void register(String phone, String passwd, String name, String scode, String regionCode,
                         IRegisterResultCallback iRegisterCallback) {
        // regionCode is forwarded as given, with no default applied here.
        RKAccountCenter.getInstance().register(phone, passwd, name, scode, regionCode, iRegisterCallback);
    }


    /**
     * 通过手机号和密码登录
     *
     * @param account                手机号
     * @param password               密码
     * @param iLoginResultCallback   结果回调
     */
    public void login(String account, String password, final ILoginResultCallback iLoginResultCallback) {
        // Refuse the call while another login is still waiting for its result.
        if(isLogin.get()){
            Logger.d("请勿短时间内多次登录");
            iLoginResultCallback.onLoginFailed("ERROR_LOGIN_FAILED", "请勿短时间内多次登录");
            return;
        }
        // Set before the asynchronous request, so any login attempted before a callback arrives is
        // refused.
        isLogin.set(true);
        RKAccountCenter.getInstance().login(account, password, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                // Cleared before the caller is told, so the caller may start another login from
                // inside its own callback.
                isLogin.set(false);
                iLoginResultCallback.onLoginSucceed();
                // Runs after the caller's callback. It reads the user id and user object from the
                // account center when success is reported.
                SDKUTCenter.accountLogin(RKAccountCenter.getInstance().getUserId());
                LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "login",
                        RKAccountCenter.getInstance().getUser().toJson());
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // Must also be cleared on failure, or every later login would be refused.
                isLogin.set(false);
                iLoginResultCallback.onLoginFailed(errorCode, errorMsg);
            }
        });

    }


    /**
     * 修改密码
     *
     * @param phone                      手机号
     * @param passwd                     密码
     * @param iChangePasswordResultCallback 结果回调
     */
    public void changePasswd(String phone, String passwd, IChangePasswordResultCallback iChangePasswordResultCallback) {
        RKAccountCenter.getInstance().changePasswd(phone, passwd, iChangePasswordResultCallback);
    }


    /**
     * 重置密码，由短信验证的方式设置新密码
     *
     * @param phone                      手机号
     * @param password                   密码
     * @param scode                      验证码
     * @param iResetPasswordResultCallback 结果回调
     */
    public void resetPasswd(String phone, String password, String scode, IResetPasswordResultCallback iResetPasswordResultCallback) {
        RKAccountCenter.getInstance().resetPasswd(phone, password, scode, iResetPasswordResultCallback);
    }


    /**
     * 第三方平台登录
     *
     * @param companyUserId        厂商平台的用户 ID
     * @param token                厂商的用户登录 Token
     * @param iLoginResultCallback 登录回调
     */
    public void thirdpartyLogin(String companyUserId, String token, final ILoginResultCallback iLoginResultCallback) {
        // Same guard as login, sharing the same flag.
        if(isLogin.get()){
            Logger.d("请勿短时间内多次登录");
            iLoginResultCallback.onLoginFailed("ERROR_LOGIN_FAILED", "请勿短时间内多次登录");
            return;
        }
        // Set before the signed bean is built, so it must be cleared in both callback branches
        // below.
        isLogin.set(true);
        // This signs with the app key and secret that QualerixMobileSDK.init stored. The access key
        // may be empty, because init does not check it.
        ThirdLoginBean thirdLoginBean = ThirdLoginBean.newBuilder()
                .accessKey(QualerixMobileSDK.mAccessKey)
                .companyUserId(companyUserId)
                .token(token).sign(QualerixMobileSDK.mAppKey, QualerixMobileSDK.mAppSecret)
                .build();
        // Same wrapping as in login, but it records the token-login analytics event and uses the
        // "login/thirdParty" log path.
        RKAccountCenter.getInstance().thirdLogin(thirdLoginBean, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                isLogin.set(false);
                iLoginResultCallback.onLoginSucceed();
                SDKUTCenter.accountTokenLogin(RKAccountCenter.getInstance().getUserId());
                LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "login/thirdParty",
                        RKAccountCenter.getInstance().getUser().toJson());
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                isLogin.set(false);
                iLoginResultCallback.onLoginFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 注销
     *
     * @param iLogoutResultCallback 结果回调
     */
    public void logout(final ILogoutResultCallback iLogoutResultCallback) {
        // Analytics and log upload run right after the request is issued, not in a callback, so
        // they fire whether logout succeeds or fails.
        RKAccountCenter.getInstance().logout(iLogoutResultCallback);
        SDKUTCenter.accountLogout(RKAccountCenter.getInstance().getUserId());
        LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "logout", JSONHelper.toJson(RKAccountCenter.getInstance().getUser()));
    }


    /**
     * 获取认证的 Token
     *
     * @return 认证的 Token
     */
    public String getToken() {
        // The constructor uses this value to decide whether to start the channel service.
        return RKAccountCenter.getInstance().getUserToken();
    }


    /**
     * 获取当前登录用户的 UserId
     *
     * @return 当前登录用户的 UserId
     */
    public String getUserId() {
        return RKAccountCenter.getInstance().getUserId();
    }
}
