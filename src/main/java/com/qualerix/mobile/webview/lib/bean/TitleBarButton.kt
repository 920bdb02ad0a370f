/*
 * Describes one title bar button read by Gson: text, icon, link, click callback name, and flags
 * for the red dot, opening in place and enabled state. The companion constants list the known
 * button kinds.
 */
package com.qualerix.mobile.webview.lib.bean

import com.google.gson.annotations.SerializedName
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class TitleBarButton : BaseBean() {

    companion object {
        const val TYPE_CLICK = "click"
        const val TYPE_POP = "pop"
        const val TYPE_LINK = "link"
        const val TYPE_CLOSE = "close"
    }

    /**
     * 红点状态
     */
    var dotState: Boolean = false
    /**
     * 是否在当前页面打开链接
     */
    var loadSelf: Boolean = false
    /**
     * 跳转链接
     */
    @SerializedName("targetUrl", alternate = ["target_url"])
    var targetUrl: String = ""
    /**
     * 文本描述
     */
    var text: String = ""
    /**
     * 图标
     */
    var icon: String = ""
    /**
     * 按钮点击回调方法
     */
    var click: String = ""
    /**
     * Stays a plain string and is not checked against the companion constants, so any value can
     * arrive here.
     */
    var type: String = ""
    /**
     * 是否可点击 默认点击
     */
    var enable: Boolean = true

}
