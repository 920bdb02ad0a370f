/*
 * Exposes a "Media" module to pages in the WebView bridge: the injected script defines
 * Media.V2.buildBody and Media.V3.display/control/open, and each one sends a bridgeReq carrying a
 * method name and parameters to native. On the native side, v2BuildBody returns a signed cloud
 * request body. v3Handler checks appId, intent and the app bean found for appId and dataType, then
 * dispatches on "target" to v3Display, v3Control or v3Open. Replies are built from the event and
 * pushed back through bridge.nativeToJS; play, pause and resume reply later from their callbacks.
 */
package com.qualerix.mobile.webview.lib.module

import android.net.Uri
import android.text.TextUtils

import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper
import com.qualerix.mobile.lib.xbase.media.RKMediaManager
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleMediaDelegate

import org.json.JSONObject

class BridgeModuleMedia(private val delegate: BridgeModuleMediaDelegate) : RKWebViewBridgeModule() {

    /**
     * Keys read from the "params" object in v3Control and v3Open.
     */
    private val PARAMS_ID = "id"
    private val PARAMS_EXTEDN = "extend"
    private val PARAMS_INDEX = "index"
    private val PARAMS_ITEMS = "items"

    /**
     * linkUrl is read from the top-level event params, while dataType is read from the nested
     * params object.
     */
    private val PARAMS_LINK_URL = "linkUrl"
    private val PARAMS_DATA_TYPE = "dataType"

    /**
     * Values the injected script puts into "target"; v3Handler compares against these exact
     * strings, so the script and the handler stay in step.
     */
    private val v3TargetDisplay = "v3Display"
    private val v3TargetControl = "v3Control"
    private val v3TargetOpen = "v3Open"

    /**
     * Bridge method names used both by the script's bridgeReq calls and by registerMethod in init;
     * a request whose name matches neither goes to no handler here.
     */
    private val mnV2BuildBody = "v2BuildBody"
    private val methodNameV3 = "v3"

    override fun getModuleName(): String {
        return "Media"
    }

    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * The constants are interpolated into the script so the JavaScript side always sends the same
     * method and target names the native side checks.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.Companion.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.V2 = {
                buildBody: function(intent, params, callback) {
                    bridgeReq(self.moduleName, "$mnV2BuildBody", {
                        "intent": intent,
                        "params" : params
                    }, callback);
                }
            };

