/*
 * Mutable application configuration bean, filled through a fluent Builder and held in
 * AppCenter.info; version is derived from versionName and versionCode, and toString logs the base
 * representation before returning a summary.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

/**
 * APP 信息
 */
class AppInfo : BaseBean() {
    var debug = false
    var openLog = false
    var versionName = "1.0.0"
    var versionCode = 0
    /**
     * The getter recomputes on every read, so versionName "2.3.1" with versionCode 45 reads as
     * "2.3.1-45", even after later changes to either field.
     */
    var version = "$versionName-$versionCode"
        get() = "$versionName-$versionCode"
    var flavor = ""
    var buildType = ""
    var appId = ""
    var appKey = ""
    var appSecret = ""
    var appAccessKey = ""
    var vendorName = "Acme"
    var vendorBlePrefix = "Acme"

    /**
     * Writes BaseBean's own string to the debug log as a side effect, then lists only debug,
     * versionName, versionCode, flavor, buildType, appId and appKey; openLog, appSecret,
     * appAccessKey and the vendor fields are left out.
     */
    override fun toString(): String {
        Logger.d(super.toString())
        return "{" +
                "debug=" + debug +
                ", versionName='" + versionName + '\''.toString() +
                ", versionCode=" + versionCode +
                ", flavor='" + flavor + '\''.toString() +
                ", buildType='" + buildType + '\''.toString() +
                ", appId='" + appId + '\''.toString() +
                ", appKey='" + appKey + '\''.toString() +
                '}'.toString()
    }

    class Builder {

        /**
         * One instance is created per Builder and mutated in place; build returns that same
         * object, so setters called afterwards change what was already built.
         */
        private var appInfo = AppInfo()

        fun debug(debug: Boolean): Builder {
            appInfo.debug = debug
            return this
        }

        fun openLog(openLog: Boolean): Builder {
            appInfo.openLog = openLog
            return this
        }

        fun appKey(appKey: String): Builder {
            appInfo.appKey = appKey
            return this
        }

        fun appSecret(appSecret: String): Builder {
            appInfo.appSecret = appSecret
            return this
        }

        fun appAccessKey(appAccessKey: String): Builder {
            appInfo.appAccessKey = appAccessKey
            return this
        }

        fun versionName(versionName: String): Builder {
            appInfo.versionName = versionName
            return this
        }

        fun versionCode(versionCode: Int): Builder {
            appInfo.versionCode = versionCode
            return this
        }

        fun flavor(flavor: String): Builder {
            appInfo.flavor = flavor
            return this
        }

        fun buildType(buildType: String): Builder {
            appInfo.buildType = buildType
            return this
        }

        fun appId(appId: String): Builder {
            appInfo.appId = appId
            return this
        }

        fun vendorName(vendorName: String): Builder {
            appInfo.vendorName = vendorName
            return this
        }

        fun vendorBlePrefix(vendorBlePrefix: String): Builder {
            appInfo.vendorBlePrefix = vendorBlePrefix
            return this
        }

        fun build(): AppInfo {
            return appInfo
        }
    }
}
