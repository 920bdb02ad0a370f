/*
 * Maps one process-wide environment name to the service addresses and keys the app should use. The
 * name lives in a single static field that starts as "release" and changes only through
 * setCurrentEnv. Every getter reads it once through getCurrentEnv, switches on it, logs the chosen
 * value and returns it. Matching is exact and case-sensitive against "test", "dev", "pre" and
 * "release", and any other non-null name gets the release result. Nothing is cached, so a new
 * environment takes effect on the next getter call, and the instance from getInstance holds no
 * state of its own.
 */
package com.qualerix.mobile.lib.xbase.env;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

public class AppEnvHelper {

    /**
     * Address constants, assigned once in the static initializer. Most services have one value
     * shared by test and dev and one shared by pre and release. APP_SERVICE, HTTP_GW, HOMEBASE and
     * HOMEBASE_H5 also have a pre value that their getters pick for "pre". Only HOMEBASE and
     * HOMEBASE_H5 have a test value.
     */
    private static final String ACCOUNT_DEV_URL;
    private static final String ACCOUNT_RELEASE_URL;
    private static final String CHANNEL_REGISTER_DEV_URL;
    private static final String CHANNEL_REGISTER_RELEASE_URL;
    private static final String CHANNEL_CONNECT_RELEASE_URL;
    private static final String CHANNEL_CONNECT_DEV_URL;
    private static final String DEVICE_STATUS_DEV_URL;
    private static final String DEVICE_STATUS_RELEASE_URL;
    private static final String MEDIA_FAVORITE_DEV_URL;
    private static final String MEDIA_FAVORITE_RELEASE_URL;
    private static final String HELP_DEV_URL;
    private static final String HELP_RELEASE_URL;
    private static final String APP_SERVICE_DEV_URL;
    private static final String APP_SERVICE_PRE_URL;
    private static final String APP_SERVICE_RELEASE_URL;
    private static final String HOMEBASE_DEV_URL;
    private static final String HOMEBASE_PRE_URL;
    private static final String HOMEBASE_RELEASE_URL;
    private static final String HOMEBASE_TEST_URL;
    private static final String HTTP_GW_DEV_URL;
    private static final String HTTP_GW_PRE_URL;
    private static final String HTTP_GW_RELEASE_URL;
    private static final String UT_RELEASE_URL;
    private static final String HOMEBASE_H5_DEV_URL;
    private static final String HOMEBASE_H5_RELEASE_URL;
    private static final String HOMEBASE_H5_PRE_URL;
    private static final String HOMEBASE_H5_TEST_URL;
    private static final String ALL_IN_DEV_URL;
    private static final String ALL_IN_RELEASE_URL;
    private static final String CONTACT_DEV_URL;
    private static final String CONTACT_RELEASE_URL;
    private static final String CONTACT_PRE_URL;
    private static final String ALARM_REMIND_RELEASE_URL;
    private static final String ALARM_REMIND_DEV_URL;

    /**
     * Created lazily; volatile so that a thread that sees it non-null in getInstance's unlocked
     * check also sees a fully constructed object.
     */
    private static volatile AppEnvHelper instance;

    /**
     * Shared environment name read by every getter. It is static, so all callers see one value.
     * After class initialisation it is read and written only inside blocks synchronized on
     * AppEnvHelper.class, the same monitor getInstance locks.
     */
    private static String mCurrentEnv;

