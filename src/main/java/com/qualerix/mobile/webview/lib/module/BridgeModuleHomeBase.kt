/*
 * Registers a bridge module named "HomeBase" with one native method, "proxy", which is handled by
 * ProxyRequestHandler. It also supplies JavaScript that gives the page a self.proxy.request
 * function. That function wraps namespace and params into one object and passes it, with the
 * callback, to bridgeReq under this module's name and the "proxy" method name.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule

/**
 * BridgeModuleHomeBase的JS Api
 *
 * proxy.request(namespace,params,callback)
 *     - namespace: 代理的接口
 *     - params: 接口的参数
 */
class BridgeModuleHomeBase : RKWebViewBridgeModule() {
    override fun getModuleName(): String = "HomeBase"

    override fun getModuleVersion(): String = "1.0.0"

    private val mProxy: String = "proxy"

    private val proxyRequest: (RKWebBridge, RKWebBridgeEvent) -> Unit = ProxyRequestHandler

    init {
        // Property initializers and init blocks run in declaration order, so mProxy and
        // proxyRequest are already set when they are registered here.
        registerMethod(mProxy, proxyRequest)
    }

    override fun getInjectedJS(): String = """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.proxy = {
                request: function(namespace,params,callback) {
                    bridgeReq(self.moduleName, "$mProxy",{
                     "namespace": namespace,
                     "params": params
                     }, callback)
                }
            };
        };
        """
}
