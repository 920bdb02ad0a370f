/*
 * Connects a WebView page's JavaScript to native modules. The page sends JSON through postMessage,
 * which is parsed into an RKWebBridgeEvent and routed by module name to a registered
 * RKWebViewBridgeModule. Replies go back through nativeToJS, which wraps the JSON in a call to
 * window.internal_bridge.nativeToJS and posts it to a Handler that evaluates it in the WebView.
 * The text from injectedScript must run in the page first, because it creates
 * window.internal_bridge. Modules should be registered before that text is taken, since each
 * registration appends its own JS.
 */
package com.qualerix.mobile.webview.lib

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView

import com.qualerix.mobile.lib.base.util.Logger

import java.lang.ref.WeakReference

class RKWebBridge(webView: WebView) {

    companion object {

        /**
         * The injected script calls window.<bridgeName>.postMessage, so this object is expected to
         * be exposed to the page under this name.
         */
        val bridgeName: String
            get() = "QualerixWebBridge"
        val bridgeVersion: String
            get() = "1.0.0"
        /**
         * Global object that the injected script creates, or reuses if the page already has one,
         * for module scripts to attach to.
         */
        val bridge_JSNameSpace: String
            get() = "taro"
    }

    /**
     * Held weakly so the bridge does not keep the WebView alive; once it is collected, queued
     * scripts are skipped.
     */
    private val mWebView = WeakReference(webView)

    /**
     * Keyed by module name. Registering a second module with the same name replaces the first for
     * routing, but both injected scripts stay in the buffer.
     */
    private var modules: MutableMap<String, RKWebViewBridgeModule> = HashMap()

    /**
     * A module registered after injectedScript has been read is still routed, but its JS is
     * missing from the text already taken.
     */
    fun register(module: RKWebViewBridgeModule) {
        this.modules[module.getModuleName()] = module
        this.scriptString.append(module.getInjectedJS())
    }

    /**
     * Installs window.internal_bridge only once. Each JS call gets a serial made from the current
     * time in milliseconds plus a random 0 to 100000: 5000 ms plus 42 gives "5042". A callback is
     * stored under that serial. A "response" removes it and, when params is present, calls it with
     * (error, result). An "event" calls it with no arguments and keeps it for later events.
     * bridgeReq sends a "request", and createMethodSerial only registers a callback so native code
     * can target it.
     */
    private val baseScript = """
        (function(isDebug) {
            if (window.internal_bridge) {
                return;
            }

            const MethodsCallStack = function() {
                var entry = new Object();

                function randomSN() {
                    var time = new Date().getTime();
                    var round = Math.round(Math.random() * 100000);
                    var sn = time + round;
                    return sn + "";
                }

                this.addMethod = function(callback) {
                    var sn;
                    sn = randomSN();
                    if (callback) {
                        var time = new Date().getTime();
                        entry[sn] = {
                            "time": time,
                            "callback": callback
                        };
                    }
                    return sn;
                }

                this.fetchCallback = function(sn) {
                    var value = entry[sn];
                    if (value) {
                        delete entry[sn];
                        return value.callback;
                    }
                }

                this.fetchFunc = function(sn) {
                    var value = entry[sn];
                    if (value) {
                        return value.callback;
                    }
                }

                this.loopForTimeout = function() {
                    setInterval(function() {
                        Object.keys(entry).forEach(function(key) {
                            var value = entry[key];
                            var current = new Date().getTime();
                            if (current - value.time > 600 * 1000) {
                                if (value && value.callback) {
                                    delete entry[key];
                                } else {
                                    delete entry[key];
                                }
                            }
                        });
                    }, 1000);
                }
            }

            const bridge = {};
            bridge.name = "$bridgeName";
            bridge.version = "$bridgeVersion";
            bridge.send = function(message) {
                window.$bridgeName.postMessage(message);
            };

            bridge.methodsCallStack = new MethodsCallStack();

            bridge.nativeToJS = function(event) {
                if (event["type"] == "response") {
                    var callback = this.methodsCallStack.fetchCallback(event["method_serial"]);
                    if (callback) {
                        if (event["params"]) {
                            callback(event["params"]["error"], event["params"]["result"]);
                        }
                    }
                } else if (event["type"] == "event") {
                    var callback = this.methodsCallStack.fetchFunc(event["method_serial"]);
                    if (callback) {
                        callback();
                    }
                }
            }

            bridge.jsToNative = function(type, module, method, params, callback) {
                var method_serial = this.methodsCallStack.addMethod(callback);
                var event = {
                    "type": type,
                    "module": module,
                    "method": method,
                    "method_serial": method_serial,
                    "params": params
                };
                var event_str = JSON.stringify(event);
                this.send(event_str);
            }

            window.internal_bridge = bridge;
            console.log('The taro is ready.');
        })(window._debug && console && console.log);

        function bridgeReq(moduleName, methodName, params, callback) {
            window.internal_bridge.jsToNative("request", moduleName, methodName, params, callback);
        }

        function createMethodSerial(func) {
            return window.internal_bridge.methodsCallStack.addMethod(func)
        }

        var $bridge_JSNameSpace = window.$bridge_JSNameSpace || {};
        """

    /**
     * Starts with the base script, and register appends module JS after it, so module code can use
     * bridgeReq and the namespace object.
     */
    private val scriptString = StringBuffer(baseScript)

    /**
     * Returns the base script followed by every module script registered so far.
     */
    fun injectedScript(): String {
        return scriptString.toString()
    }

    // Evaluates the posted scripts on the handler's thread
    private val mHandler = @SuppressLint("HandlerLeak")
    /**
     * Handler() binds to the Looper of the thread that constructs the bridge, so building it on
     * the main thread keeps evaluateJavascript on the UI thread that WebView requires.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            val script = msg.obj as String
            // The script's result is ignored, and nothing runs if the WebView has been collected.
            mWebView.get()?.evaluateJavascript(script, ValueCallback<String> { })
        }
    }

    /**
     * Runs on the WebView's JavaScript interface thread, not the main thread, so module handlers
     * run on that thread too.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        Logger.d("Receive the message: $message")
        val event = RKWebBridgeEvent(message)
        // Messages naming an unregistered module are dropped without a reply. The module receives
        // this bridge so it can answer through nativeToJS.
        modules[event.module]?.handler(this, event)
    }

    /**
     * Can be called from any thread, since evaluation is posted to mHandler.
     */
    fun nativeToJS(message: String) {
        Logger.d("Send to the message: $message")
        // message is spliced in unquoted and must be a JSON object literal, such as toEventString
        // output: {"type":"response",...} becomes
        // window.internal_bridge.nativeToJS({"type":"response",...});
        val script = "window.internal_bridge.nativeToJS(" + message + ");"
        Message().apply {
            this.obj = script
            mHandler.sendMessage(this)
        }
    }
}
