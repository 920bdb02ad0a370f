/*
 * Exposes nine LSNStub operations to page script through the web bridge. Each method-name string
 * is paired with a singleton handler and registered in init. getInjectedJS emits a script object
 * whose functions send those same names. A page call therefore goes from the injected function
 * through bridgeReq to the matching handler, which calls LSNStub and answers from its callback.
 */
package com.qualerix.mobile.webview.lib.module

import android.content.Context
import com.ilifesmart.ha.webapp.scorpio.LSNStub
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule

class BridgeModuleLSN() : RKWebViewBridgeModule() {

    /**
     * Each mn* string is both the registry key in init and the name interpolated into the injected
     * script, so changing one value changes both sides together.
     */
    private val mnGetSSID = "getSSID"

    /**
     * The injected savePersistentConfig function sends this string, and init registers the save
     * handler under it, so the call still reaches SavePersistentConfigHandler.
     */
    private val mnSavePersistentConfig = "getPersistentConfig"

    private val mnRetrievePersistentConfig = "retrievePersistentConfig"

    private val mnStartWifiEspTouchConfig = "startWifiEspTouchConfig"

    private val mnRetrieveWifiEspTouchConfig = "retrieveWifiEspTouchConfig"

    private val mnStopWifiEspTouchConfig = "stopWifiEspTouchConfig"

    private val mnStartWifiAirKissConfig = "startWifiAirKissConfig"

    private val mnRetrieveWifiAirKissConfig = "retrieveWifiAirKissConfig"

    private val mnStopWifiAirKissConfig = "stopWifiAirKissConfig"

    /**
     * All handlers are shared singletons with no fields, so every module instance registers the
     * same objects.
     */
    private val getSSID = GetSSIDHandler

    private val savePersistentConfig = SavePersistentConfigHandler

    private val retrievePersistentConfig = RetrievePersistentConfigHandler

    private val startWifiEspTouchConfig = StartWifiEspTouchConfigHandler

    private val retrieveWifiEspTouchConfig = RetrieveWifiEspTouchConfigHandler

    private val stopWifiEspTouchConfig = StopWifiEspTouchConfigHandler

    private val startWifiAirKissConfig = StartWifiAirKissConfigHandler

    private val retrieveWifiAirKissConfig = RetrieveWifiAirKissConfigHandler

    private val stopWifiAirKissConfig = StopWifiAirKissConfigHandler

    /**
     * Property initializers and the init block run before this body, so registration is done when
     * LSNStub.initialize runs; the no-argument constructor registers the same methods without
     * initializing LSNStub.
     */
    constructor(context: Context) : this() {
        LSNStub.initialize(context)
    }

    /**
     * This block must stay below the field declarations, because initializers run top to bottom
     * and earlier registration would pass unassigned fields to registerMethod.
     */
    init {
        registerMethod(mnGetSSID, getSSID)
        registerMethod(mnSavePersistentConfig, savePersistentConfig)
        registerMethod(mnRetrievePersistentConfig, retrievePersistentConfig)
        registerMethod(mnStartWifiEspTouchConfig, startWifiEspTouchConfig)
        registerMethod(mnRetrieveWifiEspTouchConfig, retrieveWifiEspTouchConfig)
        registerMethod(mnStopWifiEspTouchConfig, stopWifiEspTouchConfig)
        registerMethod(mnStartWifiAirKissConfig, startWifiAirKissConfig)
        registerMethod(mnRetrieveWifiAirKissConfig, retrieveWifiAirKissConfig)
        registerMethod(mnStopWifiAirKissConfig, stopWifiAirKissConfig)
    }

    override fun getModuleName(): String { return "LSN" }
    override fun getModuleVersion(): String { return "1.0.0" }
    /**
     * Example: page code calls LSN.LSNStub.getSSID(obj, cb) under the bridge namespace, which runs
     * bridgeReq("LSN", "getSSID", {"lsnobj": obj}, cb); every handler reads the argument back with
     * optJSONObject("lsnobj"), so that key must match on both sides.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.LSNStub = {
                getSSID: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnGetSSID", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                savePersistentConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnSavePersistentConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrievePersistentConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnRetrievePersistentConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                startWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnStartWifiEspTouchConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrieveWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnRetrieveWifiEspTouchConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                stopWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnStopWifiEspTouchConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                startWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnStartWifiAirKissConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrieveWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnRetrieveWifiAirKissConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                stopWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "$mnStopWifiAirKissConfig", {
                        "lsnobj": lsnobj
                    }, callback)
                },
            }
        }
        """
    }

}
