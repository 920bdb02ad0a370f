/*
 * Holds one familyManagement bridge event until the BroadLink helper answers, then sends the
 * helper's result string back to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK家庭管理返回结果回调方法
 */
class FamilyManagementCallback(private val bridge: RKWebBridge,
                               private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * Each instance serves the single event it was built with; no status check is made, so the
     * page decides success from the status inside result.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink familyManagement result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
