/*
 * Host callbacks for setting the title and right buttons, closing the page, clearing cookies, and
 * turning the JS wake-up callback off and back on around WiFi setup.
 */
package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.bean.TitleBarButton

interface BridgeModuleBroadLinkDelegate {

    /**
     * 标题右侧按钮
     */
    fun setTitleBarRights(buttons: Array<TitleBarButton>)

    /**
     * 设置标题
     */
    fun setTitle(title: String)

    /**
     *关闭jsbridge唤醒回调（用于WIFI配置完成回调，执行后，再点击下一步）
     */
    fun closeJSCallBack()

    /**
     *打开jsbridge唤醒回调（用于WIFI配置完成回调，执行后，再点击下一步）
     */
    fun openJSCallback()

    /**
     * 退出页面
     */
    fun close()

    fun clearCookies()
}
