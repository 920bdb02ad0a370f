package com.qualerix.mobile.binder.lib;

/**
 * Alexa 配网辅助类, reached through RKBinderManager.alexa().
 */
public class AlexaHelper {
}
