/*
 * Holds one sdkInit bridge event until the BroadLink helper finishes initializing with the page's
 * license, then returns the helper's result string as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK初始化结果回调
 */
class SdkInitCallback(private val bridge: RKWebBridge,
                      private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * Whether initialization worked is carried only in result's status; this callback itself never
     * sends an error response.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink sdkInit result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
