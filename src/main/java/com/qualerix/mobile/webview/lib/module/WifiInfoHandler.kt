/*
 * Answers a page's Wi-Fi query by reading the connected network from WifiEngine and returning its
 * SSID, BSSID and password as JSON in a success response. When no connection is reported, it sends
 * a system error instead.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.bean.WifiInfo

internal object WifiInfoHandler: (RKWebBridge, RKWebBridgeEvent) -> Unit {
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The get wifi info is called.")

        val wifiInfo = WifiEngine.getInstance().getConnectWifiInfo()
        // A null result ends the call with errorSystem, so the page's callback gets an error
        // rather than empty fields.
        if (wifiInfo == null) {
            val event = event.toResponse()?.errorSystem("Not connect to the Internet")
            bridge.nativeToJS(event!!.toEventString())
            return
        }

        val result = WifiInfo().apply {
            // Null fields become empty strings, so each of the three properties holds a string and
            // never null.
            SSID = wifiInfo.ssid ?: ""
            BSSID = wifiInfo.bssid ?: ""
            PASSWORD = wifiInfo.pwd ?: ""
        }
        val jsonObject = JSONHelper.toJsonObject(result)

        val event = event.toResponse()?.success(jsonObject)
        bridge.nativeToJS(event!!.toEventString())
    }
}
