package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.wifi.WifiEngine
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * Stateless object, registered directly as the getSSID handler.
 */
object GetSsidHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The broadLink getSSID is called.")
        val connectWifiInfo = WifiEngine.getInstance().connectWifiInfo
        // With no current Wi-Fi info, the reply goes through errorSystem instead of success.
        if (connectWifiInfo == null) {
            bridge.nativeToJS(event
                    .toResponse()
                    .errorSystem("Not connect to the Internet")!!
                    .toEventString())
            return
        }
        // Key is uppercase SSID.
        val result = JSONHelper.buildJSON().put("SSID", connectWifiInfo.ssid).build()
        bridge.nativeToJS(
                event.toResponse().success(result)!!.toEventString())
    }
}
