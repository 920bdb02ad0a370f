package com.qualerix.mobile.sdk;

/**
 * 媒体相关的操作, created by QualerixMobileSDK.init.
 */
public final class SDKMediaManager {

    SDKMediaManager() {
    }
}
