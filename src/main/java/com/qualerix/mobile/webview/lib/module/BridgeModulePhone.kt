/*
 * Exposes phone features to web pages as the "Phone" bridge module: clipboard, UDP send, touch and
 * scroll signals, and key-value storage. Each JS method name is a string constant. That constant
 * is registered in init against a handler and also interpolated into the injected script, so the
 * page's calls land on the matching handler. Handlers read the event's JSON params, check them,
 * and pass the work to the delegate or to a standalone handler object. They answer the page
 * through bridge.nativeToJS with a success or an invalid-parameter response. Storage reads are the
 * one case whose reply is sent later, from StorageGetCallback.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModulePhoneDelegate

/**
 * Desc: Phone模块请求处理
 */
class BridgeModulePhone(private val delegate: BridgeModulePhoneDelegate) : RKWebViewBridgeModule() {

    /**
     * These are the method names the page sends. Each one is used twice, in init and in
     * getInjectedJS, so changing a value here keeps both sides matched.
     */
    private val mnPasteboardSet = "pasteboardSet"
    private val mnPasteboardGet = "pasteboardGet"
    private val mnSocketSendUdp = "socketSendUdp"
    private val mnTouchDown = "touchDown"
    private val mnTouchMove = "touchMove"
    private val mnTouchUp = "touchUp"
    private val mnScroll = "scroll"
    private val mnStorageSave = "storageSave"
    private val mnStorageGet = "storageGet"
    private val mnStorageRemove = "storageRemove"

    /**
     * Handlers are stored as function values so registerMethod can take them directly. The
     * clipboard and UDP handlers are singleton objects that implement the same function type.
     */
    private val pasteboardSet: (RKWebBridge, RKWebBridgeEvent) -> Unit = PasteboardSetHandler
    private val pasteboardGet: (RKWebBridge, RKWebBridgeEvent) -> Unit = PasteboardGetHandler
    private val socketSendUdp: (RKWebBridge, RKWebBridgeEvent) -> Unit = SocketSendUdpHandler
    /**
     * The three touch handlers take no params. Each calls the delegate and then always replies
     * with the default success.
     */
    private val touchDown: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The touch.Move is called.")
        this.delegate.touchDown()
        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
    }
    private val touchMove: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The touch.Move is called.")
        this.delegate.touchMove()
        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
    }
    private val touchUp: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The touch.Move is called.")
        this.delegate.touchUp()
        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
    }
    /**
     * isNull is true for a missing key or a JSON null, so both coordinates must be present. For
     * example, {"x": 0, "y": 12.5} reaches the delegate as scroll(0f, 12.5f), while {"y": 12.5}
     * gets an invalid-parameter reply and the delegate is not called.
     */
    private val scroll: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        if (event.params.isNull("x") || event.params.isNull("y")) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam()!!.toEventString())
        } else {
            val x = event.params.optDouble("x")
            val y = event.params.optDouble("y")
            Logger.d("scroll Y: " + y)

            this.delegate.scroll(x.toFloat(), y.toFloat())
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }
    /**
     * optString yields an empty string for a missing key, so a missing or empty key or value is
     * rejected. An empty string therefore cannot be saved.
     */
    private val storageSave: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        val key = event.params.optString("key")
        val value = event.params.optString("value")
        if (key.isEmpty() || value.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam()!!.toEventString())
        } else {
            this.delegate.storageSave(key, value)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }
    /**
     * No reply is sent here on the success path. StorageGetCallback sends it when the delegate
     * delivers the value, so the timing of the reply is up to the delegate.
     */
    private val storageGet: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        val key = event.params.optString("key")
        if (key.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam()!!.toEventString())
        } else {
            this.delegate.storageGet(key, StorageGetCallback(bridge, event))
        }
    }
    /**
     * Only an empty key is rejected. The success reply does not depend on whether the key was
     * stored.
     */
    private val storageRemove: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        val key = event.params.optString("key")
        if (key.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam()!!.toEventString())
        } else {
            this.delegate.storageRemove(key)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }

    /**
     * Property initializers and init blocks run in textual order. The handler properties above
     * must therefore stay declared before this block, or registerMethod would receive them
     * uninitialized.
     */
    init {
        this.registerMethod(this.mnPasteboardSet, this.pasteboardSet)
        this.registerMethod(this.mnPasteboardGet, this.pasteboardGet)
        this.registerMethod(this.mnSocketSendUdp, this.socketSendUdp)
        this.registerMethod(this.mnTouchDown, this.touchDown)
        this.registerMethod(this.mnTouchMove, this.touchMove)
        this.registerMethod(this.mnTouchUp, this.touchUp)
        this.registerMethod(this.mnScroll, this.scroll)
        this.registerMethod(this.mnStorageSave, this.storageSave)
        this.registerMethod(this.mnStorageGet, this.storageGet)
        this.registerMethod(this.mnStorageRemove, this.storageRemove)
    }

    /**
     * The returned script attaches a constructed object to the bridge namespace under the module
     * name. Its Pasteboard, Socket, Touch and Storage groups each call bridgeReq with the module
     * name, a method name, a params object and the page's callback. The param keys here must match
     * the ones the handlers read.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${this.getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${this.getModuleName()}";
            self.version = "${this.getModuleVersion()}";

            self.Pasteboard = {
                set: function(text, callback) {
                    bridgeReq(self.moduleName, "${this.mnPasteboardSet}", {
                        "text": text
                    }, callback);
                },
                get: function(callback) {
                    bridgeReq(self.moduleName, "${this.mnPasteboardGet}", {}, callback);
                }
            };

            self.Socket = {
                sendUdp: function(host, port, data, callback) {
                    bridgeReq(self.moduleName, "${this.mnSocketSendUdp}", {
                        "host": host,
                        "port": port,
                        "data": data
                    }, callback);
                }
            };

            self.Touch = {
                down: function(callback) {
                    bridgeReq(self.moduleName, "${this.mnTouchDown}", {}, callback);
                },
                move: function(callback) {
                    bridgeReq(self.moduleName, "${this.mnTouchMove}", {}, callback);
                },
                up: function(callback) {
                    bridgeReq(self.moduleName, "${this.mnTouchUp}", {}, callback);
                },
                scroll: function(x, y, callback) {
                    bridgeReq(self.moduleName, "${this.mnScroll}", {
                        "x": x,
                        "y": y
                    }, callback);
                }
            };

            self.Storage = {
                save: function(key, value, callback) {
                    bridgeReq(self.moduleName, "${this.mnStorageSave}", {
                        "key": key,
                        "value": value
                    }, callback);
                },
                get: function(key, callback) {
                    bridgeReq(self.moduleName, "${this.mnStorageGet}", {
                        "key": key
                    }, callback);
                },
                remove: function(key, callback) {
                    bridgeReq(self.moduleName, "${this.mnStorageRemove}", {
                        "key": key
                    }, callback);
                }
            };
        };
        """
    }

    /**
     * This name is used both as the namespace key in the injected script and as the module name
     * each JS request passes to bridgeReq.
     */
    override fun getModuleName(): String {
        return "Phone"
    }

    override fun getModuleVersion(): String {
        return "1.0.0"
    }
}
