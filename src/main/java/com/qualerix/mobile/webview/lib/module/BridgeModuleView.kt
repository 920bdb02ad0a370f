/*
 * Lets web pages drive native UI (a toast, a loading indicator, the title bar and its right-side
 * buttons, and an error view) through a bridge module named "NativeUI". getInjectedJS builds a
 * script whose functions send bridgeReq calls tagged with a method-name string, and init registers
 * one handler object under each of those same strings so the bridge can route incoming events.
 * Each handler reads its arguments from event.params, calls the matching delegate method, and
 * answers the page through bridge.nativeToJS with either a default success response or an
 * invalid-parameter error. The method-name vals and handler fields are declared above init, and
 * Kotlin runs property initializers and init blocks in declaration order, so both are already set
 * when registration happens.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleViewDelegate

/**
 * All UI work goes to the delegate passed in here; this class only validates parameters, picks the
 * delegate call, and builds the reply.
 */
class BridgeModuleView(private val delegate: BridgeModuleViewDelegate) : RKWebViewBridgeModule() {

    /**
     * Each mn* value is a routing key. It is written into the injected script and also passed to
     * registerMethod, so a page call reaches the handler registered under the same string.
     */
    private val mnToast = "toast"

    /**
     * Loading 的显示和隐藏
     */
    private val mnLoadingShow = "loadingShow"
    private val mnLoadingHide = "loadingHide"

    /**
     * 标题栏
     * 标题栏设置
     */
    private val mnNavigationBarSetup = "navigationBarSetup"
    /**
     * 标题栏右侧按钮
     * 1. 按钮设置
     * 2. 按钮状态设置
     * 3. 按钮红点设置
     */
    private val mnNavigationBarRight = "navigationBarRight"
    /**
     * The singular names carry one value (a boolean "enable", a single "button" object), while the
     * plural names carry arrays ("enables", "buttons").
     */
    private val mnNavigationBarRightEnable = "navigationBarRightEnable"
    private val mnNavigationBarRightEnables = "navigationBarRightEnables"
    private val mnNavigationBarRights = "navigationBarRights"
    private val mnNavigationBarRightDotState = "navigationBarRightDotState"

    /**
     * 标题的显示与隐藏
     */
    private val mnNavigationBarHide = "mnNavigationBarHide"
    /**
     * Both the script and init read these vals, so the strings sent from the page always equal the
     * registered keys, whatever text they hold.
     */
    private val mnNavigationBarShow = "mnNavigationBarShow"

    /**
     * 错误页面的显示和隐藏
     */
    private val mnErrorViewShow = "errorViewShow"
    private val mnErrorViewHide = "errorViewHide"

    /**
     * This name becomes the property under the bridge namespace in the script and is sent as
     * self.moduleName with every call, so the bridge uses it to find this module.
     */
    override fun getModuleName(): String {
        return "NativeUI"
    }