            self.V3 = {
                display: function(appId, intent, params, callback) {
                    bridgeReq(self.moduleName, "$methodNameV3", {
                        "target": "$v3TargetDisplay",
                        "appId": appId,
                        "intent": intent,
                        "params": params
                    }, callback);
                },
                control: function(appId, intent, params, callback) {
                    bridgeReq(self.moduleName, "$methodNameV3", {
                        "target": "$v3TargetControl",
                        "appId": appId,
                        "intent": intent,
                        "params": params
                    }, callback);
                },
                open: function(appId, intent, linkUrl, params, callback) {
                    bridgeReq(self.moduleName, "$methodNameV3", {
                        "target": "$v3TargetOpen",
                        "appId": appId,
                        "intent": intent,
                        "linkUrl": linkUrl,
                        "params": params
                    }, callback);
                }
            };
        };
        """
    }

    /**
     * An empty or missing intent gets an invalid-param error, and nothing is signed in that case.
     */
    private val v2BuildBody = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The v2 build body is called.")
        val intent = event.params.optString("intent", "")
        if (intent.isEmpty()) {
            val response = event.toResponse().errorInvalidateParam("The intent is empty.")
            bridge.nativeToJS(response!!.toEventString())
        } else {
            val paramsJson = event.params.optJSONObject("params")
            // The builder output is signed, serialized, then parsed back into a JSONObject so
            // businessParams can be added on top of the signed fields; the domain is fixed here,
            // unlike v3Display.
            val requestBody = JSONObject(CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain("com.qualerix.cas.music")
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr())
            // businessParams is added only when "params" is a JSON object; if it is absent or not
            // an object, the body carries only the signed fields.
            if (paramsJson != null) {
                requestBody.putOpt("businessParams", paramsJson)
            }

            val response = event.toResponse().success(requestBody)
            bridge.nativeToJS(response!!.toEventString())
        }
    }

    /**
     * Checks run in order appId, intent, then app bean lookup, and the first failure is answered
     * alone; for example, an empty appId with an empty intent reports only the appId error.
     */
    private val v3Handler = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The v3 display is called.")
        val appId = event.params.optString("appId", "")
        if (appId.isEmpty()) {
            val response = event.toResponse().errorInvalidateParam("The appId is empty.")
            bridge.nativeToJS(response!!.toEventString())
        } else {
            val intent = event.params.optString("intent", "")
            if (intent.isEmpty()) {
                val response = event.toResponse().errorInvalidateParam("The intent is empty.")
                bridge.nativeToJS(response!!.toEventString())
            } else {
                // A missing params object becomes an empty one, so dataType defaults to "" and the
                // target methods always receive a non-null object.
                val paramsJson = event.params.optJSONObject("params") ?: JSONObject()
                val dataType = paramsJson.optString(PARAMS_DATA_TYPE, "")
                val mediaBean = RKMediaManager.getAppBeanByType(appId, dataType)
                if (mediaBean == null) {
                    val response =
                        event.toResponse().errorInvalidateParam("Can't find the appId's data. appId: $appId")
                    bridge.nativeToJS(response!!.toEventString())
                } else {
                    // A missing or unrecognized target matches no branch, and no response is sent
                    // for that request.
                    val target = event.params.optString("target")
                    if (target == v3TargetDisplay) {
                        v3Display(intent, mediaBean, paramsJson, bridge, event)
                    } else if (target == v3TargetControl) {
                        v3Control(intent, mediaBean, paramsJson, bridge, event)
                    } else if (target == v3TargetOpen) {
                        v3Open(appId, paramsJson, bridge, event)
                    }
                }
            }
        }
    }

    // Registered only after the handler properties above are initialized.
    init {
        registerMethod(mnV2BuildBody, v2BuildBody)
        registerMethod(methodNameV3, v3Handler)
    }

    /**
     * The reply holds both the endpoint and the signed body, so the page can post the request
     * itself; for example, request URL "base" and version "2" give url "base?version=2".
     */
    private fun v3Display(intent: String, mediaBean: InternalAppBean, paramsJson: JSONObject, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        val requestBody = JSONObject(CloudRequestHelper.Builder()
            .setIntent(intent)
            .setDomain(mediaBean.getRequestDomain())
            .addCommonParams()
            .build()
            .sign()
            .toJsonStr())
        // Unlike v2BuildBody, businessParams is always set here, as an empty object when the page
        // sent no params.
        requestBody.putOpt("businessParams", paramsJson)
        val responseJson = JSONObject()
        responseJson.putOpt("url", mediaBean.getRequestUrl() + "?version=" + mediaBean.getRequestVersion())
        responseJson.putOpt("body", requestBody)
        Logger.d("Push the body Response to H5: ${responseJson.toString()}")
        val response = event.toResponse().success(responseJson)
        bridge.nativeToJS(response!!.toEventString())
    }

    private fun v3Control(intent: String, mediaBean: InternalAppBean, paramsJson: JSONObject, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        // These reads need id, index, extend and items present with matching types; getString,
        // getInt and getJSONArray throw JSONException otherwise, before any intent is checked.
        val mediaID = paramsJson.getString(PARAMS_ID)
        val index = paramsJson.getInt(PARAMS_INDEX)
        val extend = paramsJson.getString(PARAMS_EXTEDN)
        val it = paramsJson.getJSONArray(PARAMS_ITEMS).toString()

        // The items array is serialized back to text so JSONHelper can map it into a list of
        // MediaItem.
        val items = JSONHelper.fromJsonList(it, MediaItem::class.java)

        Logger.d("genControl intent: $intent; id: $mediaID; index: $index; extend: $extend")

        // All three supported intents reply from their callbacks rather than here, so the page's
        // callback fires only once the media manager reports a result.
        when(intent) {
            "play" ->  {
                RKMediaManager.control()
                    .playMediaV3(
                        mediaBean,
                        "",
                        mediaID,
                        extend,
                        index,
                        items,
                        object : HttpCallback<RCBaseBean> {
                            // Success replies with the default payload; the RCBaseBean data is not
                            // forwarded to the page.
                            override fun onSucceed(data: RCBaseBean) {
                                Logger.d("The media play succeed.")
                                val response = event.toResponse().successDefault()
                                bridge.nativeToJS(response!!.toEventString())
                            }

                            override fun onFailed(errorCode: String, errorMsg: String) {
                                Logger.w("The media play failed.")
                                // The page receives a fixed code per action plus the manager's
                                // message; the manager's errorCode is dropped.
                                val response = event.toResponse().error("ERROR_PLAY_FAILED", errorMsg)
                                bridge.nativeToJS(response!!.toEventString())
                            }
                        }
                    )
            }
            "pause" ->  {
                RKMediaManager.control()
                .pause(
                    mediaBean,
                    object : IControlCallBack {
                        override fun onSucceed(data: RCBaseBean?) {
                            Logger.d("The media pause succeed.")
                            val response = event.toResponse().successDefault()
                            bridge.nativeToJS(response!!.toEventString())
                        }

                        override fun onFailed(errorCode: String?, errorMsg: String?) {
                            Logger.w("The media pause failed.")
                            // IControlCallBack may pass a null message, which becomes "" so the
                            // error reply always has a string.
                            val response = event.toResponse().error("ERROR_PAUSE_FAILED", errorMsg ?: "")
                            bridge.nativeToJS(response!!.toEventString())
                        }
                    }
                )
            }
            "resume" ->  {
                RKMediaManager.control()
                .resume(
                    mediaBean,
                    object : IControlCallBack {
                        override fun onSucceed(data: RCBaseBean?) {
                            Logger.d("The media pause succeed.")
                            val response = event.toResponse().successDefault()
                            bridge.nativeToJS(response!!.toEventString())
                        }

                        override fun onFailed(errorCode: String?, errorMsg: String?) {
                            Logger.w("The media resume failed.")
                            val response = event.toResponse().error("ERROR_RESUME_FAILED", errorMsg ?: "")
                            bridge.nativeToJS(response!!.toEventString())
                        }
                    }
                )

            }

            else -> {

                // Any other intent is answered right away as unsupported, without touching the
                // media manager.
                val response =
                    event.toResponse().errorUnsupported("The intent no support")
                bridge.nativeToJS(response!!.toEventString())
                Logger.e("genControl intent no such ..")
            }
        }
    }

    private fun v3Open(appId: String, paramsJson: JSONObject, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        // An empty linkUrl stops the method before id is read.
        val linkUrl = event.params.optString(PARAMS_LINK_URL, "")
        if (linkUrl.isEmpty()) {
            val linkUrlTip = "This linkUrl is invalid."
            Logger.w("genOpen ${linkUrlTip}")
            val response =
                event.toResponse().errorInvalidateParam(linkUrlTip)
            bridge.nativeToJS(response!!.toEventString())
            return
        }

        // id must be present, or getString throws; an empty id is answered as an invalid param.
        val idParams = paramsJson.getString(PARAMS_ID)
        if (idParams.isEmpty()) {
            val extendTip = "This id is invalid."
            Logger.w("genOpen id is null")
            val response =
                event.toResponse().errorInvalidateParam(extendTip)
            bridge.nativeToJS(response!!.toEventString())
            return
        }

        // Example: linkUrl "page", appId "a1", id "42" build "page?appId=a1&id=42", and dataType
        // and extend are then appended only when non-empty.
        var builder =  Uri.parse(linkUrl).buildUpon()
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("id", idParams)


        // dataType and extend must be present as keys, since getString throws on a missing key,
        // though either may be empty and is then skipped.
        val dataTypeParams = paramsJson.getString(PARAMS_DATA_TYPE)
        if (!TextUtils.isEmpty(dataTypeParams)) {
            builder = builder.appendQueryParameter("dataType", dataTypeParams)
        }
        val extendParams = paramsJson.getString(PARAMS_EXTEDN)
        if (!TextUtils.isEmpty(extendParams)) {
            builder = builder.appendQueryParameter("extend", extendParams)
        }
        val newLinkUrl = builder.build().toString()

        Logger.d("genOpen linkUrl=${newLinkUrl}")
        // Success is sent right after handing the URL to the delegate; the reply does not wait for
        // or reflect the routing result.
        delegate.router(newLinkUrl)
        val response = event.toResponse().successDefault()

        bridge.nativeToJS(response!!.toEventString())
    }
}
