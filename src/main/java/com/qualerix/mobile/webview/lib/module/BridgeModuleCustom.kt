/*
 * Exposes one custom action to web content. init registers the qqMusicSkip handler under its
 * method name, and getInjectedJS adds a QQMusic.skip function that sends key and count through
 * bridgeReq. The handler checks both values, calls the delegate and answers the same event with
 * either success or an invalid-parameter error.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleCustomDelegate

class BridgeModuleCustom(private val delegate: BridgeModuleCustomDelegate): RKWebViewBridgeModule() {

    private val mnQQMusicSkip = "qqMusicSkip"

    private val qqMusicSkip : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The qq music skip is called.")

            // Missing values come back here as the accessors' defaults, which the check below
            // rejects instead of the call failing.
            val key = event.params.optString("key")
            val count = event.params.optInt("count");
            // Both conditions must hold: key "abc" with count 3 reaches the delegate, while an
            // empty key, a count of 0 or a negative count gets the error reply with no delegate
            // call.
            if (key.isNotEmpty() && count >= 1) {
                this@BridgeModuleCustom.delegate.qqMusicSkip(key, count)

                val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
                bridge.nativeToJS(event.toEventString())
                return
            }

            val event: RKWebBridgeEvent = event.toResponse()?.errorInvalidateParam()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    override fun getModuleName(): String {
        return "Custom"
    }

    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * Must stay below the qqMusicSkip property, since initializers run in source order.
     */
    init {
        registerMethod(mnQQMusicSkip, qqMusicSkip)
    }

    override fun getInjectedJS(): String {
        return """
            ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.QQMusic = {
                skip: function(key, count, callback) {
                    bridgeReq(self.moduleName, "$mnQQMusicSkip", {
                        "key": key,
                        "count": count
                    }, callback)
                }
            };

        };
        """
    }
}
