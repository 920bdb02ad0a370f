/*
 * Exposes third-party account binding to web pages inside the WebView and answers each page
 * request with one native result event. The injected script defines WX, QQ, XMLY and MiHome
 * objects under the bridge namespace, and each of their functions sends a method name through
 * bridgeReq. The init block registers a native handler under each of those same names. Bind
 * handlers pass an IThirdAuthCallback to the delegate and turn its cancel, success, failure or
 * uninstall outcome into a response built from the incoming event, sent back with
 * bridge.nativeToJS. Unbind handlers skip the delegate and call the app server's third-auth
 * service through unbindThirdAuth.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.AppAuthInfo
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleOAuthDelegate

/**
 * The delegate runs the actual login flows; this class only adapts their callbacks to bridge
 * responses for the event that started them.
 */
class BridgeModuleOAuth(private val delegate: BridgeModuleOAuthDelegate) : RKWebViewBridgeModule() {

    /**
     * Each name is used twice, inside the injected JS string and as the registerMethod key, and
     * the bridge matches them exactly as written, so both uses must keep the same value.
     */
    private val mnWXBind = "wxBind"
    private val mnWXUnbind = "wxUnbind"

    private val mnQQBind = "qqBind"
    private val mnQQUnbind = "qqUnbind"

    private val mnXMLYBind = "xmlyBind"
    private val mnXMLYUnbind = "xmlyUnbind"

    private val mnMiHomeBind = "miHomeBind"
    private val mnMiHomeAuth= "mihomeAuth"

    /**
     * The module name is both the property created under the JS namespace and the moduleName
     * passed in every bridgeReq, which routes page calls to this module's handlers.
     */
    override fun getModuleName(): String = "OAuth"

    override fun getModuleVersion(): String = "1.1.0"

