/*
 * Holds one productManagement bridge event until the BroadLink helper answers, then returns the
 * helper's result string to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK产品管理返回回调方法
 */
class ProductManagementCallback(private val bridge: RKWebBridge,
                                private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * The result is only logged and forwarded; the page's promise resolves or rejects on the
     * status the helper placed inside it.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink productManagement is result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
