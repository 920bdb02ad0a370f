/*
 * Holds one getLocation bridge event until the BroadLink helper reports a location result, then
 * returns that string to the page as the event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * 获取定位信息结果回调
 */
class GetLocationCallback(private val bridge: RKWebBridge,
                          private val event: RKWebBridgeEvent) :
        IBLCallback {

    /**
     * The location result is not parsed here; the injected JS settles the promise on its status
     * field.
     */
    override fun onResult(result: String) {
        Logger.d("The broadLink getLocation result=$result")
        bridge.nativeToJS(
                event.toResponse().success(result)!!.toEventString()
        )
    }
}
