/*
 * Holds one deviceConfig bridge event until the BroadLink helper finishes, then sends the helper's
 * result string back to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK配置管理返回回调方法
 */
class DeviceConfigCallback2(private val bridge: RKWebBridge,
                            private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * Nothing is inspected here; any failure must be encoded in the result string, whose status
     * the injected JS uses to resolve or reject.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink deviceConfig result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
