/*
 * Holds one accountManagement bridge event until the BroadLink helper answers, then returns the
 * helper's result string to the page as that event's success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * BLSDK账号管理返回回调方法
 */
class AccountManagementCallback(private val bridge: RKWebBridge,
                                private val event: RKWebBridgeEvent) : IBLCallback {
    /**
     * Only logs and replies: there is no parsing or status check here, so the page learns of
     * success or failure only from the status inside the result string.
     */
    override fun onResult(result: String) {
        Logger.d("the broadLink accountManagement result=$result")
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(result)!!
                        .toEventString()
        )
    }
}