    /**
     * Embedded in the script as self.version; no handler reads it.
     */
    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * The method names in this script are interpolated from the same vals that init registers.
     * Renaming a val therefore changes both sides together, but editing a literal in only one
     * place would break the routing. Every call is sent under self.moduleName, so it must equal
     * getModuleName().
     */
    override fun getInjectedJS(): String {
        // Functions in the script call bridgeReq and createMethodSerial as globals, so the page
        // must already have them when this runs. Only rightButton replaces button.click with the
        // result of createMethodSerial before sending; rightButtons sends its array as given.
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.Toast = {
                show: function(message, callback) {
                    bridgeReq(self.moduleName, "$mnToast", {
                        "message": message
                    }, callback);
                }
            };

            self.Loading = {
                show: function(message, callback) {
                    bridgeReq(self.moduleName, "$mnLoadingShow", {
                        "message": message
                    }, callback);
                },
                hide: function(callback) {
                    bridgeReq(self.moduleName, "$mnLoadingHide", {}, callback)
                }
            };

            self.NavigationBar = {
                setup: function(title, style, callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarSetup", {
                        "title": title,
                        "style": style
                    }, callback);
                },
                rightButton: function(button, callback) {
                    button.click = createMethodSerial(button.click);

                    bridgeReq(self.moduleName, "$mnNavigationBarRight", {
                        "button": button
                    }, callback);
                },
                rightButtons: function(buttons, callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarRights", {
                        "buttons": buttons
                    }, callback);
                },
                rightButtonEnable: function(enable, callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarRightEnable", {
                        "enable": enable
                    }, callback)
                },
                rightButtonsEnable: function(enables, callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarRightEnables", {
                        "enables": enables
                    }, callback)
                },
                rightDotState: function(state, callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarRightDotState", {
                        "state": state
                    }, callback);
                },
                show: function(callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarShow", {}, callback)
                },
                hide: function(callback) {
                    bridgeReq(self.moduleName, "$mnNavigationBarHide", {}, callback)
                }
            };

            self.ErrorView = {
                show: function(retryUrl, callback) {
                    bridgeReq(self.moduleName, "$mnErrorViewShow", {
                        "retryUrl": retryUrl
                    }, callback);
                },
                hide: function(callback) {
                    bridgeReq(self.moduleName, "$mnErrorViewHide", {}, callback);
                }
            };

        };
        """
    }

    /**
     * Handlers are stateless inner-class instances created once per module. They must stay
     * declared above init so they exist when registerMethod receives them.
     */
    private val toast = ToastHandler()
    private val loadingShow = LoadingShowHandler()
    private val loadingHide = LoadingHideHandler()
    private val navigatorBarSetup = NavigatorBarSetupHandler()
    private val navigationBarRights = NavigationBarRightsHandler()
    private val navigationBarRight = NavigationBarRightHandler()
    private val navigationBarRightEnable = NavigationBarRightEnableHandler()
    private val navigationBarRightEnables = NavigationBarRightEnablesHandler()
    private val navigationBarRightDotState = NavigationBarRightDotStateHandler()
    private val navigationBarHide = NavigationBarHideHandler()
    private val navigationBarShow = NavigationBarShowHandler()
    private val errorViewShow = ErrorViewShowHandler()
    private val errorViewHide = ErrorViewHideHandler()

    private inner class ToastHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        // A missing "message" key and an empty string both give "" from optString, so either case
        // returns an invalid-param error and the delegate is never asked to show a toast.
        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The toast is called.")

            val message = event.params.optString("message")
            if (message.isEmpty()) {
                // errorInvalidateParam and successDefault are typed nullable. The !! here and in
                // every other handler turns a null into an exception instead of a reply, so these
                // builders are required to return a response.
                val errorResponse = event.toResponse().errorInvalidateParam("The message is empty.")
                bridge.nativeToJS(errorResponse!!.toEventString())
                return
            }

            delegate.showToast(message)
            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class LoadingShowHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The loading show is called.")

            // The script sends a "message" with Loading.show, but this handler reads no params, so
            // the text never reaches the delegate.
            delegate.showBridgeLoading()

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class LoadingHideHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The loading hide is called.")

            delegate.hideLoading()

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigatorBarSetupHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigatorBar setup is called.")

            // An absent or empty title leaves the current title alone, and style works the same
            // way. For example, {"style":"dark"} changes only the style, and {} changes nothing
            // but still gets a success reply.
            val title = event.params.optString("title", "")
            if (title.isNotEmpty() && title.isNotEmpty()) {
                delegate.setTitle(title)
            }

            val style = event.params.optString("style", "")
            if (style.isNotEmpty() && style.isNotEmpty()) {
                delegate.setTitleBarStyle(style)
            }

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarRightsHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBar right is called.")

            // A missing "buttons" array gives zero iterations. Entries that JSONHelper cannot turn
            // into a TitleBarButton (null result) are skipped. For example, three entries where
            // one fails to parse pass two buttons on. getJSONObject throws if an entry is not an
            // object.
            val buttons = event.params.optJSONArray("buttons")
            val bottomBars = mutableListOf<TitleBarButton>()
            for (i in 0 until (buttons?.length() ?: 0)) {
                val titleBarButton =
                    JSONHelper.fromJson(
                        buttons.getJSONObject(i).toString(),
                        TitleBarButton::class.java
                    )
                titleBarButton?.let { bottomBars.add(it) }
            }

            // An empty array, a missing key, or entries that all fail to parse end here with an
            // error, and the delegate's buttons are left untouched.
            if (bottomBars.isEmpty()) {
                val errorResponse = event.toResponse().errorInvalidateParam("The button is empty.")
                bridge.nativeToJS(errorResponse!!.toEventString())
                return
            }

            // All parsed buttons are handed over in one call, in array order.
            delegate.setTitleBarRights(bottomBars.toTypedArray())

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarRightHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBar right is called.")

            // A missing or non-object "button", or one that fromJson turns into null, falls into
            // the run block. Its return leaves invoke itself after sending the error, so bar is
            // non-null afterwards.
            val button = event.params.optJSONObject("button")
            val bar = button?.let { JSONHelper.fromJson(it.toString(), TitleBarButton::class.java) } ?: run {
                val errorResponse = event.toResponse().errorInvalidateParam("The button is empty.")
                bridge.nativeToJS(errorResponse!!.toEventString())
                return
            }

            // The single button goes through the same list-based delegate call as the plural form.
            // Its dotState is then applied too, so setting one button also sets the dot.
            val bottomBars = mutableListOf<TitleBarButton>()
            bottomBars.add(bar)
            delegate.setTitleBarRights(bottomBars.toTypedArray())
            delegate.setTitleBarRightDotState(bar.dotState)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarRightEnableHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBar right enable is called.")

            // An omitted "enable" defaults to true, so a call without the flag enables the right
            // button.
            val enable = event.params.optBoolean("enable", true)
            delegate.setTitleBarRightEnable(enable)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarRightEnablesHandler :
        (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBar right buttons enable is called.")

            // This follows the same parse, skip-null, then reject-if-empty steps as the button
            // list. Here the empty check guards setTitleBarRightEnables.
            val enables = event.params.optJSONArray("enables")
            val enablesList = mutableListOf<TitleBarButtonEnable>()
            for (i in 0 until (enables?.length() ?: 0)) {
                val tbbe = JSONHelper.fromJson(
                    enables.getJSONObject(i).toString(),
                    TitleBarButtonEnable::class.java
                )
                tbbe?.let { enablesList.add(it) }
            }

            if (enablesList.isEmpty()) {
                val errorResponse = event.toResponse().errorInvalidateParam("The enable list is empty.")
                bridge.nativeToJS(errorResponse!!.toEventString())
                return
            }

            delegate.setTitleBarRightEnables(enablesList.toTypedArray())
            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarRightDotStateHandler :
        (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBar right state be called.")

            // An omitted "state" defaults to false, which the delegate receives as a dot state of
            // false.
            val state = event.params.optBoolean("state", false)
            delegate.setTitleBarRightDotState(state)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarHideHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBarHide be called.")

            // Hide and show share a single delegate entry, titleBarVisibility, with false and true
            // respectively.
            delegate.titleBarVisibility(false)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class NavigationBarShowHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The navigationBarHide be called.")

            // This handler sets the visibility to true; its log text is the same as the hide
            // handler's.
            delegate.titleBarVisibility(true)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class ErrorViewShowHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The error view is show.")

            // No validation is done: a missing retryUrl reaches the delegate as "", and the error
            // view is still shown.
            val retryUrl = event.params.optString("retryUrl", "")


            // The same errorView entry serves both show and hide; the flag selects which.
            delegate.errorView(true, retryUrl)

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    private inner class ErrorViewHideHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {

        override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
            Logger.d("The error view is hide.")

            // Hiding sends an empty retryUrl, since no URL applies when the view is removed.
            delegate.errorView(false, "")

            val resp = event.toResponse().successDefault()
            bridge.nativeToJS(resp!!.toEventString())
        }
    }

    /**
     * This registers thirteen names, one per handler. It must come after the handler fields: moved
     * above them, registerMethod would receive fields that are still null, because Kotlin runs
     * initializers in declaration order.
     */
    init {
        registerMethod(mnToast, toast)
        registerMethod(mnLoadingShow, loadingShow)
        registerMethod(mnLoadingHide, loadingHide)
        registerMethod(mnNavigationBarSetup, navigatorBarSetup)
        registerMethod(mnNavigationBarRight, navigationBarRight)
        registerMethod(mnNavigationBarRightEnable, navigationBarRightEnable)
        registerMethod(mnNavigationBarRightEnables, navigationBarRightEnables)
        registerMethod(mnNavigationBarRights, navigationBarRights)
        registerMethod(mnNavigationBarRightDotState, navigationBarRightDotState)
        registerMethod(mnNavigationBarShow, navigationBarShow)
        registerMethod(mnNavigationBarHide, navigationBarHide)
        registerMethod(mnErrorViewShow, errorViewShow)
        registerMethod(mnErrorViewHide, errorViewHide)
    }
}
