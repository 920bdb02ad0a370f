/*
 * Holds one deviceControl bridge event until the BroadLink helper finishes the control request,
 * then returns the helper's result string to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK设备控制返回结果回调方法
 */
class DeviceControlCallback(private val bridge: RKWebBridge,
                            private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * This is the only step before replying. The JS promise settles on the status inside result,
     * so an SDK error still travels as a success response.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink sdk deviceControl is result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
