package com.qualerix.mobile.lib.xbase.appserver;

/**
 * App server 模块的入口: the helpers of the app server's configuration and services.
 */
public class RKAppServerManager {

    public static AppConfigHelper appConfig() {
        return AppConfigHelper.getInstance();
    }

    public static DeviceTypeInfoAtom deviceType() {
        return DeviceTypeInfoAtom.getInstance();
    }

    public static ThirdAuthHelper thirdAuth() {
        return ThirdAuthHelper.getInstance();
    }
}
