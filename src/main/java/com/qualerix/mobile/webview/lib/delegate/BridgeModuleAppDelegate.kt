package com.qualerix.mobile.webview.lib.delegate

/**
 * url and title may be null; goBack alone requires non-null module and page.
 */
interface BridgeModuleAppDelegate {

    /**
     * 关闭当前页面
     */
    fun close()

    /**
     * 打开外部链接
     * @param url 外部链接
     *
     */
    fun openExternal(url: String?)

    /**
     * 在本页打开新的网页
     * @param title 标题
     * @param url 链接地址
     */
    fun open(title: String?, url: String?)

    /**
     * 跳转新的web
     * @param title
     * @param url
     */
    fun openNewWebView(title: String?, url: String?)

    /**
     * 返回模块页面
     * @param module 模块
     * @param page 页面
     */
    fun goBack(module: String, page: String)

}
