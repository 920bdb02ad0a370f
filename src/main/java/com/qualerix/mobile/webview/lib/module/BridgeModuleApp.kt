/*
 * Exposes app-level actions to web content. It registers seven handlers under string method names,
 * and getInjectedJS builds a JavaScript object under the bridge namespace whose functions call
 * bridgeReq with the module name, the matching method name and parameters. Each handler logs,
 * checks its parameters where needed, hands the work to the delegate and answers the same event
 * through bridge.nativeToJS, with either a default success or an invalid-parameter error. The
 * method-name fields feed both sides, so renaming one changes the Kotlin registration and the
 * injected JavaScript together.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleAppDelegate

class BridgeModuleApp(private val delegate: BridgeModuleAppDelegate) : RKWebViewBridgeModule() {

    /**
     * These strings are the wire names: init registers handlers under them and getInjectedJS
     * interpolates them into the bridgeReq calls, so the two sides use the same values.
     */
    private val mnAccountGetInfo = "accountGetInfo"
    private val mnWifiGetInfo = "wifiGetInfo"
    private val mnNavigatorClose = "navigatorClose"
    private val mnNavigatorOpen = "navigatorOpen"
    private val mnNavigatorOpenNewWebview = "navigatorOpenNewWebview"
    private val mnNavigatorOpenExternal = "navigatorOpenExternal"
    private val mnNavigatorGoBack = "navigatorGoBack"

    /**
     * Account and Wi-Fi queries go to the shared handler objects, so this class adds no logic of
     * its own for them.
     */
    private val accountGetInfo : (RKWebBridge, RKWebBridgeEvent) -> Unit = AccountInfoHandler
    private val wifiGetInfo : (RKWebBridge, RKWebBridgeEvent) -> Unit = WifiInfoHandler

    private val navigatorClose : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigator close is called.")

            this@BridgeModuleApp.delegate.close()

            // The success reply is sent only after delegate.close() has returned.
            val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    private val navigatorOpen : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigator open is called.")

            // A missing title becomes "" and is passed on as is; only the url is required.
            val title = event.params.optString("title", "")
            val url = event.params.optString("url", "")
            // An empty or missing url is rejected before the delegate is called, e.g. params
            // {"title":"Help"} get the "The url is empty." error reply.
            if (url.isEmpty()) {
                val event: RKWebBridgeEvent = event.toResponse()?.errorInvalidateParam("The url is empty.")!!
                bridge.nativeToJS(event.toEventString())
                return
            }

            this@BridgeModuleApp.delegate.open(title, url)

            val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    private val navigatorOpenNewWebview : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigator open New Webview is called.")

            // Uses the same validation as navigatorOpen; only the delegate call differs, going to
            // openNewWebView.
            val title = event.params.optString("title", "")
            val url = event.params.optString("url", "")
            if (url.isEmpty()) {
                val event: RKWebBridgeEvent = event.toResponse()?.errorInvalidateParam("The url is empty.")!!
                bridge.nativeToJS(event.toEventString())
                return
            }

            this@BridgeModuleApp.delegate.openNewWebView(title, url)

            val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    private val navigatorOpenExternal : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigator open external is called.")

            // Only url is read here; an empty one returns the error before delegate.openExternal
            // runs.
            val url = event.params.optString("url", "")
            if (url.isEmpty()) {
                val event: RKWebBridgeEvent = event.toResponse()?.errorInvalidateParam("The url is empty.")!!
                bridge.nativeToJS(event.toEventString())
                return
            }

            this@BridgeModuleApp.delegate.openExternal(url)

            val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    private val navigatorGoBack : (RKWebBridge, RKWebBridgeEvent) -> Unit = object: (RKWebBridge, RKWebBridgeEvent) -> Unit {
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigator goBack external is called.")

            // Neither value is checked: missing module or page reach the delegate as empty
            // strings, and the call answers with success.
            val module = event.params.optString("module", "")
            val page = event.params.optString("page", "")

            this@BridgeModuleApp.delegate.goBack(module, page)

            val event: RKWebBridgeEvent = event.toResponse()?.successDefault()!!
            bridge.nativeToJS(event.toEventString())
        }
    }

    /**
     * This name becomes the property under the bridge namespace in the injected script and the
     * moduleName that bridgeReq sends back.
     */
    override fun getModuleName(): String {
        return "App"
    }

    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the handler properties, or registerMethod would receive handlers that are not yet set.
     */
    init {
        registerMethod(mnAccountGetInfo, accountGetInfo)
        registerMethod(mnWifiGetInfo, wifiGetInfo)
        registerMethod(mnNavigatorClose, navigatorClose)
        registerMethod(mnNavigatorOpen, navigatorOpen)
        registerMethod(mnNavigatorOpenNewWebview, navigatorOpenNewWebview)
        registerMethod(mnNavigatorOpenExternal, navigatorOpenExternal)
        registerMethod(mnNavigatorGoBack, navigatorGoBack)
    }

    /**
     * The script defines one object holding Account, Wifi and Navigator groups. Each function
     * forwards its arguments as a JSON object, together with the page's callback, to bridgeReq.
     * The keys used here, such as title, url, module and page, must match the keys the handlers
     * read from event.params.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.Account = {
                getInfo: function(callback) {
                    bridgeReq(self.moduleName, "$mnAccountGetInfo", {}, callback)
                }
            };

            self.Wifi = {
                getInfo: function(callback) {
                    bridgeReq(self.moduleName, "$mnWifiGetInfo", {}, callback)
                }
            };

            self.Navigator = {
                close: function(callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorClose", {}, callback)
                },
                open: function(title, url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpen", {
                        "title": title,
                        "url": url
                    }, callback);
                },
                openNewWebview: function(title, url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpenNewWebview", {
                        "title": title,
                        "url": url
                    }, callback);
                },
                openExternal: function(url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpenExternal", {
                        "url": url
                    }, callback);
                },
                goBack: function(module, page, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorGoBack", {
                        "module": module,
                        "page": page
                    }, callback);
                }
            };
        };
        """
    }

}
