/*
 * Models one bridge message in the JSON shape the injected script uses: type, module, method,
 * method_serial and params. An incoming request is parsed from a string and turned into a reply
 * with toResponse. The reply is filled by one success or error call and then serialized with
 * toEventString for RKWebBridge.nativeToJS. Messages that native code starts itself begin from
 * toEvent.
 */
package com.qualerix.mobile.webview.lib

import com.qualerix.mobile.lib.base.json.JSONHelper

import org.json.JSONObject

class RKWebBridgeEvent {

    /**
     * Error codes stored in params.error.code; the JS callback receives that error object as its
     * first argument.
     */
    val ERROR_SYSTEM = "ERROR_SYSTEM"
    val ERROR_UNSUPPORTED = "ERROR_UNSUPPORTED"
    val ERROR_INVALID_PARAMS = "ERROR_INVALID_PARAMS"

    val ERROR_OAUTH_BIND_FAILED = "ERROR_OAUTH_BIND_FAILED"
    val ERROR_OAUTH_UNINSTALL = "ERROR_OAUTH_UNINSTALL"
    val ERROR_OAUTH_BIND_CANCEL = "ERROR_OAUTH_BIND_CANCEL"
    val ERROR_OAUTH_UNBIND_FAILED = "ERROR_OAUTH_UNBIND_FAILED"

    enum class Type {
        REQUEST,
        RESPONSE,
        EVENT,
    }

    lateinit var type: Type
    lateinit var module: String
    lateinit var method: String
    lateinit var method_serial: Any
    lateinit var params: JSONObject

    private constructor()

    constructor(jsonString: String) {
        val json = JSONHelper.getJSONObject(jsonString)
        // A missing or unknown type leaves type unset, so a later read such as toEventString
        // throws UninitializedPropertyAccessException.
        when (json.optString("type", "")) {
            "request" -> {
                type = Type.REQUEST
            }
            "response" -> {
                type = Type.RESPONSE
            }
            "event" -> {
                type = Type.EVENT
            }
        }
        module = json.optString("module", "")
        method = json.optString("method", "")
        // Kept as the string the page produced, because the JS side uses it as the key of the
        // stored callback.
        method_serial = json.optString("method_serial", "")
        params = json.optJSONObject("params") ?: JSONObject()
    }

    /**
     * Produces the JSON that the script's nativeToJS reads. params must be set, so a toResponse
     * result has to pass through a success or error call first.
     */
    fun toEventString(): String {
        val json = JSONObject()
        when (type) {
            Type.REQUEST -> {
                json.put("type", "request")
            }
            Type.RESPONSE -> {
                json.put("type", "response")
            }
            Type.EVENT -> {
                json.put("type", "event")
            }
        }
        json.put("module", module)
        json.put("method", method)
        json.put("method_serial", method_serial)
        json.put("params", params)
        return json.toString()
    }

    /**
     * Copies the routing fields so the reply reaches the callback stored under the same serial;
     * params is left unset on purpose.
     */
    fun toResponse(): RKWebBridgeEvent {
        val event = RKWebBridgeEvent()
        event.type = Type.RESPONSE
        event.module = module
        event.method = method
        event.method_serial = method_serial
        return event
    }

    /**
     * Each success or error call replaces params completely, so only the last one counts. Called
     * on a non-response, such as the incoming request itself, it returns null.
     */
    fun success(result: JSONObject): RKWebBridgeEvent? {
        if (type != Type.RESPONSE) {
            return null
        }
        params = JSONObject()
        params.put("result", result)
        return this
    }

    fun success(result: String): RKWebBridgeEvent? {
        if (type != Type.RESPONSE) {
            return null
        }
        params = JSONObject()
        params.put("result", result)
        return this
    }

    fun successDefault(): RKWebBridgeEvent? {
        if (type != Type.RESPONSE) {
            return null
        }
        params = JSONObject()
        params.put("result", "success")
        return this
    }

    /**
     * Builds params as {"error":{"code":code,"message":message}}, so on the JS side result is
     * undefined.
     */
    fun error(code: String, message: String): RKWebBridgeEvent? {
        if (type != Type.RESPONSE) {
            return null
        }
        val error = JSONObject()
        error.put("code", code)
        error.put("message", message)
        params = JSONObject()
        params.put("error", error)
        return this
    }

    fun errorInvalidateParam(): RKWebBridgeEvent? {
        return error(ERROR_INVALID_PARAMS, "The params is invalid.")
    }

    fun errorInvalidateParam(message: String): RKWebBridgeEvent? {
        return error(ERROR_INVALID_PARAMS, message)
    }

    fun errorUnsupported(): RKWebBridgeEvent? {
        return error(ERROR_UNSUPPORTED, "The request is unsupported.")
    }


    fun errorUnsupported(message: String): RKWebBridgeEvent? {
        return error(ERROR_UNSUPPORTED, message)
    }

    fun errorSystem(): RKWebBridgeEvent? {
        return error(ERROR_SYSTEM, "Unknown system error.")
    }

    fun errorSystem(message: String): RKWebBridgeEvent? {
        return error(ERROR_SYSTEM, message)
    }

    companion object {
        /**
         * Blank event for native pushes. For a page callback to run, method_serial must be set to
         * a serial the page obtained from createMethodSerial. JS calls that callback without
         * arguments and ignores params.
         */
        fun toEvent(): RKWebBridgeEvent {
            val event = RKWebBridgeEvent()
            event.type = Type.EVENT
            event.module = ""
            event.method = ""
            event.method_serial = ""
            event.params = JSONObject()
            return event
        }
    }
}
