/*
 * Request data for third-party OAuth by device type, with optional skill id.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean

data class ThirdOauthRequestBean(val deviceTypeId: String, val type: String) {

    var skillId: String? = null
}
