/*
 * Immutable holder for one device's third-party OAuth binding and token info.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean

data class ThirdOauthBindBean(val deviceTypeId: String, val deviceId: String, val type: String, val tokenInfo: String)
