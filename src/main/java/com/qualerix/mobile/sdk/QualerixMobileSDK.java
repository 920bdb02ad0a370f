package com.qualerix.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.AppInfo;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

/**
 * the main class of the Qualerix Mobile SDK.
 * <p>
 * If you want to use this SDK,you MUST call the {@link #init(Application, String, String, String, SDKInitCompletedCallback)} to initialize the SDK. And after you have done all about initialize, you could
 * get different managers.
 */
public class QualerixMobileSDK {

    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see a non-null reference to an instance that is not fully built.
     */
    private volatile static QualerixMobileSDK mInstance;

    /**
     * The manager fields below are assigned only by init, and only after appKey and appSecret pass
     * validation. Until then they are null.
     */
    public static SDKAccountManager account;
    public static SDKDeviceManager device;
    public static SDKBinderManager binder;
    public static SDKVuiManager vui;
    public static SDKSkillManager skill;
    public static SDKMediaManager media;
    public static SDKThirdAuthHelper thirdAuth;

    /**
     * These are written by init before validation, so they keep whatever was passed even when init
     * fails. SDKAccountManager reads them directly to sign third-party logins.
     */
    static String mAppKey;
    static String mAppSecret;
    static String mAccessKey;

    private QualerixMobileSDK() {

    }

    /**
     * Get the instance of the {@link QualerixMobileSDK}. Only one instance in app.
     *
     * @return Instance of {@link QualerixMobileSDK}.
     */
    public static QualerixMobileSDK getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (QualerixMobileSDK.class) {
                if (mInstance == null) {
                    mInstance = new QualerixMobileSDK();
                }
            }
        }
        return mInstance;
    }


    /**
     * Set current env.
     *
     * @param env Where you can set three envs : dev , pre and release.
     */
    public static void env(String env) {
        // Switching on a null String throws NullPointerException. Any value other than exactly
        // "dev" or "pre", including a different case, selects release. Only "dev" turns on debug;
        // the other branches leave the debug flag as it was.
        switch (env) {
            case "dev":
                RKEnvManager.app().setCurrentEnv("dev");
                AppCenter.Companion.getInfo().setDebug(true);
                break;
            case "pre":
                RKEnvManager.app().setCurrentEnv("pre");
                break;
            default:
                RKEnvManager.app().setCurrentEnv("release");
                break;
        }
        // This runs after the env is chosen, on every branch.
        BaseLibrary.registerDefaultHttpAdapter();
    }


    /**
     * Open the log of the sdk.
     *
     * @param open whether the log is open
     */
    public static void openLog(boolean open) {
        AppCenter.Companion.getInfo().setOpenLog(open);
    }


    /**
     * Initialize the SDK.
     *
     * @param application                the application of the Android
     * @param appKey                     the key of your application.
     * @param appSecret                  the secret of your application.
     * @param accessKey                  the accessKey of your application.
     * @param sdkInitCompletedCallback   a callback for the results.
     */
    public static void init(Application application, String appKey, String appSecret, String accessKey, SDKInitCompletedCallback sdkInitCompletedCallback) {
        // The credentials are stored before the checks, so the getters return them even after a
        // failed init.
        mAppKey = appKey;
        mAppSecret = appSecret;
        mAccessKey = accessKey;
        // Only appKey and appSecret are required; accessKey may be null or empty.
        // TextUtils.isEmpty treats both null and "" as empty. On failure this returns before any
        // manager is created. The callback must not be null.
        if (TextUtils.isEmpty(mAppKey)) {
            Logger.e("QualerixMobileSDK init failed appKey is empty");
            // The result reads "miss argument： appKey", with a fullwidth colon. The width of 1 in
            // %1$1s never pads a non-empty name.
            sdkInitCompletedCallback.onInitFailed("ERROR_MISS_ARGUMENTS", String.format("miss argument\uff1a %1$1s", "appKey"));
            return;
        }
        if (TextUtils.isEmpty(mAppSecret)) {
            sdkInitCompletedCallback.onInitFailed("ERROR_MISS_ARGUMENTS", String.format("miss argument\uff1a %1$1s", "appSecret"));
            return;
        }
        // initBaseLibrary reads mAppKey, mAppSecret and mAccessKey, so it must come after they are
        // assigned above.
        initBaseLibrary(application);
        Logger.d("QualerixMobileSDK init success ");

        Logger.d("QualerixMobileSDK account init success ");
        // Managers are created after the base library is initialized. The account manager's
        // constructor already queries the account center for a token.
        account = new SDKAccountManager();

        Logger.d("QualerixMobileSDK device init success ");
        device = new SDKDeviceManager();

        Logger.d("QualerixMobileSDK binder init success ");
        binder = new SDKBinderManager();

        Logger.d("QualerixMobileSDK vui init success ");
        vui = new SDKVuiManager();

        Logger.d("QualerixMobileSDK skill init success ");
        skill = new SDKSkillManager();

        Logger.d("QualerixMobileSDK media init success ");
        media = new SDKMediaManager();

        Logger.d("QualerixMobileSDK thirdAuth init success ");
        thirdAuth = new SDKThirdAuthHelper();
        new SDKEventDispatcher();

        SDKUTCenter.sdkInit();
        LogCenter.Companion.getInstance().upload(LogTopic.SDK, "init", "sdk init success.");
        // Called last, so the callback can use the managers and the base library.
        sdkInitCompletedCallback.onInitSuccess();
    }


    /**
     * This installs the AppInfo built from the stored credentials into AppCenter, then sets the
     * log project and store, and only then calls BaseLibrary.initialize.
     */
    private static void initBaseLibrary(Application application) {
        AppInfo appInfo = new AppInfo.Builder()
                .appId("com.qualerix.mobile.sdk")
                .flavor("")
                .buildType("release")
                .versionCode(190411002)
                .versionName("1.8.1")
                .appKey(mAppKey)
                .appSecret(mAppSecret)
                .appAccessKey(mAccessKey)
                .debug(true)
                .build();
        AppCenter.Companion.setInfo(appInfo);
        LogCenter.Companion.getInstance().setLogProject("mobile-sdk");
        LogCenter.Companion.getInstance().setLogStore("sdk");
        BaseLibrary.initialize(application, true);
    }


    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    public static String getAccessKey() {
        return mAccessKey;
    }


    /**
     * Get the context of the SDK.
     *
     * @return Context
     */
    public Context getContext() {
        // The context comes from BaseLibrary, which init sets up.
        return BaseLibrary.getInstance().getContext();
    }
}