    static {
        // Runs once when the class is initialised, before getInstance or any getter can run, so
        // every final constant is set before first use.
        ALL_IN_DEV_URL = "https://mobile-resource-service-test.vendor.example/mobile-resource-service/uniformEntry";
        ALL_IN_RELEASE_URL = "https://mobile-resource-service-pro.vendor.example/mobile-resource-service/uniformEntry";
        HOMEBASE_DEV_URL = "https://homebase.vendor-inc.example";
        HOMEBASE_H5_TEST_URL = "https://s.vendorcdn.example/homebase/vendor/test";
        HOMEBASE_H5_DEV_URL = "https://s.vendorcdn.example/homebase/vendor/dev";
        HOMEBASE_H5_PRE_URL = "https://s.vendorcdn.example/homebase/vendor/pre";
        HOMEBASE_H5_RELEASE_URL = "https://s.vendorcdn.example/homebase/vendor";
        HOMEBASE_TEST_URL = "https://homebase-dev-test.vendor.example";
        HOMEBASE_PRE_URL = "https://homebase-pre.vendor.example";
        HOMEBASE_RELEASE_URL = "https://homebase.vendor.example";
        HTTP_GW_DEV_URL = "https://apigwrest-dev.open.vendor.example";
        HTTP_GW_PRE_URL = "https://apigwrest-pre.open.vendor.example";
        HTTP_GW_RELEASE_URL = "https://apigwrest.open.vendor.example";
        HELP_DEV_URL = "https://s.vendorcdn.example/mobile-app/h5/help/dev/index.html#/";
        HELP_RELEASE_URL = "https://s.vendorcdn.example/mobile-app/h5/help/index.html#/";
        APP_SERVICE_DEV_URL = "https://mobile-service-test.vendor.example";
        APP_SERVICE_PRE_URL = "https://mobile-service-pre.vendor.example";
        APP_SERVICE_RELEASE_URL = "https://mobile-service-pro.vendor.example";
        UT_RELEASE_URL = "https://das-tc-service-pro.vendor.example/das-tracing-collection";
        ACCOUNT_DEV_URL = "https://account-dev.vendor.example";
        ACCOUNT_RELEASE_URL = "https://account.vendor.example";

        CHANNEL_CONNECT_RELEASE_URL = "ssl://wormhole.vendor.example:8885";
        CHANNEL_CONNECT_DEV_URL = "tcp://mqtt-dev.vendor.example:1883";
        CHANNEL_REGISTER_DEV_URL = "https://mqtt-dev-registry.vendor.example/api/registryByToken";
        CHANNEL_REGISTER_RELEASE_URL = "https://wormhole-registry.vendor.example/api/registryByToken";
        DEVICE_STATUS_DEV_URL = "https://mqtt-dev-registry.vendor.example/api/getAccountClients";
        DEVICE_STATUS_RELEASE_URL = "https://wormhole-registry.vendor.example/api/getAccountClients";

        MEDIA_FAVORITE_DEV_URL = "https://s.vendorcdn.example/mobile-app/h5/media/dev/index.html#/favorite?miniBar=show&style=default&appId=";
        MEDIA_FAVORITE_RELEASE_URL = "https://s.vendorcdn.example/mobile-app/h5/media/index.html#/favorite?miniBar=show&style=default&appId=";
        CONTACT_DEV_URL = "https://cas-ctcc-cloudphone-test.vendor.example/vendor-cas-ctcc-cloudphone-mobile/uniformEntry";
        CONTACT_RELEASE_URL = "https://cas-ctcc-cloudphone-pro.vendor.example/vendor-cas-ctcc-cloudphone-mobile/uniformEntry";
        CONTACT_PRE_URL = "https://cas-ctcc-cloudphone-test.vendor.example/vendor-cas-ctcc-cloudphone-mobile/uniformEntry";
        ALARM_REMIND_RELEASE_URL = "https://cas-alarm-pro.vendor.example/skill-alarm/alarm/operate";
        ALARM_REMIND_DEV_URL = "https://cas-music-recommend-partner-test.vendor.example/skill-alarm/alarm/operate";

        // Default until setCurrentEnv is called, so an app that never sets an environment resolves
        // to release addresses and the release key.
        mCurrentEnv = "release";
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test under the lock ensures that two threads racing on first use create only one
     * instance. The method is package-private, so only code in this package can obtain the helper.
     */
    static AppEnvHelper getInstance() {
        if (instance == null) {
            synchronized (AppEnvHelper.class) {
                if (instance == null) {
                    instance = new AppEnvHelper();
                }
            }
        }
        return instance;
    }

    private AppEnvHelper() {
    }

    /**
     * Accepts any string. An unknown value such as "Release" in the wrong case sends every getter
     * to its default release branch. Passing null makes every later getter throw
     * NullPointerException, because a switch on a null String throws.
     */
    public void setCurrentEnv(String env) {
        synchronized (AppEnvHelper.class) {
            mCurrentEnv = env;
            Logger.d("set current AppEnv: " + mCurrentEnv);
        }
    }

    /**
     * Reading under the lock guarantees the caller sees the latest value written by setCurrentEnv
     * on another thread. Each getter calls this exactly once, so a single lookup never mixes two
     * environments.
     */
    public String getCurrentEnv() {
        synchronized (AppEnvHelper.class) {
            Logger.d("get current AppEnv: " + mCurrentEnv);
            return mCurrentEnv;
        }
    }

    /**
     * @return 账户服务地址
     */
    public String getAccountServiceUrl() {
        // Example: "pre" falls through the "release" label and returns the release account
        // address. An unrecognised name gets the same address from the default branch.
        String accountServiceUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                accountServiceUrl = ACCOUNT_DEV_URL;
                break;
            case "release":
            case "pre":
                accountServiceUrl = ACCOUNT_RELEASE_URL;
                break;
            default:
                accountServiceUrl = ACCOUNT_RELEASE_URL;
                break;
        }
        Logger.d("get the account service url: " + accountServiceUrl);
        return accountServiceUrl;
    }

