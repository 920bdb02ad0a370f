package com.qualerix.mobile.webview.lib.delegate

/**
 * linkUrl may be null, so implementations must handle a missing link.
 */
interface BridgeModuleMediaDelegate {

    /**
     * 路由到小程序, 达到呼起小程序的目的
     * @param linkUrl 路由链接
     *
     */
    fun router(linkUrl: String?)
}
