/*
 * Holds one subDeviceManagement bridge event until the BroadLink helper answers, then sends the
 * helper's result string back to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK子设备管理返回结果回调方法
 */
class SubDeviceManageCallback(private val bridge: RKWebBridge,
                              private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * There is no parsing here; the injected JS settles the subDeviceManage promise on the status
     * inside result, so SDK failures arrive as success responses.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink sdk subDeviceManage result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
