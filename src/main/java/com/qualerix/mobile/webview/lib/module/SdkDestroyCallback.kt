/*
 * Holds one sdkDestroy bridge event until the BroadLink helper finishes tearing down the SDK, then
 * returns the helper's result string to the page as a success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK销毁回调结果
 */
class SdkDestroyCallback(private val bridge: RKWebBridge,
                         private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * Whether teardown worked is carried only in result's status; this callback itself never
     * reports an error response.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink sdkDestroy result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
