package com.qualerix.mobile.sdk.webkit;

import static com.qualerix.mobile.sdk.webkit.RecordingWebview.outcome;
import static com.qualerix.mobile.sdk.webkit.RecordingWebview.params;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;

import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import cloud.CloudStandIn;

/**
 * The web bridge SDKWebview carries, as a page calls it through its JS interface: the Phone,
 * NativeUI and App modules answer through nativeToJS, and only registered modules are dispatched.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebviewTest {

    /**
     * JUnit builds a new instance of the class for each test, so every test gets its own page and
     * its told list starts empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final RecordingWebview page = new RecordingWebview(app);

    @Test
    public void thePasteboardGivesBackWhatThePageSet() throws Exception {
        // Before anything is set, the pasteboard reads back as an empty text rather than as an
        // error.
        assertEquals("", page.ask("Phone", "pasteboardGet", params()).getJSONObject("result").getString("text"));

        assertEquals("success", outcome(page.ask("Phone", "pasteboardSet", params("text", "copied words"))));

        JSONObject got = page.ask("Phone", "pasteboardGet", params());
        assertEquals("copied words", got.getJSONObject("result").getString("text"));
    }

    @Test
    public void aUdpDatagramReachesTheHostAndPort() throws Exception {
        // Binding to port 0 on loopback takes any free port, and the test passes that port to the
        // page.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // With the timeout set, receive fails after 5 s instead of blocking forever if no
            // datagram arrives.
            socket.setSoTimeout(5000);
            // The byte 0xfe is above 127 and is stored as -2, so the test checks that a negative
            // byte survives the Base64 round trip.
            byte[] data = {1, 2, 3, (byte) 0xfe};
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

            // The empty host is refused before anything is sent, so the only datagram the socket
            // later reads comes from the second call.
            assertEquals("ERROR_INVALID_PARAMS",
                    outcome(page.ask("Phone", "socketSendUdp", params("host", "", "port", socket.getLocalPort(), "data", base64))));
            assertEquals("success",
                    outcome(page.ask("Phone", "socketSendUdp", params("host", "127.0.0.1", "port", socket.getLocalPort(), "data", base64))));

            // The 64-byte buffer is larger than the four bytes sent, so copyOf trims the result to
            // getLength before comparing.
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            socket.receive(packet);
            assertArrayEquals(data, Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    @Test
    public void aRequestWithoutParamsIsAnswered() throws Exception {
        // A request whose params are null is answered with ERROR_INVALID_PARAMS rather than going
        // unanswered.
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("NativeUI", "toast", null)));
    }

    @Test
    public void aUdpDatagramWithoutAPortIsRefused() throws Exception {
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Phone", "socketSendUdp",
                params("host", "127.0.0.1", "data", Base64.encodeToString(new byte[] {1}, Base64.NO_WRAP)))));
    }

    @Test
    public void storageAndScrollGoThroughTheDelegate() throws Exception {
        // A key with nothing stored answers an empty outcome, while an empty key is refused.
        assertEquals("", outcome(page.ask("Phone", "storageGet", params("key", "k"))));
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Phone", "storageGet", params("key", ""))));

        assertEquals("success", outcome(page.ask("Phone", "scroll", params("x", 1.5, "y", 20))));
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Phone", "scroll", params("x", 1.5))));
        // Only one scroll is recorded because the call without y is refused before it reaches the
        // delegate; the y of 20 shows up as 20.0, so both coordinates are passed on as doubles.
        assertEquals(Arrays.asList("scroll 1.5 20.0"), page.told);
    }

    @Test
    public void theAccountInfoFollowsSignInAndSignOut() throws Exception {
        String userId = CloudStandIn.shared().account.addUser("web-user", MD5Utils.getMD5String("web-pw"));
        // A one-element array lets the anonymous callback write a result that the test thread can
        // then read.
        String[] answer = {null};
        QualerixMobileSDK.account.login("web-user", "web-pw", new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                answer[0] = "signed in";
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        // This waits at most 250 rounds of 20 ms, about 5 s, and idles the main looper on each
        // round so that callbacks posted there can run.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("signed in", answer[0]);

        JSONObject info = page.ask("App", "accountGetInfo", params()).getJSONObject("result");
        assertTrue(info.getBoolean("login"));
        assertEquals(userId, info.getString("userId"));
        assertEquals(RKAccountCenter.getInstance().getUserToken(), info.getString("userToken"));
        assertFalse(info.getString("userToken").isEmpty());

        // No looper idle follows the logout, so the next check expects the signed-out state to
        // show as soon as logout returns.
        QualerixMobileSDK.account.logout(new ILogoutResultCallback() {
            @Override
            public void onLogoutSucceed() {
            }

            @Override
            public void onLogoutFailed(String errorCode, String errorMsg) {
            }
        });
        assertFalse(page.ask("App", "accountGetInfo", params()).getJSONObject("result").getBoolean("login"));
    }

    @Test
    public void theWifiInfoIsTheConnectedNetwork() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The shadow WifiInfo is placed into the WifiManager's shadow, so the bridge reads this
        // SSID and BSSID as the connected network.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("Office");
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(connection);

        JSONObject info = page.ask("App", "wifiGetInfo", params()).getJSONObject("result");
        assertEquals("Office", info.getString("SSID"));
        assertEquals("00:11:22:33:44:55", info.getString("BSSID"));

        // Once Wi-Fi is off, wifiGetInfo answers ERROR_SYSTEM instead of the stale connection.
        wifi.setWifiEnabled(false);
        assertEquals("ERROR_SYSTEM", outcome(page.ask("App", "wifiGetInfo", params())));
    }

    @Test
    public void navigatorOpenReachesTheCaller() throws Exception {
        assertEquals("success", outcome(page.ask("App", "navigatorOpen", params("title", "Help", "url", "https://help.test/"))));
        assertEquals(Arrays.asList("open Help https://help.test/"), page.told);
    }

    @Test
    public void nativeUiToastAndBarReachTheCaller() throws Exception {
        assertEquals("success", outcome(page.ask("NativeUI", "toast", params("message", "Saved"))));
        assertEquals("success", outcome(page.ask("NativeUI", "navigationBarSetup", params("title", "Lights", "style", "dark"))));
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("NativeUI", "toast", params())));
        // The toast without a message is refused and is not recorded, and navigationBarSetup
        // records title and style as two entries, in that order.
        assertEquals(Arrays.asList("toast Saved", "title Lights", "style dark"), page.told);
    }

    @Test
    public void rightButtonsWithoutTheirListAreRefused() throws Exception {
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("NativeUI", "navigationBarRights", params())));
    }

    @Test
    public void onlyRegisteredModulesAreInjectedAndAnswered() throws Exception {
        // The injected script already holds the three built-in modules, and a module that was
        // never registered gets no answer at all (null).
        String script = page.getWebBridge().injectedScript();
        assertTrue(script.contains("taro.Phone = ") && script.contains("taro.NativeUI = ") && script.contains("taro.App = "));
        assertNull(page.ask("Echo", "say", params("word", "hi")));

        // The instance initializer registers the "say" handler, and the handler answers by echoing
        // the word param through nativeToJS.
        page.getWebBridge().register(new RKWebViewBridgeModule() {
            {
                registerMethod("say", (bridge, event) -> {
                    bridge.nativeToJS(event.toResponse().success(event.params.optString("word")).toEventString());
                    // The handler has a Kotlin function type that returns Unit, so the Java lambda
                    // has to return Unit.INSTANCE.
                    return kotlin.Unit.INSTANCE;
                });
            }

            @Override
            public String getModuleName() {
                return "Echo";
            }

            @Override
            public String getModuleVersion() {
                return "1.0.0";
            }

            @Override
            public String getInjectedJS() {
                return "taro.Echo = {};";
            }
        });

        // The new module's JS is appended to the end of the injected script, after the built-in
        // modules.
        assertTrue(page.getWebBridge().injectedScript().endsWith("taro.Echo = {};"));
        assertEquals("hi", outcome(page.ask("Echo", "say", params("word", "hi"))));
    }
}
