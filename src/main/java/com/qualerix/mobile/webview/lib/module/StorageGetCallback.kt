/*
 * Keeps the original bridge and event so the storage value, delivered later by the delegate, is
 * returned to the request that asked for it.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.callback.StorageCallback

/**
 * Desc: 当前类主要用来返回Storage数据的获取情况给JS
 */
class StorageGetCallback(private val bridge: RKWebBridge, private val event: RKWebBridgeEvent) : StorageCallback {

    /**
     * A null result is sent as a success with an empty string, so the page cannot tell a missing
     * key from an empty value.
     */
    override fun onResult(result: String?) {
        this.bridge.nativeToJS(this.event.toResponse().success(result ?: "")!!.toEventString())
    }
}
