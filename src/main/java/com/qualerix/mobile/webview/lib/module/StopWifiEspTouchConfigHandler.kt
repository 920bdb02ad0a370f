/*
 * Forwards a stop request for EspTouch configuration to LSNStub and returns the stub's callback
 * JSON to the page as success.
 */
package com.qualerix.mobile.webview.lib.module

import com.ilifesmart.ha.webapp.scorpio.LSNCallback
import com.ilifesmart.ha.webapp.scorpio.LSNStub
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import org.json.JSONObject

internal object StopWifiEspTouchConfigHandler : Function2<RKWebBridge, RKWebBridgeEvent, Unit> {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("stopWifiEspTouchConfig")
        // The first argument is always passed as null; lsnobj comes from the event params and is
        // null if the page sent none.
        LSNStub.stopWifiEspTouchConfig(
            null, event.params.optJSONObject("lsnobj"),
            object : LSNCallback {
                override fun onFinish(json: JSONObject) {
                    Logger.d("stopWifiEspTouchConfig: $json")
                    bridge.nativeToJS(event.toResponse().success(json)!!.toEventString())
                }
            }
        )
    }
}
