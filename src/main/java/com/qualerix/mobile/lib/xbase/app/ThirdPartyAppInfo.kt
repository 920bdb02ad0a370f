/*
 * Bean of identifiers for external services, stored in AppCenter.thirdInfo; every field defaults
 * to empty, and some services keep separate dev and release values.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

/**
 * 第三方 APP 信息
 */
class ThirdPartyAppInfo : BaseBean() {
    var thirdParty_QQAppId = ""
    var thirdParty_WeChatAppId = ""
    /**
     * Pair is immutable, so replacing either half means assigning a whole new Pair.
     */
    var thirdParty_XMLYAppInfoDev = Pair("","")
    var thirdParty_XMLYAppInfoRelease = Pair("","")
    var thirdParty_JDAppKeyDev = ""
    var thirdParty_JDAppKeyRelease = ""
    var thirdParty_miHomeAppId = ""

    class Builder {

        /**
         * The Builder sets only the two dev and release keys and one app ID; the other fields must
         * be assigned on the built object.
         */
        private var thirdPartyAppInfo = ThirdPartyAppInfo()

        fun jdAppKeyDev(appKey: String): Builder {
            thirdPartyAppInfo.thirdParty_JDAppKeyDev = appKey
            return this
        }

        fun jdAppKeyRelease(appKey: String): Builder {
            thirdPartyAppInfo.thirdParty_JDAppKeyRelease = appKey
            return this
        }

        fun miHomeAppId(appId: String): Builder {
            thirdPartyAppInfo.thirdParty_miHomeAppId = appId
            return this
        }

        fun build(): ThirdPartyAppInfo {
            return thirdPartyAppInfo
        }
    }
}
