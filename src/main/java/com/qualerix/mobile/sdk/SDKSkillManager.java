package com.qualerix.mobile.sdk;

/**
 * 技能相关的操作, created by QualerixMobileSDK.init.
 */
public final class SDKSkillManager {

    SDKSkillManager() {
    }
}
