/*
 * Bean for a third-party entry carrying a title, a description and one payload per kind: a link
 * URL, toast text or an Alert; the companion constants name those three kinds.
 */
package com.qualerix.mobile.lib.xbase.account.bean

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class ThirdPartyBean : BaseBean() {

    companion object {
        const val LINK_TYPE_URL = "LINK"
        const val LINK_TYPE_TOAST = "TOAST"
        const val LINK_TYPE_ALERT = "ALERT"
    }

    var type: String? = null
    var operate: String? = null
    var title: String? = null
    var desc: String? = null
    var linkUrl: String? = null
    var toast: String? = null
    var actionType: String? = null
    var alert: Alert? = null

    data class Alert(var title:String? = null, var summary:String? = null)

}
