package com.qualerix.mobile.sdk;

/**
 * Alexa 配网辅助类, reached through SDKBinderManager.alexa().
 */
public final class SDKBinderAlexaHelper {

    SDKBinderAlexaHelper() {
    }
}
