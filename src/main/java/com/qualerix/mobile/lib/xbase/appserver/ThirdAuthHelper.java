/*
 * Handles the server calls behind linking a user's account with third-party services. It obtains
 * access tokens and OAuth configuration from the app server, reports auth results to the redirect
 * URI named in that configuration, saves third-party tokens, unbinds accounts and reads auth info
 * from the homebase server. It also uses fetched OAuth configuration (app id and secret) to
 * initialize the Ximalaya CommonRequest and the KGMusicSDK. Deprecated overloads adapt older
 * callback interfaces onto the newer Callback and VoidCallback methods. The only state is the
 * singleton, created through a private constructor.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.app.Application;
import android.text.TextUtils;

import com.kugou.kgmusicsdk.KGMusicSDK;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.ThirdOauthBindBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.ThirdOauthRequestBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IGetThirdAuthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUploadThirdAuthCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

/**
 * 用于关联账号授权需要访问服务器的接口处理
 *
 */
public class ThirdAuthHelper {

    /**
     * A path appended to the homebase URL, not to the app service URL.
     */
    public static final String THIRD_GET_AUTH_INFO = "/third/getThirdAuthByAccount.do";

    /**
     * Error codes produced locally. Each is passed as both code and message, or as the code, to
     * onFailed.
     */
    private static final String TOKEN_INVALID = "TOKEN_INVALID";
    private static final String UPLOAD_FAILED = "UPLOAD_FAILED";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "type";
    private static final String KEY_INFO = "info";
    private static final String KEY_STATE = "state";
    private static final String KEY_CODE = "token";
    private static final String KEY_DEVICE_TYPE_ID = "deviceTypeId";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ThirdAuthHelper mInstance;

