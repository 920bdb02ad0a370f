/*
 * Base for bridge modules that keep a map from method name to handler lambda. Subclasses supply
 * the module name, version and injected script, and handler looks up each event's method name in
 * that map.
 */
package com.qualerix.mobile.webview.lib

import java.util.HashMap

/**
 * 功能: JsBridge模块基类
 * 使用:
 * 1. 调用[registerMethod]方法，将自定义方法注册到 methods，供内部分发调用
 * 2. 调用[unregisterMethod]方法，清除methods中的事件
 * 3. [handler]方法按事件的方法名分发到已注册的方法
 */
abstract class RKWebViewBridgeModule {

    val methods: HashMap<String, (RKWebBridge, RKWebBridgeEvent) -> Unit> =
        HashMap<String, (RKWebBridge, RKWebBridgeEvent) -> Unit>()

    abstract fun getModuleName() : String

    abstract fun getModuleVersion() : String

    fun registerMethod(name : String, method: (RKWebBridge, RKWebBridgeEvent) -> Unit){
        methods[name] = method
    }

    fun unregisterMethod(name : String){
        methods.remove(name)
    }

    fun handler(bridge: RKWebBridge, event: RKWebBridgeEvent){
        // An unknown method name is silently ignored, and registering a name again replaces the
        // earlier handler.
        methods[event.method]?.invoke(bridge, event)
    }

    abstract fun getInjectedJS() : String
}
