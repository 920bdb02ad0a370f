/*
 * Answers a clipboard read from the page with the text of the first item of the primary clip, sent
 * back as {"text": ...}.
 */
package com.qualerix.mobile.webview.lib.module

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.qualerix.mobile.lib.BaseLibrary
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import org.json.JSONObject

/**
 * Desc: get剪切板数据请求的处理器
 */
internal object PasteboardGetHandler: (RKWebBridge, RKWebBridgeEvent) -> Unit {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The Pasteboard.Get is called.")

        val clipboard = BaseLibrary.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only item 0 is read. If there is no primary clip, or its first item has no text, the
        // result is an empty string, so the reply is always a success.
        val text = if (clipboard.hasPrimaryClip()) {
            val item: ClipData.Item = clipboard.getPrimaryClip()!!.getItemAt(0)
            item.text?.toString() ?: ""
        } else ""

        val param = JSONObject()
        param.put("text", text)
        val response = event.toResponse().success(param)
        bridge.nativeToJS(response!!.toEventString())
    }
}