    public static ThirdAuthHelper getInstance() {
        if (mInstance == null) {
            synchronized (ThirdAuthHelper.class) {
                if (mInstance == null) {
                    mInstance = new ThirdAuthHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ThirdAuthHelper() {

    }

    /**
     * POSTs a JSON body with the device, the type, the current user id from the account center and
     * a fixed typeSource of "APP". The response is received as a raw string and parsed afterwards.
     */
    public void getThirdOauthToken(final String type, String deviceTypeId, String deviceId, final IGetThirdOauthTokenCallback callback) {

        String jsonStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceTypeId", deviceTypeId)
                .addStringParams("deviceId", deviceId)
                .addStringParams("type", type)
                .addStringParams("userId", RKAccountCenter.getInstance().getUserId())
                .addStringParams("typeSource", "APP")
                .build();

        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/accesstoken")
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("getThirdOauthToken success data = " + data);
                        // When a callback is present, an empty body is reported as failure "-1"
                        // and no parsing is attempted.
                        if (TextUtils.isEmpty(data)) {
                            if (callback != null) {
                                callback.onGetThirdOauthTokenFailed("-1", "thirdOauthToken is empty");
                                return;
                            }
                        }
                        // Parses the JSON string into ThirdOauthToken and forwards the result
                        // without a null check.
                        ThirdOauthToken thirdOauthToken = JSONHelper.fromJson(data, ThirdOauthToken.class);
                        if (callback != null) {
                            callback.onGetThirdOauthTokenSucceed(thirdOauthToken);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("thirdOauth failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        if (callback != null) {
                            callback.onGetThirdOauthTokenFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取三方 OAuth 信息
     *
     * @param type     授权类型
     * @param callback 回调
     */
    @Deprecated
    public void getThirdOauthInfo(final String type, String deviceTypeId, final IGetThirdOauthInfoCallback callback) {
        // The deprecated overload wraps the old interface in a Callback and delegates to the newer
        // overload. The old callback is dereferenced in both branches, so it must not be null.
        getThirdOauthInfo(type, deviceTypeId, new Callback<ThirdOauthInfoBean>() {
            @Override
            public void onSucceed(ThirdOauthInfoBean data) {
                forwardOauthInfo(data);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onGetThirdOauthInfoFailed(code, msg);
            }

            private void forwardOauthInfo(ThirdOauthInfoBean data) {
                callback.onGetThirdOauthInfoSucceed(data);
            }
        });
    }

    /**
     * 获取三方 OAuth 信息
     *
     * @param type     授权类型
     * @param callback 回调
     */
    public void getThirdOauthInfo(final String type, String deviceTypeId, final Callback<ThirdOauthInfoBean> callback) {
        // The request body is the JSON-serialized pair of device type id and auth type.
        ThirdOauthRequestBean thirdOauthRequestBean = new ThirdOauthRequestBean(deviceTypeId, type);
        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/oauth/info")
                .jsonStr(JSONHelper.toJson(thirdOauthRequestBean))
                .callbackOnUiThread()
                .build()
                .enqueue(ThirdOauthInfoBean.class, new HttpCallback<ThirdOauthInfoBean>() {
                    @Override
                    public void onSucceed(ThirdOauthInfoBean data) {
                        Logger.d("getThirdOauthInfo success data = " + data);
                        // A null callback is allowed and the request still runs. The parsed bean
                        // is forwarded even if null.
                        if (callback != null) {
                            callback.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("thirdOauth failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 上传三方 oauth 信息
     *
     * @param type         授权类型
     * @param info         授权信息
     * @param thirdOauth   Oauth 配置信息
     * @param deviceTypeId 设备类型 Id
     * @param callback     回调
     */
    public void uploadThirdAuthBind(final String type, final String info,
                                    final ThirdOauthInfoBean thirdOauth, String deviceTypeId,
                                    final IUploadThirdAuthCallback callback) {

        // Needs a logged-in user token. Without one it fails with TOKEN_INVALID and sends nothing.
        String token = RKAccountCenter.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            Logger.e("The token is invalid.");
            callback.onFailed(TOKEN_INVALID, TOKEN_INVALID);
            return;
        }

        // Sends a GET to the redirect URI taken from the OAuth configuration, so thirdOauth must
        // be non-null. Token, type, info and device type id go as query parameters. It uses the
        // enqueue overload without a response class and receives the body as a String.
        HttpRequest
                .get()
                .url(thirdOauth.getBaseRedirectUri())
                .param(KEY_TOKEN, token)
                .param(KEY_TYPE, type)
                .param(KEY_INFO, info)
                .param(KEY_DEVICE_TYPE_ID, deviceTypeId)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Upload the thirdAuth info is complete. Data: " + data);
                        // A transport success is not enough: the body's JSON "success" field must
                        // be true, otherwise the call fails with UPLOAD_FAILED.
                        if (!JSONHelper.getBoolean(data, "success")) {
                            Logger.w("The upload third auth data is invalid.");
                            callback.onFailed(UPLOAD_FAILED, "The upload third auth data is invalid.");
                            return;
                        }
                        Logger.d("Upload the thirdAuth info is succeed. Data: " + data);
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.w("Upload the thirdAuth info is failed; errorCode: " + code +
                                " ;errorMsg : " + msg);
                        callback.onFailed(code, msg);
                    }
                });
    }

    /**
     * 上传三方云的code给三方的服务器
     *
     * @param code     授权码
     * @param state    状态信息
     * @param callback 回调
     */
    public void uploadThirdAuthCallback(String code, String state, ThirdOauthInfoBean bean, final IUploadThirdAuthCallback callback) {

        // The code and state are appended to the redirect URI as a query string by plain
        // concatenation. As with the bind upload, the body's "success" flag decides the outcome.
        HttpRequest
                .get()
                .url(bean.getBaseRedirectUri() + "?code=" + code + "&state=" + state)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Upload the thirdAuth info is complete. Data: " + data);
                        if (!JSONHelper.getBoolean(data, "success")) {
                            Logger.w("The upload thirdAuth data is invalid.");
                            callback.onFailed(UPLOAD_FAILED, "The upload third auth data is invalid.");
                            return;
                        }
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.w("Upload the thirdAuth info is failed; errorCode: " + code + " ;errorMsg : " + msg);
                        callback.onFailed(code, msg);
                    }
                });
    }

    /**
     * 解除帐号与三方帐号的绑定
     *
     * @param type     授权信息
     * @param callback 回调
     */
    @Deprecated
    public void unbindThirdAuth(final String type, final IUnbindAuthCallback callback) {

        // Deprecated adapter that forwards both outcomes from the VoidCallback overload to the old
        // interface.
        unbindThirdAuth(type, new VoidCallback() {
            @Override
            public void onSucceed() {
                callback.onSucceed();

            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 解除帐号与三方帐号的绑定
     *
     * @param type     授权信息
     * @param callback 回调
     */
    public void unbindThirdAuth(final String type, final VoidCallback callback) {

        // The device type comes from the current device in RKDeviceCenter rather than from a
        // parameter.
        ThirdOauthRequestBean oauthRequestBean = new ThirdOauthRequestBean(RKDeviceCenter.getInstance()
                .getCurrentDeviceType(), type);

        // POSTs the serialized request. The response body is ignored except for logging, and no
        // UI-thread delivery is requested.
        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/unbind")
                .jsonStr(JSONHelper.toJson(oauthRequestBean))
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d(type + " unbindthirdauth success");
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e(type + " unbindthirdauth failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        callback.onFailed(code, msg);
                    }
                });
    }

    /**
     * 获取京东智能云认证的相关信息
     *
     * @param token    用于标记应用身份的令牌
     * @param state    用于标记调用来源等信息
     * @param callback 回调
     */
    public void getJDSmartCloudAuth(String token, String state, final IGetThirdAuthInfoCallback callback) {
        // Sends a GET to the homebase URL with token and state parameters and passes the raw
        // response string to the caller unparsed.
        HttpRequest
                .get()
                .url(RKEnvManager.app().getHomebaseUrl() + THIRD_GET_AUTH_INFO)
                .param(KEY_TOKEN, token)
                .param(KEY_STATE, state)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Get the JDSmart Cloud Auth info is complete. Data: " + data);
                        callback.onSucceed(data);

                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.w("Get the JDSmart Cloud Auth info is failed; errorCode: " + code + " ;errorMsg : " + msg);
                        callback.onFailed(code, msg);
                    }
                });
    }

    /**
     * 初始化喜马拉雅
     *
     * @param application 上下文
     */
    public void initXMLY(final Application application) {
        // Goes through the deprecated callback overload. Failures are only logged, so the SDK
        // simply stays uninitialized.
        getThirdOauthInfo("XMLY", RKDeviceCenter.getInstance().getCurrentDeviceType(), new IGetThirdOauthInfoCallback() {
            @Override
            public void onGetThirdOauthInfoSucceed(ThirdOauthInfoBean thirdOauthInfoBean) {
                // The SDK is initialized only when the bean is non-null and its own isDataValid
                // check passes.
                if (thirdOauthInfoBean == null || !thirdOauthInfoBean.isDataValid()) {
                    Logger.d("The xmly thirdOauthInfoBean is null or invalid");
                    return;
                }
                initXMLYSdk(application, thirdOauthInfoBean);
            }

            @Override
            public void onGetThirdOauthInfoFailed(String code, String msg) {
                Logger.e("initXMLY getThirdOauth failed ErrorCode: " + code + " ;ErrorMag: " + msg);
            }
        });
    }

    private void initXMLYSdk(Application application, ThirdOauthInfoBean thirdOauthInfoBean) {
        // The app key and package id are set before init, which receives the app secret. HTTPS is
        // enabled afterwards on the same shared CommonRequest instance.
        CommonRequest commonRequest = CommonRequest.getInstanse();
        commonRequest.setAppkey(thirdOauthInfoBean.getBaseAppId());
        commonRequest.setPackid(application.getPackageName());
        commonRequest.init(application, thirdOauthInfoBean.getBaseAppSecret());
        CommonRequest.getInstanse().setUseHttps(true);
    }


    /**
     * 初始化酷狗
     */
    public void initKuGou() {
        // Passes null, which the overload accepts, so the outcome is only logged.
        initKuGou(null);
    }

    /**
     * 初始化酷狗
     *
     * @param voidCallback 回调
     */
    public void initKuGou(final VoidCallback voidCallback) {
        getThirdOauthInfo("KUGOU", RKDeviceCenter.getInstance().getCurrentDeviceType(), new Callback<ThirdOauthInfoBean>() {
            @Override
            public void onSucceed(ThirdOauthInfoBean thirdOauthInfoBean) {
                // Needs both the app id and the app secret. A null bean or an empty value is
                // reported as failure "-1".
                if (thirdOauthInfoBean == null ||
                        TextUtils.isEmpty(thirdOauthInfoBean.getBaseAppId()) ||
                        TextUtils.isEmpty(thirdOauthInfoBean.getBaseAppSecret())) {
                    Logger.d("kugou thirdOauthInfoBean is null or invalid");
                    if (voidCallback != null) {
                        voidCallback.onFailed("-1", "kugou thirdOauthInfoBean is null or invalid");
                    }
                    return;
                }
                // Registers with the fetched app id and secret, the current device id and two
                // empty strings.
                KGMusicSDK.sharedInstance().registerWithAppID(thirdOauthInfoBean.getBaseAppId(), thirdOauthInfoBean.getBaseAppSecret(), RKDeviceCenter.getInstance()
                        .getCurrentDeviceId(), "", "");
                if (voidCallback != null) {
                    voidCallback.onSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Logger.e("initKuGou getThirdOauth failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                if (voidCallback != null) {
                    voidCallback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 上传三方token给服务器
     *
     * @param thirdToken   第三方token
     * @param thirdType    服务类型
     * @param voidCallback 回调
     */
    public void uploadThirdAuthBind(String thirdType, String thirdToken, VoidCallback voidCallback) {

        // Fills in the device type id and device id from the current device. A null device or
        // either id empty leads to failure "-1", with the device's string form in the message.
        // This overload takes the type first and the token second, unlike the five-argument form.
        RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
        if (device != null) {
            String deviceTypeId = device.getDevice_type_id();
            if (!TextUtils.isEmpty(deviceTypeId)) {
                String deviceId = device.getId();
                if (!TextUtils.isEmpty(deviceId)) {
                    uploadThirdAuthBind(thirdType, deviceTypeId, deviceId, thirdToken, voidCallback);
                    return;
                }
            }

        }
        if (voidCallback != null) {
            voidCallback.onFailed("-1", "uploadThirdAuthBind device is empty: " + device);
        }
    }

    /**
     * 上传三方token给服务器
     *
     * @param thirdType    服务类型
     * @param deviceTypeId device type id
     * @param deviceId     current device id
     * @param thirdToken   第三方token
     * @param voidCallback 回调
     */
    public void uploadThirdAuthBind(String thirdType, String deviceTypeId, String deviceId, String thirdToken, final VoidCallback voidCallback) {
        // Checks the ids again because this overload is public and can be called directly. The
        // type and token are not checked.
        if (TextUtils.isEmpty(deviceTypeId) || TextUtils.isEmpty(deviceId)) {
            if (voidCallback != null) {
                voidCallback.onFailed("-1", "uploadThirdAuthBind device is empty: " + deviceTypeId + " " + deviceId);
            }
            return;
        }

        // The JSON body carries the device type id, device id, type and token, and is POSTed with
        // callbacks on the UI thread.
        ThirdOauthBindBean thirdOauthBindBean = new ThirdOauthBindBean(deviceTypeId, deviceId, thirdType, thirdToken);
        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/token/save")
                .jsonStr(JSONHelper.toJson(thirdOauthBindBean))
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("uploadThirdAuthBind success data = " + data);
                        if (voidCallback != null) {
                            voidCallback.onSucceed();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("uploadThirdAuthBind failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        if (voidCallback != null) {
                            voidCallback.onFailed(code, msg);
                        }
                    }
                });
    }
}
