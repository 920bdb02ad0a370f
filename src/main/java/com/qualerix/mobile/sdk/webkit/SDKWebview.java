/*
 * A base WebView that turns on JavaScript, marks its user agent with the SDK version, and exposes
 * a bridge carrying phone, view and app modules to page scripts. Subclasses supply the delegate
 * callbacks those modules call.
 */
package com.qualerix.mobile.sdk.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qualerix.mobile.webview.lib.RKWebBridge;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleAppDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModulePhoneDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleViewDelegate;
import com.qualerix.mobile.webview.lib.module.BridgeModuleApp;
import com.qualerix.mobile.webview.lib.module.BridgeModulePhone;
import com.qualerix.mobile.webview.lib.module.BridgeModuleView;

public abstract class SDKWebview extends WebView implements BridgeModuleAppDelegate, BridgeModulePhoneDelegate, BridgeModuleViewDelegate {

    protected RKWebBridge webBridge;

    public SDKWebview(Context context) {
        super(context);
        init(context);
    }

    public SDKWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SDKWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor runs this setup, so every subclass gets the same settings and bridge.
        getSettings().setJavaScriptEnabled(true);
        WebSettings settings = getSettings();
        // Appends to the default user agent rather than replacing it, adding a fixed SDK marker
        // with version 1.8.1 after the stock string.
        settings.setUserAgentString(settings.getUserAgentString() + " Qualerix/SDK/1.8.1");

        // The bridge and each module are handed this view, which implements all three delegate
        // interfaces they call back into.
        webBridge = new RKWebBridge(this);
        webBridge.register(new BridgeModulePhone(this));
        webBridge.register(new BridgeModuleView(this));
        webBridge.register(new BridgeModuleApp(this));

        // Exposes the bridge to page JavaScript under the name the bridge class provides.
        addJavascriptInterface(webBridge, RKWebBridge.Companion.getBridgeName());
    }

    public RKWebBridge getWebBridge() {
        return webBridge;
    }

}
