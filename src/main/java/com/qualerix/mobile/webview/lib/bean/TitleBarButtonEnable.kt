/*
 * Pairs a button index with its enable flag, which defaults to enabled.
 */
package com.qualerix.mobile.webview.lib.bean

data class TitleBarButtonEnable(
    val index: Int,
    val value: Boolean = true
)
