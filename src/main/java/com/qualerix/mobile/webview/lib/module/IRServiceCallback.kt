/*
 * Holds one iRService bridge event until the BroadLink helper answers, then sends the helper's
 * result string back to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK红外管理返回回调方法
 */
class IRServiceCallback(private val bridge: RKWebBridge,
                        private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * There is no status check; the injected JS resolves or rejects by the status inside result,
     * so SDK errors still arrive as success responses.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink iRService is result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
