/*
 * Lazily created singleton that fronts every account operation: login, third-party login,
 * registration, SMS codes, passwords, profile and logout, each delegated to a helper class, with
 * passwords MD5-hashed here first. The signed-in User is cached in mUser, loaded from
 * RKStorageCenter on demand by isUserValid and reloaded by refreshCacheUser after token work.
 * refreshTokenIfNeed reuses a token that has not expired, otherwise refreshToken goes through
 * TokenRefreshManager and clears stored user data on failure. Profile fetches and updates keep a
 * cached UserInfoBean and post EventUserInfoChange on the default EventBus.
 */
package com.qualerix.mobile.lib.xbase.account;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.entity.event.account.EventUserInfoChange;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoUpdateCallback;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户管理器，提供用户相关的业务操作及存储管理，用户临时数据的缓存
 */
public class RKAccountCenter {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * reference to a half-built instance.
     */
    private static volatile RKAccountCenter mInstance;

    /**
     * Null until isUserValid loads it from storage; release() sets it back to null and
     * refreshCacheUser() replaces it.
     */
    private User mUser;

    /**
     * Set only when getUserInfo(Callback) succeeds; updateInfo patches it in place.
     */
    private UserInfoBean userInfo;

    private RKAccountCenter() {

    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the first check from each creating one.
     */
    public static RKAccountCenter getInstance() {
        if (null == mInstance) {
            synchronized (RKAccountCenter.class) {
                if (null == mInstance) {
                    mInstance = new RKAccountCenter();
                }
            }
        }
        return mInstance;
    }

    public static VoiceAccountHelper voiceAccount() {
        return VoiceAccountHelper.getInstance();
    }

    /**
     * Returns the cached profile without fetching; null until getUserInfo(Callback) has succeeded
     * once.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 释放资源，清楚变量
     */
    public void release() {
        // Only mUser is cleared; the next isUserValid call reloads the user from storage, and the
        // cached userInfo is kept.
        Logger.i("Start to release the device manager.");
        mUser = null;
        voiceAccount().release();
    }

    /**
     * 登录逻辑，密码会先做MD5处理
     *
     * @param userName 用户名
     * @param passWord 密码
     * @param callback 登录回调
     */
    public void login(String userName, String passWord, final ILoginResultCallback callback) {
        // Passes needTransPassword as false, so the password is always hashed before sending.
        login(userName, passWord, false, callback);
    }

    /**
     * 登录逻辑
     *
     * @param userName          用户名
     * @param passWord          密码
     * @param needTransPassword 为true时密码不再做MD5处理
     * @param callback          登录结果回调
     */
    public void login(String userName, String passWord, boolean needTransPassword, final ILoginResultCallback callback) {
        // With false, login("a", "p", false, cb) sends the MD5 of "p"; with true, "p" goes out
        // unchanged.
        AccountAuth.login(userName,needTransPassword ? passWord : MD5Utils.getMD5String(passWord), callback);
    }

    /**
     * 第三方登录逻辑
     *
     * @param bean     第三方bean
     * @param callback 结果回调
     */
    public void thirdLogin(ThirdLoginBean bean, ILoginResultCallback callback) {
        ThirdLoginHelper.login(bean, callback);
    }

    /**
     * 刷新token，判断当前token是否有效，若有效直接回调，无效进入刷新流程
     *
     * @param callback 刷新回调
     */
    public void refreshTokenIfNeed(final IRefreshTokenCallback callback) {
        // isUserValid may load mUser from storage as a side effect, so mUser is non-null past this
        // check.
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        // getExpiresIn is compared with epoch seconds: at 1,700,000,000,000 ms the left side is
        // 1,700,000,000, and an expiry of 1,700,000,100 counts as valid, so no network call is
        // made; when the two are equal the token is refreshed.
        if (System.currentTimeMillis() / 1000 < mUser.getExpiresIn()) {
            Logger.d("The saved token is valid, so don't to refresh it.");
            // In the still-valid case the cache is reloaded, background services are started and
            // success is reported on the caller's thread, with no network request.
            refreshCacheUser();
            AccountAuth.startBackgroundServices();
            callback.onRefreshTokenSucceed();
        } else {
            refreshToken(callback);
        }
    }

    public void refreshToken(final IRefreshTokenCallback callback) {
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        // Hands the stored refresh token to TokenRefreshManager; on success mUser is reloaded from
        // storage before the caller is told.
        TokenRefreshManager.getInstance().requestRefresh(mUser.getRefreshToken(),
                new IRefreshTokenCallback() {
                    @Override
                    public void onRefreshTokenSucceed() {
                        refreshCacheUser();
                        callback.onRefreshTokenSucceed();
                    }

                    @Override
                    public void onRefreshTokenFailed(String errorCode, String errorMessage) {
                        //刷新token失败，清除所有的当前用户的信息
                        RKStorageCenter.getInstance().clearUserInfo();
                        BaseLibrary.release();
                        callback.onRefreshTokenFailed(errorCode, errorMessage);
                    }
                });

    }

    /**
     * Package-private variant that sends the given refresh token straight to AccountAuth; unlike
     * the public one it does not reload mUser on success.
     */
    void refreshToken(String refreshToken, final IRefreshTokenCallback callback) {
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        AccountAuth.refreshToken(refreshToken, new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                callback.onRefreshTokenSucceed();
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorBody) {
                // errorBody is read as JSON; an "error" of "invalid_grant" is reported to the
                // caller at once with no retry, and any other value falls through to a fresh
                // login.
                if ("invalid_grant".equals(JSONHelper.getString(errorBody, "error"))) {
                    callback.onRefreshTokenFailed(errorCode, errorBody);
                } else {//其他错误时用保存的密码重新登录
                    // The fallback login runs on the thread pool and sends the user name and
                    // password exactly as stored in mUser, with no further MD5 step.
                    ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                        @Override
                        public void run() {
                            AccountAuth.login(mUser.getUserName(), mUser.getPassWord(), new ILoginResultCallback() {
                                @Override
                                public void onLoginSucceed() {
                                    callback.onRefreshTokenSucceed();
                                }

                                @Override
                                public void onLoginFailed(String errorCode, String errorMessage) {
                                    callback.onRefreshTokenFailed(errorCode, errorMessage);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出登录
     *
     * @param callback 退出结果回调
     */
    public void logout(final ILogoutResultCallback callback) {
        // Adapts the ILogoutResultCallback to a VoidCallback; unlike updateInfo there is no null
        // check, so callback must not be null.
        logout(new VoidCallback() {
            @Override
            public void onSucceed() {
                callback.onLogoutSucceed();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                callback.onLogoutFailed(errorCode, errorMessage);
            }
        });
    }

    public void logout(final VoidCallback callback) {
        // Only asks AccountAuth to revoke the session; mUser is not cleared here.
        AccountAuth.revokeSession(callback);
    }

    /**
     * 注册
     *
     * @param userName 账号
     * @param password 密码
     * @param zoneCode 区域码
     * @param scope    帐号类型
     * @param scode    短信验证码
     * @param callback 注册结果回调
     */
    public void register(String userName, String password, String zoneCode, String scope, String scode, IRegisterResultCallback callback) {
        // The password is hashed before registration, the same hashing that login, resetPasswd and
        // changePasswd apply.
        RegisterHelper.register(userName, MD5Utils.getMD5String(password), zoneCode, scope, scode, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param target   手机
     * @param zoneCode 区域码
     * @param callback 回调
     */
    public void getScode(String target, String zoneCode, IGetScodeResultCallback callback) {
        RegisterHelper.getScode(target, zoneCode, callback);
    }

    /**
     * 校验短信验证码
     *
     * @param scode    验证码
     * @param target   手机
     * @param callback 结果回调
     */
    public void checkScode(String scode, String target, ICheckScodeResultCallback callback) {
        RegisterHelper.checkScode(scode, target, callback);

    }

    /**
     * 重置密码逻辑
     *
     * @param userName 用户名
     * @param password 密码
     * @param zoneCode 区域码
     * @param callback 回调
     */
    public void resetPasswd(String userName, String password, String zoneCode, IResetPasswordResultCallback callback) {
        PasswordHelper.resetPassword(userName, MD5Utils.getMD5String(password), zoneCode, callback);
    }

    /**
     * 修改密码
     *
     * @param oldPwd   旧密码
     * @param newPwd   新密码
     * @param callback 修改结果回调
     */
    public void changePasswd(String oldPwd, String newPwd, IChangePasswordResultCallback callback) {
        // getUserName() returns "" when no valid user exists, in which case the request goes out
        // with an empty user name.
        PasswordHelper.changePassword(getUserName(), MD5Utils.getMD5String(oldPwd),
                MD5Utils.getMD5String(newPwd), callback);
    }

    /**
     * 更新用户信息
     *
     * @param nick     昵称
     * @param sex      性别
     * @param birthday 生日
     * @param callback 回调
     */
    public void updateInfo(final String nick, final String sex, final String birthday, final IUserInfoUpdateCallback callback) {
        // Either callback may be null; each outcome is forwarded only when one is given.
        updateInfo(nick, sex, birthday, new VoidCallback() {
            @Override
            public void onSucceed() {
                if (callback != null) {
                    callback.onUserInfoSucceed();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onUserInfoFailed(errorCode, errorMessage);
                }
            }
        });
    }

    public void updateInfo(final String nick, final String sex, final String birthday, final VoidCallback resultCallback) {
        // Packs the three profile fields into one parameter string under the keys nick, sex and
        // birthday.
        String userParams = KVMapParamsUtils.buildKvMap().addStringParams("nick", nick).addStringParams("sex", sex).addStringParams("birthday", birthday).build();
        UserInfoManager.getInstance().updateUserInfo(userParams, new IUserInfoUpdateCallback() {
            @Override
            public void onUserInfoSucceed() {
                // The caller is notified before the cached profile is patched and the event
                // posted, so code in onSucceed that reads getUserInfo() still sees the old values.
                if (resultCallback != null) {
                    resultCallback.onSucceed();
                }
                //更新
                if (userInfo != null) {
                    userInfo.setBirthday(birthday);
                    userInfo.setSex(sex);
                    userInfo.setNick(nick);
                }
                EventBus.getDefault().post(new EventUserInfoChange());
            }

            @Override
            public void onUserInfoFailed(String errorCode, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param userInfoCallback 获取接口回调
     */
    public void getUserInfo(final Callback<UserInfoBean> userInfoCallback) {
        // A null result is replaced by an empty UserInfoBean, so after any success userInfo is
        // non-null.
        UserInfoManager.getInstance().getUserInfo(new IUserInfoResultCallback() {
            @Override
            public void onUserInfoSucceed(UserInfoBean userInfoBean) {
                if (userInfoBean == null) {
                    userInfoBean = new UserInfoBean();
                }
                userInfo = userInfoBean;
                if (userInfoCallback != null) {
                    userInfoCallback.onSucceed(userInfoBean);
                }
                // The change event is posted after the caller's callback has run.
                EventBus.getDefault().post(new EventUserInfoChange());
            }

            @Override
            public void onUserInfoFailed(String errorCode, String errorMessage) {
                if (userInfoCallback != null) {
                    userInfoCallback.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Returns "" instead of null when the user is missing or invalid.
     */
    public String getUserName() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        } else {
            Logger.d("Get the userName: " + mUser.getUserName());
            return mUser.getUserName();
        }
    }

    /**
     * Reads straight from storage, bypassing both mUser and the validity check, so it can return a
     * name even when isUserValid() is false.
     */
    public String getSaveUserName() {
        User user = RKStorageCenter.getInstance().getUser();
        if (user == null) {
            Logger.e("get Save user is null");
            return "";
        }
        return user.getUserName();
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public String getUserId() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        } else {
            Logger.d("Get the userId: " + mUser.getUserId());
            return mUser.getUserId();
        }
    }

    public String getUserToken() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        } else {
            Logger.d("Get the accessToken.");
            return mUser.getAccessToken();
        }
    }

    /**
     * Returns null when no valid user exists, unlike the String getters, which return "".
     */
    public User getUser() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return null;
        } else {
            Logger.d("Get the cached user.");
            return mUser;
        }
    }

    /**
     * 判断当前用户时候完整
     *
     * @return boolean
     */
    public boolean isUserValid() {
        //校验缓存的用户
        if (mUser == null) {
            Logger.w("The cache user is empty, so get user form DB.");
            // Reloads from storage only when mUser is null; a non-null but invalid cached user is
            // not reloaded here.
            mUser = RKStorageCenter.getInstance().getUser();
        }
        if (mUser == null || mUser.isInValid()) {
            Logger.e("The user is empty.");
            return false;
        }
        return true;
    }

    /**
     * Package-private; called after a token check or refresh so mUser matches what storage holds.
     */
    void refreshCacheUser() {
        Logger.d("The user info is update,so refresh it.");
        mUser = RKStorageCenter.getInstance().getUser();
    }

    /**
     * Members of an annotation type are implicitly public static final, so these read as
     * PhoneType.CHINA; SOURCE retention keeps the annotation out of class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneType {
        String AMERICA = "+01";
        String CHINA = "+86";
    }
}
