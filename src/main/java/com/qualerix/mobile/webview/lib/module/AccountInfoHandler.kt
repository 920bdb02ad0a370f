/*
 * Answers a page's account query: it reads the current user from RKAccountCenter and, when logged
 * in, the current device and cached device list from RKDeviceCenter. It builds an AccountInfo,
 * converts it to JSON and sends it back through the bridge as the success response to the same
 * event.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.bean.AccountInfo

internal object AccountInfoHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The get account info is called.")

        val user = RKAccountCenter.getInstance().user
        val result: AccountInfo
        // A user counts as logged in only when present and holding a non-empty access token;
        // otherwise the reply carries just login = false.
        if (user != null && !user.accessToken.isEmpty()) {
            val loginedDevice = RKDeviceCenter.getInstance().getCurrentDevice()
            result = AccountInfo().apply {
                login = true
                userId = user.userId
                userToken = user.accessToken
                // With no current device, qualerixId and qualerixNick stay null while deviceCount
                // still reports the cached list's size.
                qualerixId = loginedDevice?.id
                qualerixNick = loginedDevice?.nick
                deviceCount = RKDeviceCenter.getInstance().getCachedDeviceList().size
            }
        } else {
            result = AccountInfo().apply {
                login = false
            }
        }
        val jsonObject = JSONHelper.toJsonObject(result)
        val event = event.toResponse()?.success(jsonObject)
        bridge.nativeToJS(event!!.toEventString())
    }
}