    /**
     * @return 长连接注册地址
     */
    public String getChannelRegisterUrl() {
        String channelRegisterUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                channelRegisterUrl = CHANNEL_REGISTER_DEV_URL;
                break;
            case "release":
            case "pre":
                channelRegisterUrl = CHANNEL_REGISTER_RELEASE_URL;
                break;
            default:
                channelRegisterUrl = CHANNEL_REGISTER_RELEASE_URL;
                break;
        }
        Logger.d("get current channel register url: " + channelRegisterUrl);
        return channelRegisterUrl;
    }
    /**
     * Picks between the DEVICE_STATUS constants: the registry endpoint that lists an account's
     * clients. It uses the same test/dev versus pre/release split as the channel register address.
     */
    public String getAccountClientsUrl(){
        String accountClientsUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                accountClientsUrl = DEVICE_STATUS_DEV_URL;
                break;
            case "release":
            case "pre":
                accountClientsUrl = DEVICE_STATUS_RELEASE_URL;
                break;
            default:
                accountClientsUrl = DEVICE_STATUS_RELEASE_URL;
                break;
        }
        Logger.d("get current device status url: " + accountClientsUrl);
        return accountClientsUrl;
    }

    /**
     * @return 长连接地址
     */
    public String getChannelConnectUrl() {
        // Dev and test get a tcp address on port 1883, while pre and release get an ssl address on
        // port 8885. The scheme and port change with the environment, not just the host.
        String channelConnectUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                channelConnectUrl = CHANNEL_CONNECT_DEV_URL;
                break;
            case "release":
            case "pre":
                channelConnectUrl = CHANNEL_CONNECT_RELEASE_URL;
                break;
            default:
                channelConnectUrl = CHANNEL_CONNECT_RELEASE_URL;
                break;
        }
        Logger.d("get current channel register url: " + channelConnectUrl);
        return channelConnectUrl;
    }

    /**
     * @return 媒体收藏地址
     */
    public String getMediaFavoritetUrl() {
        // The returned string ends in an empty appId= query parameter, so any text appended to it
        // becomes that parameter's value.
        String favoriteUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                favoriteUrl = MEDIA_FAVORITE_DEV_URL;
                break;
            case "release":
            case "pre":
                favoriteUrl = MEDIA_FAVORITE_RELEASE_URL;
                break;
            default:
                favoriteUrl = MEDIA_FAVORITE_RELEASE_URL;
                break;
        }
        Logger.d("get media favorite url: " + favoriteUrl);
        return favoriteUrl;
    }

    /**
     * @return help的地址
     */
    public String getHelpUrl() {
        String helpUrl;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                helpUrl = HELP_DEV_URL;
                break;
            case "release":
            case "pre":
                helpUrl = HELP_RELEASE_URL;
                break;
            default:
                helpUrl = HELP_RELEASE_URL;
                break;
        }
        Logger.d("get current Help request url: " + helpUrl);
        return helpUrl;
    }

    /**
     * @return AppService的地址
     */
    public String getAPPServiceUrl() {
        // Unlike the two-way getters above, this one separates pre from release. "pre" picks the
        // pre host, and only "release" or an unknown name picks the production host. The default
        // branch has no break, which has no effect because it is the last label.
        String appService;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                appService = APP_SERVICE_DEV_URL;
                break;
            case "pre":
                appService = APP_SERVICE_PRE_URL;
                break;
            case "release":
                appService = APP_SERVICE_RELEASE_URL;
                break;
            default:
                appService = APP_SERVICE_RELEASE_URL;
        }
        Logger.d("get current app service request url: " + appService);
        return appService;
    }

    /**
     * @return HomeBase的地址
     */
    public String getHomebaseUrl() {
        // Four-way mapping in which test and dev resolve to different hosts, unlike most getters
        // here. The initial release value is reassigned by every branch, including default.
        String homeBaseUrl = HOMEBASE_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
                homeBaseUrl = HOMEBASE_TEST_URL;
                break;
            case "dev":
                homeBaseUrl = HOMEBASE_DEV_URL;
                break;
            case "pre":
                homeBaseUrl = HOMEBASE_PRE_URL;
                break;
            case "release":
                homeBaseUrl = HOMEBASE_RELEASE_URL;
                break;
            default:
                homeBaseUrl = HOMEBASE_RELEASE_URL;
        }
        Logger.d("get current HomeBase request url: " + homeBaseUrl);
        return homeBaseUrl;
    }

    /**
     * @return 获取网关请求地址
     */
    public String getHttpGWUrl() {
        // Same three-way split as getAPPServiceUrl: test and dev share the dev gateway, and pre
        // and release each get their own.
        String httpGW;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                httpGW = HTTP_GW_DEV_URL;
                break;
            case "pre":
                httpGW = HTTP_GW_PRE_URL;
                break;
            case "release":
                httpGW = HTTP_GW_RELEASE_URL;
                break;
            default:
                httpGW = HTTP_GW_RELEASE_URL;
        }
        Logger.d("get GetwayUrl request url: " + httpGW);
        return httpGW;
    }

    /**
     * @return 获取UT服务器地址
     */
    public String getUtServerUrl() {
        // All five labels fall through to one assignment, so every recognised or unrecognised
        // environment name yields the same release collector address.
        String utServer = UT_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
            case "pre":
            case "release":
            default:
                utServer = UT_RELEASE_URL;
        }
        Logger.d("Get the UT server url: " + utServer);
        return utServer;
    }

    /**
     * @return 获取 HomeBase H5 地址
     */
    public String getHomebaseH5Url() {
        // Each of the four known names maps to its own H5 address; the test, dev and pre addresses
        // are the release address with one extra trailing path segment.
        String homebaseH5 = HOMEBASE_H5_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
                homebaseH5 = HOMEBASE_H5_TEST_URL;
                break;
            case "dev":
                homebaseH5 = HOMEBASE_H5_DEV_URL;
                break;
            case "pre":
                homebaseH5 = HOMEBASE_H5_PRE_URL;
                break;
            case "release":
                homebaseH5 = HOMEBASE_H5_RELEASE_URL;
                break;
            default:
                homebaseH5 = HOMEBASE_H5_RELEASE_URL;
        }
        Logger.d("get current HomeBaseIndex request url: " + homebaseH5);
        return homebaseH5;
    }
    /**
     * Gives the path suffix for the current environment: "test" gives "/test", "dev" gives "/dev",
     * "pre" gives "/pre", and release or any unknown name gives "". For example, the release H5
     * address plus "/dev" equals the dev H5 address, so this suffix and getHomebaseH5Url agree for
     * every environment.
     */
    public String getEnvH5Suffix() {
        String homebaseH5Suffix = "";
        switch (getCurrentEnv()) {
            case "test":
                homebaseH5Suffix = "/test";
                break;
            case "dev":
                homebaseH5Suffix = "/dev";
                break;
            case "pre":
                homebaseH5Suffix = "/pre";
                break;
            case "release":
                homebaseH5Suffix = "";
                break;
            default:
                homebaseH5Suffix = "";
        }
        Logger.d("get  Env H5 Suffix " + homebaseH5Suffix);
        return homebaseH5Suffix;
    }

    /**
     * @return 获取统一入口服务地址
     */
    public String getAllInUrl() {
        // Test and dev share the test entry, while pre, release and unknown names share the
        // production entry.
        String allInUrl = ALL_IN_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
                allInUrl = ALL_IN_DEV_URL;
                break;
            case "dev":
                allInUrl = ALL_IN_DEV_URL;
                break;
            case "pre":
                allInUrl = ALL_IN_RELEASE_URL;
                break;
            case "release":
                allInUrl = ALL_IN_RELEASE_URL;
                break;
            default:
                allInUrl = ALL_IN_RELEASE_URL;
        }
        Logger.d("get home suggest data request url: " + allInUrl);
        return allInUrl;
    }

    /**
     * @return 获取 JD app key
     */
    public String getJDSmartAppkey() {
        // The key comes from AppCenter's third-party info on every call, not from a constant here,
        // so it reflects whatever that object holds at the moment. Test and dev use the dev key,
        // and all other names use the release key. Every branch assigns, so the empty initial
        // value is never returned.
        String key = "";
        switch (getCurrentEnv()) {
            case "test":
                key = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyDev();
                break;
            case "dev":
                key = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyDev();
                break;
            case "pre":
                key = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyRelease();
                break;
            case "release":
                key = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyRelease();
                break;
            default:
                key = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyRelease();
        }
        Logger.d("get JDSmart app key: " + key);
        return key;
    }

    /**
     * @return 获取通讯录服务地址
     */
    public String getContactUrl() {
        // Test and dev share the dev address, while pre, release and unknown names get the release
        // address.
        String contactUrl = CONTACT_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
                contactUrl = CONTACT_DEV_URL;
                break;
            case "dev":
                contactUrl = CONTACT_DEV_URL;
                break;
            case "pre":
                contactUrl = CONTACT_RELEASE_URL;
                break;
            case "release":
                contactUrl = CONTACT_RELEASE_URL;
                break;
            default:
                contactUrl = CONTACT_RELEASE_URL;
        }
        Logger.d("get current HomeBase request url: " + contactUrl);
        return contactUrl;
    }

    /**
     * @return 获取闹钟提醒服务地址
     */
    public String getAlarmOrRemindUrl() {
        // Test and dev get the dev-side alarm address, while pre, release and unknown names get
        // the release address.
        String url = ALARM_REMIND_RELEASE_URL;
        switch (getCurrentEnv()) {
            case "test":
                url = ALARM_REMIND_DEV_URL;
                break;
            case "dev":
                url = ALARM_REMIND_DEV_URL;
                break;
            case "pre":
                url = ALARM_REMIND_RELEASE_URL;
                break;
            case "release":
                url = ALARM_REMIND_RELEASE_URL;
                break;
            default:
                url = ALARM_REMIND_RELEASE_URL;
        }
        Logger.d("get alarm or remind request url: " + url);
        return url;
    }
}
