package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable

/**
 * setTitleBarRightEnable takes a single flag, while setTitleBarRightEnables takes per-index
 * TitleBarButtonEnable entries. setTitleBarRights accepts null buttons. errorView needs a non-null
 * retryUrl even when hiding the error page.
 */
interface BridgeModuleViewDelegate {

    /**
     * 显示吐司
     *  @param message
     */
    fun showToast(message: String)

    /**
     * 展示Loading加载框
     */
    fun showBridgeLoading()

    /**
     * 隐藏Loading加载框
     */
    fun hideLoading()

    /**
     * 设置标题
     * @param title 标题
     */
    fun setTitle(title: String)

    /**
     * 设置标题右侧按钮
     * @param buttons 右侧按钮列表
     */
    fun setTitleBarRights(buttons: Array<TitleBarButton>?)

    /**
     * 错误页显示隐藏
     *
     * @param state 是否显示
     * @param retryUrl 重试url
     */
    fun errorView(state: Boolean, retryUrl: String)

    /**
     * 设置全局标题栏是否展示
     *
     * @param visibility 是否可见
     */
    fun titleBarVisibility(visibility: Boolean)

    /**
     * 设置标题右侧按钮右侧有无红点
     *
     * @param state
     */
    fun setTitleBarRightDotState(state: Boolean)

    /**
     * 设置右侧按钮是否可点击
     *
     * @param enable
     */
    fun setTitleBarRightEnable(enable: Boolean)

    /**
     * 设置标题右侧各按钮是否可点击
     */
    fun setTitleBarRightEnables(enables: Array<TitleBarButtonEnable>)

    /**
     * 设置标题栏样式
     *
     * @param style 样式
     */
    fun setTitleBarStyle(style: String)
}