    /**
     * WX, QQ and XMLY functions take only a callback and always send an empty {} params object.
     * The MiHome functions forward whatever params the page gives, and the native side parses
     * those into AppAuthInfo.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.WX = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "$mnWXBind", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "$mnWXUnbind", {}, callback);
                }
            };

            self.QQ = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "$mnQQBind", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "$mnQQUnbind", {}, callback);
                }
            };

            self.XMLY = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "$mnXMLYBind", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "$mnXMLYUnbind", {}, callback);
                }
            };

            self.MiHome = {
                bind: function(params, callback) {
                    bridgeReq(self.moduleName, "$mnMiHomeBind", params, callback);
                },
                auth: function(params, callback) {
                    bridgeReq(self.moduleName, "$mnMiHomeAuth", params, callback);
                }
            };
        };
        """
    }

    /**
     * Every outcome builds its response from event.toResponse(), so the reply goes to the callback
     * of the page call that started this flow. Cancel maps to ERROR_OAUTH_BIND_CANCEL, failure to
     * ERROR_OAUTH_BIND_FAILED and uninstall to ERROR_OAUTH_UNINSTALL. Each !! throws if the
     * response builder returns null.
     */
    private val wxBind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The wx auth is called.")
        delegate.wx(object : IThirdAuthCallback {
            override fun onCancel() {
                Logger.w("The wx Auth is cancel.")
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_CANCEL, "This wx auth is cancel")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onSucceed() {
                Logger.d("This wx auth is succeed.")
                val response = event.toResponse().successDefault()!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The wx Auth is failed.")
                // Kotlin templates print null as "null", so errorCode "40029" with a null errorMsg
                // gives "This wx auth is failed; errorCode: 40029; errorMsg: null".
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_FAILED
                        , "This wx auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onUninstall() {
                Logger.e("The wx Auth is failed.")
                val response = event.toResponse().error(event.ERROR_OAUTH_UNINSTALL, "This wx auth is uninstall.")!!
                bridge.nativeToJS(response.toEventString())
            }
        })

    }

    /**
     * The "WX" string is both the type sent to the server and the label used in unbindThirdAuth's
     * log lines and error message.
     */
    private val wxUnbind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The unbind wx is called.")
        unbindThirdAuth("WX", bridge, event)
    }

    /**
     * Same outcome-to-error mapping as wxBind, but the flow is started through delegate.qq.
     */
    private val qqBind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The qq auth is called.")
        delegate.qq(object : IThirdAuthCallback {
            override fun onCancel() {
                Logger.w("The qq Auth is cancel.")
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_CANCEL, "This qq auth is cancel")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onSucceed() {
                Logger.d("the qq auth is succeed.")
                val response = event.toResponse().successDefault()!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The qq Auth is failed.")
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_FAILED
                        , "This qq auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onUninstall() {
                Logger.e("The qq Auth is failed.")
                val response = event.toResponse().error(event.ERROR_OAUTH_UNINSTALL, "This qq auth is uninstall.")!!
                bridge.nativeToJS(response.toEventString())
            }
        })
    }

    private val qqUnbind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The unbind qq is called.")
        unbindThirdAuth("QQ", bridge, event)
    }

    /**
     * Same outcome-to-error mapping as wxBind, but the flow is started through delegate.xmly.
     */
    private val xmlyBind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The xmly auth is called.")
        delegate.xmly(object : IThirdAuthCallback {
            override fun onCancel() {
                Logger.w("The xmly Auth is cancel.")
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_CANCEL, "This xmly auth is cancel")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onSucceed() {
                Logger.d("the xmly auth is succeed.")
                val response = event.toResponse().successDefault()!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The xmly Auth is failed.")
                val response = event.toResponse().error(event.ERROR_OAUTH_BIND_FAILED
                        , "This xmly auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                bridge.nativeToJS(response.toEventString())
            }

            override fun onUninstall() {
                Logger.e("The xmly Auth is failed.")
                val response = event.toResponse().error(event.ERROR_OAUTH_UNINSTALL, "This xmly auth is uninstall.")!!
                bridge.nativeToJS(response.toEventString())
            }
        })
    }

    /**
     * Passes "XMLY" as the type, so the server request and the error text both name XMLY.
     */
    private val xmlyUnbind : (bridge: RKWebBridge
                            , event: RKWebBridgeEvent) -> Unit  = { bridge, event ->
        Logger.d("The unbind xmly is called.")
        unbindThirdAuth("XMLY", bridge, event)
    }

    /**
     * The labeled lambda lets return@miHomeBind leave only this handler after the error reply, so
     * the delegate is never called without parsed params.
     */
    private val miHomeBind : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = miHomeBind@{ bridge, event ->
        Logger.d("The miHomeBind bind is called.")
        // Params are turned back into a JSON string and mapped onto AppAuthInfo. Only a null
        // result is rejected; a non-null info is passed on with its fields as they are.
        val info = JSONHelper.fromJson(event.params.toString(), AppAuthInfo::class.java)
        if (info == null) {
            Logger.d("The miHomeBind params is empty.")
            val errorEvent = event.toResponse().errorInvalidateParam("The params is empty.")!!
            bridge.nativeToJS(errorEvent.toEventString())
            return@miHomeBind
        }
        Logger.d("The mijia bind did = ${info.did} ,bindKey = ${info.bindKey} ,callbackURL = ${info.callbackURL}")
        // Compared with miHomeAuth, only the bindKey argument and the integer literal differ: this
        // call passes info.bindKey and 6, while miHomeAuth passes "" and 2.
        delegate.miHome(info.did, info.bindKey, 6, info.callbackURL
            , object : IThirdAuthCallback {
                override fun onCancel() {
                    Logger.w("The mijia bind is cancel.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_BIND_CANCEL, "This mijia bind is cancel")!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onSucceed() {
                    Logger.d("the mijia bind is succeed.")
                    val response = event.toResponse().successDefault()!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    Logger.e("The mijia bind is failed.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_BIND_FAILED
                            , "This mijia bind is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onUninstall() {
                    Logger.e("The mihome Auth is failed.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_UNINSTALL, "This mihome auth is uninstall.")!!
                    bridge.nativeToJS(response.toEventString())
                }
            })
    }



    /**
     * Parses params the same way as miHomeBind, but ignores any bindKey in them. Its outcomes
     * reuse the bind error codes, so a page can tell bind from auth only by which function it
     * called.
     */
    private val miHomeAuth : (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit  = miHomeAuth@{ bridge, event ->
        Logger.d("The miHomeAuth auth is called.")
        val info = JSONHelper.fromJson(event.params.toString(), AppAuthInfo::class.java)
        if (info == null) {
            Logger.d("The miHomeAuth params is empty.")
            val errorEvent = event.toResponse().errorInvalidateParam("The params is empty.")!!
            bridge.nativeToJS(errorEvent.toEventString())
            return@miHomeAuth
        }
        Logger.d("The mijia auth did = ${info.did},callbackURL = ${info.callbackURL}")
        // An empty bindKey and the literal 2 are sent; did and callbackURL come unchanged from the
        // page params.
        delegate.miHome(info.did, "", 2, info.callbackURL
            , object : IThirdAuthCallback {
                override fun onCancel() {
                    Logger.w("The mijia Auth is cancel.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_BIND_CANCEL, "This mijia auth is cancel")!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onSucceed() {
                    Logger.d("the mijia auth is succeed.")
                    val response = event.toResponse().successDefault()!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    Logger.e("The mijia Auth is failed.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_BIND_FAILED
                            , "This mijia auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onUninstall() {
                    Logger.e("The mihome Auth is failed.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_UNINSTALL, "This mihome auth is uninstall.")!!
                    bridge.nativeToJS(response.toEventString())
                }
            })
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. Because this block comes
     * after all handler properties, every lambda is already assigned when it is registered; moved
     * above them, registerMethod would receive null values.
     */
    init {
        registerMethod(mnWXBind, wxBind)
        registerMethod(mnWXUnbind, wxUnbind)
        registerMethod(mnQQBind, qqBind)
        registerMethod(mnQQUnbind, qqUnbind)
        registerMethod(mnXMLYBind, xmlyBind)
        registerMethod(mnXMLYUnbind, xmlyUnbind)
        registerMethod(mnMiHomeBind, miHomeBind)
        registerMethod(mnMiHomeAuth, miHomeAuth)
    }

    /**
     * Unbinding has only two outcomes, success and failure, with no cancel or uninstall case.
     * Failure replies with ERROR_OAUTH_UNBIND_FAILED and includes the type in the text; type "QQ"
     * with errorCode "1" and errorMsg "x" gives "This QQ unbind is failed; errorCode: 1; errorMsg:
     * x".
     */
    private fun unbindThirdAuth(type: String, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        RKAppServerManager.thirdAuth()
            .unbindThirdAuth(type, object : IUnbindAuthCallback {
                override fun onSucceed() {
                    Logger.d("This unbind $type is succeed.")
                    // Success returns the default success response with no data, the same as the
                    // bind handlers do.
                    val response = event.toResponse().successDefault()!!
                    bridge.nativeToJS(response.toEventString())
                }

                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    Logger.d("This unbind $type is failed.")
                    val response = event.toResponse().error(event.ERROR_OAUTH_UNBIND_FAILED
                            , "This $type unbind is failed; errorCode: $errorCode; errorMsg: $errorMsg")!!
                    bridge.nativeToJS(response.toEventString())
                }
            })
    }
}
