/*
 * Stand-in for the Kugou music SDK's KGMusicSDK, which can't be had (not served): the app's
 * registration with Kugou (app id, secret and the device it plays on), kept for the SDK's calls.
 */
package com.kugou.kgmusicsdk;

public class KGMusicSDK {

    private static final KGMusicSDK INSTANCE = new KGMusicSDK();

    private String appId;
    private String appKey;
    private String deviceId;

    public static KGMusicSDK sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerWithAppID(String appId, String appKey, String deviceId, String userId, String token) {
        this.appId = appId;
        this.appKey = appKey;
        this.deviceId = deviceId;
    }
}
