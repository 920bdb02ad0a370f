/*
 * Exposes BroadLink SDK operations and a few page controls to web pages as the "BroadLink" bridge
 * module. The injected JS installs a callHandler that maps a JS name to a native method name,
 * sends it through bridgeReq, and settles a promise according to the reply's status field. On the
 * native side, init registers one lambda per name. Lambdas that only drive the delegate reply at
 * once with {"status":0}. SDK lambdas parse params into BLParamInfo and pass them to the shared
 * BroadLinkHelper with a per-call callback object, which later sends the helper's result back for
 * the same event; params that fail to parse get paramsError instead.
 */
package com.qualerix.mobile.webview.lib.module

import android.text.TextUtils
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.CollectionUtils
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.BLActionBean
import com.qualerix.mobile.webview.lib.bean.BLParamInfo
import com.qualerix.mobile.webview.lib.bean.BroadLinkNavBar
import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.broadlink.BroadLinkHelper
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleBroadLinkDelegate
import org.json.JSONException

/**
 * 博联相关的Bridge方法的集合类
 */
class BridgeModuleBroadLink(private val delegate: BridgeModuleBroadLinkDelegate) :
        RKWebViewBridgeModule() {
    /**
     * These method-name strings are used twice: as values in the injected JS name map and as keys
     * in registerMethod. Both uses must change together, or the page's call finds no native
     * method.
     */
    private val mnBLSetNavBar = "setNavBar"
    private val mnBLGetSSID = "getSSID"
    private val mnBLGetLocation = "getLocation"//获取定位信息
    private val mnBLFinishCurrentPage = "finishCurrentPage"//关闭页面
    private val mnBLSdkInit = "sdkInit"//初始化BLSDK
    private val mnBLSdkDestroy = "sdkDestroy"//销毁BLSDK
    private val mnBLAM = "accountManagement"//BLSDK账号管理
    private val mnBLFM = "familyManagement"//BLSDK家庭管理
    private val mnBLPM = "productManagement"//BLSDK产品管理
    private val mnBLIRService = "iRService"//BLSDKIR
    private val mnBLDeviceConfig = "deviceConfig"//BLSDK配置管理
    private val mnBLDeviceControl = "deviceControl"//BLSDK设备控制
    /**
     * The native name is "subDeviceManagement", while the JS map key and the lambda are named
     * subDeviceManage, so pages call callHandler("subDeviceManage", ...).
     */
    private val mnBLSubDeviceManage = "subDeviceManagement"//BLSDK子设备管理
    private val mnClearCookies = "clearCookies"//清除cookie
    private val mnOpenJSCallBack = "openJSCallBack"//打开页面返回拦截
    private val mnCloseJSCallBack = "closeJSCallBack"//关闭页面返回拦截
    /**
     * This is the reply for params that cannot be parsed. Its status is the string "-9999", which
     * the injected JS sees as a truthy status that is not 0, so the promise rejects.
     */
    private var paramsError =
            JSONHelper.buildJSON().put("status", "-9999").build()
    /**
     * There is one helper per module instance; every SDK lambda and getLocation reach it through
     * getBLHelper, so they all use the same instance.
     */
    private var broadLinkHelper = BroadLinkHelper()

    /**
     * The module name becomes the property under the bridge JS namespace and is sent as moduleName
     * with every bridgeReq from the injected script.
     */
    override fun getModuleName() = "BroadLink"

    override fun getModuleVersion() = "1.0.0"

    /**
     * 获取BLHelper
     */
    private fun getBLHelper() = broadLinkHelper

    /**
     * Builds a script that defines the module object and installs callHandler on both self.BL and
     * window.WebViewJavascriptBridge, keeping any existing WebViewJavascriptBridge object. An
     * unknown name rejects with Error('no func') without reaching native, and params default to
     * {}. A string result is JSON-parsed. Status 0 resolves, any other truthy status rejects (so
     * {"status":"0"} rejects, because the string is not === 0), no status resolves, and a parse
     * error rejects.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";
            self.BL = {};
            window.WebViewJavascriptBridge = window.WebViewJavascriptBridge || {};
            window.WebViewJavascriptBridge.callHandler = self.BL.callHandler = function(name, params, resolve, reject){
                var map = {
                    setNavBar: "$mnBLSetNavBar",
                    getSSID: "$mnBLGetSSID",
                    getLocation: "$mnBLGetLocation",
                    finishCurrentPage: "$mnBLFinishCurrentPage",
                    sdkInit: "$mnBLSdkInit",
                    sdkDestroy: "$mnBLSdkDestroy",
                    accountManagement: "$mnBLAM",
                    familyManagement: "$mnBLFM",
                    productManagement: "$mnBLPM",
                    iRService: "$mnBLIRService",
                    deviceConfig: "$mnBLDeviceConfig",
                    deviceControl: "$mnBLDeviceControl",
                    subDeviceManage: "$mnBLSubDeviceManage",
                    clearCookies: "$mnClearCookies",
                    openJSCallBack: "$mnOpenJSCallBack",
                    closeJSCallBack: "$mnCloseJSCallBack"
                };
                if (!map[name]) {return reject(new Error('no func'))}
                bridgeReq(self.moduleName, map[name], params||{}, function(err, result){
                    if (err) {
                        return reject(err)
                    }
                    try {
                        var r = typeof result === 'string' ? JSON.parse(result) : result;
                        if (r && r.status === 0) {
                            resolve(result);
                        } else if (r && r.status && r.status !== 0) {
                            reject(result);
                        } else {
                          resolve(result)
                        }
                    } catch (err) {
                        reject(err);
                    }
                });
            }

        };
        """
    }

    /**
     * js调用setNavBar回调
     */
    private val setNavBar: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink setNavBar is called.")
        val navBar = JSONHelper.fromJson(event.params.toString(), BroadLinkNavBar::class.java)
        when (navBar) {
            // When fromJson gives null, paramsError is sent, so the page's promise rejects and the
            // title bar is not touched.
            null -> {
                Logger.d("The broadLink processNavData navBar is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // processNavData applies every navigation-bar change through the delegate before
                // this reply goes out; the reply is its {"status":0} string.
                bridge.nativeToJS(
                        event.toResponse().success(processNavData(navBar))!!.toEventString())
            }
        }
    }

    /**
     * 处理导航栏信息
     */
    private fun processNavData(navBar: BroadLinkNavBar): String {
        Logger.d("The broadLink processNavData navBar=${navBar.toString()}")
        // When left is empty the delegate's JS callback is closed, and otherwise it is opened.
        // These are the same calls the closeJSCallBack and openJSCallBack bridge methods make.
        if (CollectionUtils.isEmpty(navBar.left)) {
            delegate.closeJSCallBack()
        } else {
            delegate.openJSCallback()
        }
        // The title is always set. With no center, or no center text, it becomes an empty string
        // and replaces any earlier title.
        delegate.setTitle(navBar.center?.text ?: "")

        // Only the first right entry is read. An absent or empty list falls back to a default
        // BLActionBean, so the checks below need no null handling.
        val right = navBar.right?.getOrNull(0) ?: BLActionBean()
        // Without an eventName, the right buttons are left as they were.
        if (!TextUtils.isEmpty(right.eventName)) {
            try {
                // Only type "TEXT" builds a button; other types leave the right buttons unchanged.
                if ("TEXT" == right.type) {
                    val rightTitleBarBtnInfo = TitleBarButton()
                    // A missing content gives a button with empty text.
                    rightTitleBarBtnInfo.text = right.content ?: ""
                    // Example: {type:"TEXT", content:"Done", eventName:"exitCurrent"} yields one
                    // button "Done" with targetUrl "close". Any other eventName gives a button
                    // with no targetUrl set.
                    if ("exitCurrent" == right.eventName) {
                        rightTitleBarBtnInfo.targetUrl = "close"
                    }
                    // The delegate always receives a single-element array.
                    val rightBtnInfoList = ArrayList<TitleBarButton>()
                    rightBtnInfoList.add(rightTitleBarBtnInfo)
                    delegate.setTitleBarRights(rightBtnInfoList.toTypedArray())
                }
            } catch (e: JSONException) {
            }
        }
        // Status 0 is returned whatever was applied, so a nav bar with no usable right entry still
        // succeeds.
        return JSONHelper.buildJSON().put("status", 0).build()
    }

    /**
     * 清除Cookie方法
     */
    private val clearCookies: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink clearCookies is called.")
        delegate.clearCookies()
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(JSONHelper.buildJSON().put("status", 0).build())!!
                        .toEventString()
        )
    }

    /**
     * js调用getSSID回调
     */
    private val getSSID: (RKWebBridge, RKWebBridgeEvent) -> Unit = GetSsidHandler


    /**
     * js调用getLocation回调
     */
    private val getLocation: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink getLocation is called.")
        getBLHelper().getLocation(GetLocationCallback(bridge, event))
    }

    /**
     * js调用finishCurrentPage回调
     */
    private val finishCurrentPage: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink finishCurrentPage is called.")
        delegate.close()
        delegate.clearCookies()
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(JSONHelper.buildJSON().put("status", 0).build())!!
                        .toEventString()
        )
    }

    /**
     * js调用openJSCallBack回调
     */
    private val openJSCallBack: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink openJSCallBack is called.")
        delegate.openJSCallback()
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(JSONHelper.buildJSON().put("status", 0).build())!!
                        .toEventString()
        )
    }


    /**
     * js调用closeJSCallBack回调
     */
    private val closeJSCallBack: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink closeJSCallBack is called.")
        delegate.closeJSCallBack()
        bridge.nativeToJS(
                event
                        .toResponse()
                        .success(JSONHelper.buildJSON().put("status", 0).build())!!
                        .toEventString()
        )
    }

    /**
     * js调用sdkInit回调
     */
    private val sdkInit: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdkInit is called.")
        val msp = event.params.optString("license")
        getBLHelper().startInitBLSDK(msp, SdkInitCallback(bridge, event))
    }

    /**
     * js调用sdkDestroy回调
     */
    private val sdkDestroy: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdkDestroy is called.")
        getBLHelper().destroyBLSDK(SdkDestroyCallback(bridge, event))
    }

    /**
     * js调用accountManagement回调
     */
    private val accountManagement: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink accountManagement is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            // Params that fromJson cannot map get paramsError at once, and nothing is passed to
            // the helper.
            null -> {
                Logger.d("The  broadLink accountManagement params is empty.")

                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // No reply is sent here. The JS promise stays pending until the helper calls
                // AccountManagementCallback.onResult, which answers this same event.
                getBLHelper().accountManagement(info.action, info.params,
                        AccountManagementCallback(bridge, event))
            }
        }
    }

    /**
     * js调用familyManagement回调
     */
    private val familyManagement: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink familyManagement is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink familyManagement params is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // The family action and its params go to the helper; FamilyManagementCallback
                // later replies with the helper's result string.
                getBLHelper().familyManagement(info.action, info.params,
                        FamilyManagementCallback(bridge, event))
            }
        }
    }

    /**
     * js调用productManagement回调
     */
    private val productManagement: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink productManagement is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink productManagement params is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // Product calls pass only action and params; endPointInfo and subEndPointInfo in
                // BLParamInfo are not used here.
                getBLHelper().productManagement(info.action, info.params,
                        ProductManagementCallback(bridge, event))
            }
        }
    }

    /**
     * js调用iRService回调
     */
    private val iRService: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink iRService is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink iRService params is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // IRServiceCallback holds bridge and event, so the iRService result goes back to
                // the call that asked for it.
                getBLHelper().iRService(info.action, info.params, IRServiceCallback(bridge, event))
            }
        }
    }

    /**
     * js调用deviceConfig回调
     */
    private val deviceConfig: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink deviceConfig is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink deviceConfig params is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // Replies go through DeviceConfigCallback2, which logs under deviceConfig and
                // returns the helper's result for this event.
                getBLHelper().deviceConfig(info.action, info.params, DeviceConfigCallback2(bridge, event))
            }
        }
    }

    /**
     * js调用deviceControl回调
     */
    private val deviceControl: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdk deviceControl is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink sdk deviceControl params is empty.")
                bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            }
            else -> {
                // deviceControl is the only method here that forwards subEndPointInfo, along with
                // endPointInfo, action and params.
                getBLHelper().deviceControl(info.action, info.endPointInfo, info.subEndPointInfo,
                        info.params, DeviceControlCallback(bridge, event))
            }
        }
    }

    /**
     * js调用subDeviceManage回调
     */
    private val subDeviceManage: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdk subDeviceManage is called.")
        val info = JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        when (info) {
            null -> {
                Logger.d("The  broadLink sdk subDeviceManage params is empty.")
                bridge.nativeToJS(
                        event
                                .toResponse()
                                .success(paramsError)!!
                                .toEventString()
                )
            }
            else -> {
                // Sub-device management passes endPointInfo but not subEndPointInfo.
                // SubDeviceManageCallback answers the event that arrived as subDeviceManagement.
                getBLHelper().subDeviceManagement(info.action, info.endPointInfo, info.params,
                        SubDeviceManageCallback(bridge, event))
            }
        }
    }

    /**
     * 注册Bridge方法
     */
    init {
        // The init block sits after all lambda properties because Kotlin runs initializers in
        // source order. If it were moved above them, registerMethod would receive handlers that
        // are not yet initialized.
        registerMethod(mnBLSetNavBar, setNavBar)
        // getSSID is served by the GetSsidHandler object rather than a lambda built here, so it
        // uses neither the delegate nor the helper.
        registerMethod(mnBLGetSSID, getSSID)
        registerMethod(mnBLGetLocation, getLocation)
        // finishCurrentPage closes the page through the delegate and clears cookies before
        // replying with status 0.
        registerMethod(mnBLFinishCurrentPage, finishCurrentPage)
        // openJSCallBack and closeJSCallBack read no params and reply with status 0 after calling
        // the delegate.
        registerMethod(mnOpenJSCallBack, openJSCallBack)
        registerMethod(mnCloseJSCallBack, closeJSCallBack)
        // sdkInit reads only the license string from params and replies through SdkInitCallback
        // once the helper finishes; sdkDestroy does the same with SdkDestroyCallback.
        registerMethod(mnBLSdkInit, sdkInit)
        registerMethod(mnBLSdkDestroy, sdkDestroy)
        registerMethod(mnBLAM, accountManagement)
        registerMethod(mnBLFM, familyManagement)
        registerMethod(mnBLPM, productManagement)
        registerMethod(mnBLIRService, iRService)
        registerMethod(mnBLDeviceConfig, deviceConfig)
        registerMethod(mnBLDeviceControl, deviceControl)
        registerMethod(mnBLSubDeviceManage, subDeviceManage)
        registerMethod(mnClearCookies, clearCookies)
    }
}
