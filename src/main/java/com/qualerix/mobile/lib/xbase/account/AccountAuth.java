/*
 * Handles sign-in against the account service's OAuth token and revoke endpoints: password login,
 * token refresh and logout. Login and refresh post form fields to the same token path and differ
 * only in grant_type and credentials. Both parse the reply into a LoginResultBean, turn expires_in
 * into an early absolute expiry through computeExpiryTime, persist the user through
 * RKStorageCenter and then have RKAccountCenter reload its cached user. Refresh edits the stored
 * user rather than creating one, so it depends on a login having saved a user first. Logout goes
 * through revokeSession, which clears local user data and releases the library before it contacts
 * the server.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.account.bean.LoginResultBean;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter;
import com.qualerix.mobile.lib.xbase.push.RKPushManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.xbase.ut.RKUTCenter;

/**
 * 帐号认证类
 */
class AccountAuth {
    /**
     * Login and refresh share this path; the base URL is read from RKEnvManager on every call, so
     * an environment switch takes effect on the next request.
     */
    private static final String TOKEN_PATH = "/oauth/token.do";
    private static final String REVOKE_PATH = "/oauth/revoke.do";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private AccountAuth() {
    }

    /**
     * Posts a password grant with the app key and secret, client_type 1 and the device id from
     * SystemUtils.getIMEI. The outcome arrives later through the HttpCallback, never as a return
     * value.
     */
    static void login(final String username, final String password, final ILoginResultCallback callback) {
        Logger.d("Start to login.");
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + TOKEN_PATH))
                .body("grant_type", "password")
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("client_secret", AppCenter.Companion.getInfo().getAppSecret())
                .body("client_type", 1)
                .body("device_id", SystemUtils.getIMEI())
                .body("username", username)
                .body("password", password)
                .build().enqueue(new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                // The untyped enqueue delivers the raw response body, so it is cast to String and
                // parsed by hand below.
                handleLoginResponse((String) data);
            }

            @Override
            public void onFailed(String errorCode, final String errorMsg) {
                Logger.e("The login failed, errorCode: " + errorCode + " ,ErrorMsg: " + errorMsg);
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is the "error" field read out of the error message as
                        // JSON; the full message is passed as the second argument.
                        callback.onLoginFailed(JSONHelper.getString(errorMsg, "error"), errorMsg);
                    }
                });
                // The analytics report is sent right after the UI callback is scheduled, so it
                // does not wait for the callback to run.
                RKUTCenter.accountLoginFailed(errorMsg);
            }

            private void handleLoginResponse(String data) {
                Logger.i("The login is succeed.");
                // An empty body and a bean that fails to parse or validate both end as
                // LOGIN_FAILED. These two paths call the callback directly on the thread that
                // delivered the response, without posting to the UI thread.
                if (TextUtils.isEmpty(data)) {
                    Logger.e("Login failed.");
                    callback.onLoginFailed("LOGIN_FAILED", "The login response is invalid.");
                    RKUTCenter.accountLoginFailed("The login response data is null");
                    return;
                }

                LoginResultBean loginResult = JSONHelper.fromJson(data, LoginResultBean.class);

                if (loginResult == null || !loginResult.isValid()) {
                    Logger.e("Login failed.");
                    callback.onLoginFailed("LOGIN_FAILED", "The login response is invalid.");
                    RKUTCenter.accountLoginFailed("The login response data is null");
                    return;
                }

                // A new User is built from the token reply. The username and password given to
                // login are stored with it, alongside the tokens.
                User user = new User();
                user.setUserId(loginResult.getUser_id());
                user.setAccessToken(loginResult.getAccess_token());
                user.setRefreshToken(loginResult.getRefresh_token());
                // expires_in from the server is relative seconds; it is stored as an absolute
                // epoch-second value one hour early (see computeExpiryTime).
                user.setExpiresIn(computeExpiryTime(loginResult.getExpires_in()));
                user.setUserName(username);
                user.setPassWord(password);

                // The user is saved before the account cache reloads, so that the reload can read
                // it. The background services are started before success is posted to the UI.
                RKStorageCenter.getInstance().save(user);
                RKAccountCenter.getInstance().refreshCacheUser();
                startBackgroundServices();
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoginSucceed();
                    }
                });
                // Login analytics carry the user's JSON and the phone info, and are sent after
                // success is posted.
                RKUTCenter.userLogin(user.toJson(), PhoneCenter.Companion.getInfo().toString());
            }
        });
    }

    /**
     * Exchanges the refresh token for new tokens using grant_type refresh_token; no device id or
     * user credentials are sent.
     */
    static void refreshToken(String refreshToken, final IRefreshTokenCallback callback) {
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + TOKEN_PATH))
                .body("grant_type", "refresh_token")
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("client_secret", AppCenter.Companion.getInfo().getAppSecret())
                .body("refresh_token", refreshToken)
                .build().enqueue(new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleRefreshResponse((String) data);
            }

            @Override
            public void onFailed(final String errorCode, final String errorMsg) {
                Logger.e("Refresh the token failed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike login, the server's error code is passed through unchanged rather
                        // than being read out of the message.
                        callback.onRefreshTokenFailed(errorCode, errorMsg);
                    }
                });
            }

            private void handleRefreshResponse(String data) {
                Logger.i("Refresh the token is succeed.");
                // Invalid or empty replies are reported with code "-1" directly on the delivering
                // thread.
                if (TextUtils.isEmpty(data)) {
                    Logger.e("Refresh the token failed.");
                    callback.onRefreshTokenFailed("-1", "REFRESH_TOKEN_RESPONSE_INVALID");
                    return;
                }

                LoginResultBean loginResult = JSONHelper.fromJson(data, LoginResultBean.class);

                if (loginResult == null || !loginResult.isValid()) {
                    Logger.e("Refresh the token failed.");
                    callback.onRefreshTokenFailed("-1", "REFRESH_TOKEN_RESPONSE_INVALID");
                    return;
                }

                // Edits the stored user in place, so the user id, name and password from login are
                // kept. Only the two tokens and the expiry change, and update is used instead of
                // save.
                User user = RKStorageCenter.getInstance().getUser();
                user.setAccessToken(loginResult.getAccess_token());
                user.setRefreshToken(loginResult.getRefresh_token());
                user.setExpiresIn(computeExpiryTime(loginResult.getExpires_in()));

                RKStorageCenter.getInstance().update(user);
                RKAccountCenter.getInstance().refreshCacheUser();

                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRefreshTokenSucceed();
                    }
                });
            }

        });
    }

    /**
     * Adapts the generic VoidCallback to the logout interface. Each result is forwarded on
     * whatever thread revokeSession reports it.
     */
    static void logout(final ILogoutResultCallback callback) {
        revokeSession(new VoidCallback() {
            @Override
            public void onSucceed() {
                callback.onLogoutSucceed();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onLogoutFailed(errorCode, errorMsg);
            }
        });
    }

    static void revokeSession(final VoidCallback callback) {
        Logger.d("Start to logout the account.");
        // The token is read before local user data is cleared and the library is released; the
        // revoke request below uses this captured value.
        String userToken = RKAccountCenter.getInstance().getUserToken();
        RKStorageCenter.getInstance().clearUserInfo();

        BaseLibrary.release();

        // With no token there is nothing to revoke, so success is reported at once on the caller's
        // thread and no request is sent. Local state has already been cleared either way.
        if (TextUtils.isEmpty(userToken)) {
            Logger.w("The session is empty.");
            callback.onSucceed();
            return;
        }

        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + REVOKE_PATH))
                .body("client_id", "YOUR_CLIENT_ID")
                .body("client_secret", "YOUR_CLIENT_SECRET")
                .body("token", userToken)
                .build().enqueue(new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleRevokeResponse((String) data);
            }

            @Override
            public void onFailed(final String errorCode, final String errorMsg) {
                Logger.e("The logout is failed.");
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
            }

            // Revocation counts as successful whenever the body is non-empty; its content is not
            // parsed. Both outcomes are posted to the UI thread.
            private void handleRevokeResponse(String data) {
                final String response = data;

                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(response)) {
                            Logger.w("The response is empty.");
                            callback.onFailed("-1", "Logout failed.");
                            return;
                        }

                        Logger.d("The logout is succeed.");
                        callback.onSucceed();

                    }
                });
            }
        });
    }

    /**
     * Runs on a worker thread from ThreadPoolHelper, so login's success callback does not wait for
     * it. The channel service is started before push registration, inside the same task.
     */
    static void startBackgroundServices() {
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                // 开始后台任务
                // 开始长链服务
                ChannelCenter.getInstance().startService();
                // 注册第三方推送
                RKPushManager.getInstance().registerPushChannel();
            }
        });
    }

    /**
     * Worked example: with the clock at 1,000,000 s and expires_in 7200, the result is 1,000,000 +
     * 7200 − 3600 = 1,003,600. If expires_in is under 3600, the result already lies in the past.
     */
    static long computeExpiryTime(long originExpiresIn) {
        long expiresIn = System.currentTimeMillis() / 1000 + originExpiresIn;
        return expiresIn - 3600; // 比真实时间提前1小时
    }

}
