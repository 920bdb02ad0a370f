/*
 * Copies the page's text param to the system clipboard as a plain-text clip with no label, then
 * replies with the default success.
 */
package com.qualerix.mobile.webview.lib.module

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.qualerix.mobile.lib.BaseLibrary
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * Desc: Set剪切板操作请求的处理器
 */
internal object PasteboardSetHandler: (RKWebBridge, RKWebBridgeEvent) -> Unit {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The Pasteboard.Set is called.")
        // A missing text param becomes an empty string. In that case the clipboard is overwritten
        // with empty text rather than the request being rejected.
        val text = event.params.optString("text")
        val clipboard = BaseLibrary.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clipData)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }
}
