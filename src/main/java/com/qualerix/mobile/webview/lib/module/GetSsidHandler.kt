/*
 * Answers getSSID bridge calls with the name of the phone's current Wi-Fi network, read through
 * WifiEngine. A second handler instead asks LSNStub for the SSID using the page's lsnobj params
 * and returns the JSON it gets back.
 */
package com.qualerix.mobile.webview.lib.module

import com.ilifesmart.ha.webapp.scorpio.LSNCallback
import com.ilifesmart.ha.webapp.scorpio.LSNStub
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import org.json.JSONObject

/**
 * Implements the two-argument function type directly, so the module can register the object itself
 * as the getSSID handler.
 */
object GetSsidHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The broadLink getSSID is called.")
        val connectWifiInfo = WifiEngine.getInstance().connectWifiInfo
        // With no current connection info, the reply is an errorSystem response, and the return
        // stops a success reply from also being sent.
        if (connectWifiInfo == null) {
            bridge.nativeToJS(event
                    .toResponse()
                    .errorSystem("Not connect to the Internet")!!
                    .toEventString())
            return
        }
        // The reply carries whatever ssid WifiEngine reports, under the key "SSID".
        val result = JSONHelper.buildJSON().put("SSID", connectWifiInfo.ssid).build()
        bridge.nativeToJS(
                event.toResponse().success(result)!!.toEventString())
    }
}

/**
 * This getSSID variant hands the request to LSNStub instead of reading WifiEngine.
 */
internal object GetSSIDHandler : Function2<RKWebBridge, RKWebBridgeEvent, Unit> {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("getSSID")
        // The reply is sent from onFinish, whenever LSNStub completes. A missing lsnobj makes
        // optJSONObject pass null.
        LSNStub.getSSID(
            null, event.params.optJSONObject("lsnobj"),
            object : LSNCallback {
                override fun onFinish(json: JSONObject) {
                    Logger.d("getSSID: $json")
                    bridge.nativeToJS(event.toResponse().success(json)!!.toEventString())
                }
            }
        )
    }
}
