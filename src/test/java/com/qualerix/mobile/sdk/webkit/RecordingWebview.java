/*
 * RecordingWebview extends SDKWebview to drive its webBridge from tests. The constructor registers
 * six modules; Media, OAuth, Custom and BroadLink get this view as their delegate, HomeBase gets
 * none and LSN gets the context. ask builds a request event with a fresh method_serial, posts it
 * to the bridge object the shadowed web view holds under the bridge name, then repeatedly runs the
 * main looper and reads the last evaluated script until it finds the nativeToJS answer with that
 * serial or the wait runs out. Delegate methods append a line to told, storage calls use a map,
 * and third-party sign-ins end at once as thirdAuthAnswer says.
 */
package com.qualerix.mobile.sdk.webkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback;
import com.qualerix.mobile.webview.lib.RKWebBridge;
import com.qualerix.mobile.webview.lib.bean.TitleBarButton;
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable;
import com.qualerix.mobile.webview.lib.callback.StorageCallback;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleBroadLinkDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleCustomDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleMediaDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleOAuthDelegate;
import com.qualerix.mobile.webview.lib.module.BridgeModuleBroadLink;
import com.qualerix.mobile.webview.lib.module.BridgeModuleCustom;
import com.qualerix.mobile.webview.lib.module.BridgeModuleHomeBase;
import com.qualerix.mobile.webview.lib.module.BridgeModuleLSN;
import com.qualerix.mobile.webview.lib.module.BridgeModuleMedia;
import com.qualerix.mobile.webview.lib.module.BridgeModuleOAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK caller's web view, for tests of the web bridge: its delegate methods record what they
 * are told in {@link #told} ("open TITLE URL", "toast MESSAGE", ...), its storage is a map, and
 * {@link #ask} plays a page's call as the injected script sends it and reads the bridge's answer.
 * As a caller would, it registers the Media, OAuth, HomeBase, Custom, LSN and BroadLink modules,
 * being their delegate; a third-party sign-in it is asked for ends as {@link #thirdAuthAnswer} says.
 */
public class RecordingWebview extends SDKWebview implements BridgeModuleMediaDelegate, BridgeModuleOAuthDelegate,
        BridgeModuleCustomDelegate, BridgeModuleBroadLinkDelegate {

    /**
     * Appended to in call order; tests compare it with whole lists, so the wording of each entry
     * matters.
     */
    public final List<String> told = new ArrayList<>();
    /**
     * storageGet answers from it at once, with null for a key never saved.
     */
    public final Map<String, String> storage = new HashMap<>();
    /** "succeed" or "cancel". */
    public String thirdAuthAnswer = "succeed";
    /**
     * Incremented on each ask, so the first request is "1", the next "2"; the serial tells this
     * request's answer apart from an earlier one still in the last evaluated script.
     */
    private int serial;

    public RecordingWebview(Context context) {
        super(context);
        // Uses the webBridge set up by the SDKWebview constructor, so registration has to follow
        // super(context).
        webBridge.register(new BridgeModuleMedia(this));
        webBridge.register(new BridgeModuleOAuth(this));
        webBridge.register(new BridgeModuleHomeBase());
        webBridge.register(new BridgeModuleCustom(this));
        webBridge.register(new BridgeModuleLSN(context));
        webBridge.register(new BridgeModuleBroadLink(this));
    }

    /**
     * Posts a request to the bridge the page sees under its JS interface name, lets the main
     * looper run, and gives the params of the answer to this request ({"result": ...} or
     * {"error": {code, message}}), or null when none came.
     */
    public JSONObject ask(String module, String method, JSONObject params) throws JSONException, InterruptedException {
        // With a wait of 0 the deadline is already reached, so the loop runs once: it runs the
        // main looper, checks for the answer, and otherwise returns null.
        return ask(module, method, params, 0);
    }

    /** As {@link #ask}, waiting up to that many milliseconds for an answer that comes later. */
    public JSONObject ask(String module, String method, JSONObject params, long waitMillis)
            throws JSONException, InterruptedException {
        String methodSerial = String.valueOf(++serial);
        JSONObject event = new JSONObject().put("type", "request").put("module", module)
                .put("method", method).put("method_serial", methodSerial).put("params", params);
        // The object the web view exposes to pages under the bridge name, taken from the shadow so
        // the request goes in as a page's script would send it.
        RKWebBridge bridge = (RKWebBridge) shadowOf(this).getJavascriptInterface(RKWebBridge.Companion.getBridgeName());
        bridge.postMessage(event.toString());
        // For waitMillis 10000 the loop stops after about 10 seconds without a matching answer.
        long end = System.currentTimeMillis() + waitMillis;
        while (true) {
            // Runs the tasks queued on the main looper, where the bridge's answer is evaluated.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest evaluated script is read on each pass.
            String script = shadowOf(this).getLastEvaluatedJavascript();
            String prefix = "window.internal_bridge.nativeToJS(";
            if (script != null && script.startsWith(prefix)) {
                // Drops the prefix and the last two characters, so
                // "window.internal_bridge.nativeToJS({...});" leaves "{...}".
                JSONObject answer = new JSONObject(script.substring(prefix.length(), script.length() - 2));
                // An answer to another request is passed over and the wait goes on.
                if (methodSerial.equals(answer.getString("method_serial"))) {
                    return answer.getJSONObject("params");
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            // Sleeps 20 ms between passes so work on other threads can finish and post its answer.
            Thread.sleep(20);
        }
    }

    /** A request's params: keys and their values in turn. */
    public static JSONObject params(Object... keysAndValues) throws JSONException {
        // Reads the arguments in pairs: params("intent", "play", "count", 2) gives
        // {"intent":"play","count":2}; every key must be a String and each key needs a value after
        // it.
        JSONObject params = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** The error code of an answer, or its result as text. */
    public static String outcome(JSONObject params) {
        JSONObject error = params.optJSONObject("error");
        // A result that is an object or array comes back as its JSON text; one that is a string
        // comes back as the string.
        return error != null ? error.optString("code") : params.opt("result").toString();
    }

    @Override
    public void close() {
        told.add("close");
    }

    @Override
    public void openExternal(String url) {
        told.add("openExternal " + url);
    }

    @Override
    public void open(String title, String url) {
        told.add("open " + title + " " + url);
    }

    @Override
    public void openNewWebView(String title, String url) {
        told.add("openNewWebView " + title + " " + url);
    }

    @Override
    public void goBack(String module, String page) {
        told.add("goBack " + module + " " + page);
    }

    @Override
    public void storageSave(String key, String value) {
        storage.put(key, value);
    }

    /**
     * Answers within the call, before storageGet returns.
     */
    @Override
    public void storageGet(String key, StorageCallback callback) {
        callback.onResult(storage.get(key));
    }

    @Override
    public void storageRemove(String key) {
        storage.remove(key);
    }

    @Override
    public void scroll(float x, float y) {
        told.add("scroll " + x + " " + y);
    }

    @Override
    public void touchUp() {
        told.add("touchUp");
    }

    @Override
    public void touchDown() {
        told.add("touchDown");
    }

    @Override
    public void touchMove() {
        told.add("touchMove");
    }

    @Override
    public void showToast(String message) {
        told.add("toast " + message);
    }

    @Override
    public void showBridgeLoading() {
        told.add("showBridgeLoading");
    }

    @Override
    public void hideLoading() {
        told.add("hideLoading");
    }

    @Override
    public void setTitle(String title) {
        told.add("title " + title);
    }

    @Override
    public void setTitleBarRights(TitleBarButton[] buttons) {
        // Records each button as Arrays.toString renders it.
        told.add("rights " + Arrays.toString(buttons));
    }

    @Override
    public void errorView(boolean state, String retryUrl) {
        told.add("errorView " + state + " " + retryUrl);
    }

    @Override
    public void titleBarVisibility(boolean visibility) {
        told.add("titleBarVisibility " + visibility);
    }

    @Override
    public void setTitleBarRightDotState(boolean state) {
        told.add("dot " + state);
    }

    @Override
    public void setTitleBarRightEnable(boolean enable) {
        told.add("rightEnable " + enable);
    }

    @Override
    public void setTitleBarRightEnables(TitleBarButtonEnable[] enables) {
        told.add("rightEnables " + Arrays.toString(enables));
    }

    @Override
    public void setTitleBarStyle(String style) {
        told.add("style " + style);
    }

    @Override
    public void router(String linkUrl) {
        told.add("router " + linkUrl);
    }

    /**
     * Each third-party sign-in goes through authorise, so told shows which one was asked for.
     */
    @Override
    public void wx(IThirdAuthCallback callback) {
        authorise("wx", callback);
    }

    @Override
    public void xmly(IThirdAuthCallback callback) {
        authorise("xmly", callback);
    }

    @Override
    public void qq(IThirdAuthCallback callback) {
        authorise("qq", callback);
    }

    @Override
    public void miHome(String did, String bindKey, int requestCode, String callbackURL, IThirdAuthCallback callback) {
        // Records all arguments, so a test can check what the page sent for this sign-in.
        authorise("miHome " + did + " " + bindKey + " " + requestCode + " " + callbackURL, callback);
    }

    /**
     * Records the request, then answers through the callback before returning, so the module sees
     * the result within the same call.
     */
    private void authorise(String with, IThirdAuthCallback callback) {
        told.add(with);
        if ("cancel".equals(thirdAuthAnswer)) {
            callback.onCancel();
        } else {
            callback.onSucceed();
        }
    }

    @Override
    public void qqMusicSkip(String key, int count) {
        told.add("qqMusicSkip " + key + " " + count);
    }

    @Override
    public void closeJSCallBack() {
        told.add("closeJSCallBack");
    }

    @Override
    public void openJSCallback() {
        told.add("openJSCallback");
    }

    @Override
    public void clearCookies() {
        told.add("clearCookies");
    }
}
