/*
 * Router configuration bean with a scheme, an action and a webview URI, each an empty string by
 * default, filled through a fluent Builder and stored in AppCenter.routerInfo.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

/**
 * 路由配置信息
 */
class RouterInfo : BaseBean() {
    var routerScheme = ""
    var routerAction = ""
    var routerWebviewUri  = ""

    class Builder {

        /**
         * build returns this same mutated instance rather than a copy.
         */
        private var appInfo = RouterInfo()

        fun routerScheme(routerScheme: String): Builder {
            appInfo.routerScheme = routerScheme
            return this
        }

        fun routerAction(routerAction: String): Builder {
            appInfo.routerAction = routerAction
            return this
        }

        fun routerWebviewUri(routerWebviewUri: String): Builder {
            appInfo.routerWebviewUri = routerWebviewUri
            return this
        }

        fun build(): RouterInfo {
            return appInfo
        }
    }
}
