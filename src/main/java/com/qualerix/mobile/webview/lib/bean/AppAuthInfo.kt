/*
 * Holds device, bind key, callback URL and model strings for a request; TYPE_AUTH and TYPE_BIND
 * name two request kinds.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class AppAuthInfo : BaseBean() {

    companion object {
        /**
         * 授权
         */
        val TYPE_AUTH = "auth"
        /**
         * 绑定
         */
        val TYPE_BIND = "bind"
    }

    var did: String = ""
    var bindKey: String = ""
    var callbackURL: String = ""
    var model: String = ""

}
