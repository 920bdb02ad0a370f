/*
 * Forwards a page's proxy request to the HomeBase server's app-proxy endpoint and answers through
 * the same bridge event. It checks the input first, then the login state, and only then posts the
 * request with the user's session token. Each early return sends an error response before it
 * exits. HTTP callbacks are delivered on the UI thread, which is where the result is sent back
 * through bridge.nativeToJS.
 */
package com.qualerix.mobile.webview.lib.module

import android.text.TextUtils
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.env.RKEnvManager
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * 将 JS 的 proxy 请求转发到 HomeBase 的 app-proxy 接口
 */
internal object ProxyRequestHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("BridgeModuleHomeBase proxyRequest is called.")


        /**
         * 输入参数（JSON字串）
         * {"namespace":"","params":obj}
         * obj: 具体接口的参数
         */
        val namespace = event.params.optString("namespace", "")
        // optJSONObject yields null when "params" is absent or is not a JSON object; for example,
        // a string value there leads to the invalid-params error below.
        val paramsObj = event.params.optJSONObject("params")

        // An empty namespace also ends here with ERROR_INVALID_PARAMS, and no HTTP request is
        // made.
        if (TextUtils.isEmpty(namespace) || paramsObj == null) {
            bridge.nativeToJS(event.toResponse().error(
                event.ERROR_INVALID_PARAMS,
                "Invalid params: 'params' not found"
            )!!.toEventString())
            return
        }

        //需要登录
        if (!RKAccountCenter.getInstance().isUserValid) {
            bridge.nativeToJS(
                event.toResponse()
                    .error("ERROR_INVALID_SESSION", "App is not logined by user")
                    !!.toEventString()
            )
            return
        }

        // The token is read when the request is built, and params is sent as its JSON text in a
        // string field rather than as a nested object.
        HttpRequest.post()
            .url(RKEnvManager.app().homebaseUrl + "/app-proxy")
            .header("Content-Type", "application/json")
            .header("Authorization", "USER_SESSION ${RKAccountCenter.getInstance().userToken}")
            .body("namespace", namespace)
            .body("params", paramsObj.toString())
            .callbackOnUiThread()
            .build()
            .enqueue(String::class.java, object : HttpCallback<String> {
                // The HTTP layer's error code and message reach the page unchanged.
                override fun onFailed(errorCode: String, errorMsg: String) {
                    Logger.e("proxyRequest onFailed errorCode=$errorCode errorMsg=$errorMsg")
                    bridge.nativeToJS(
                        event.toResponse()
                            .error(errorCode, errorMsg)
                            !!.toEventString()
                    )
                }

                // The response body is passed to the page as a raw string, so the page must parse
                // it.
                override fun onSucceed(data: String) {
                    Logger.d("proxyRequest onSuccess $data")
                    bridge.nativeToJS(
                        event.toResponse()
                            .success(data)
                            !!.toEventString()
                    )
                }

            })

    }

}
