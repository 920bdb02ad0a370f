/*
 * Tests the web bridge modules by sending page requests through RecordingWebview.ask and checking
 * each answer's result or error code with outcome. Tests that need an account call signIn first,
 * which makes per-test glasses with their own serial, registers the event subscriber and signs in;
 * the others run signed out, where some modules refuse and others answer through the delegate.
 * Signed request bodies are checked by recomputing the signature over commonParams with
 * CloudStandIn.sign and the current user token. Where a module acts on the glasses or the app
 * service, the test reads the glasses' received channel messages or the calls the cloud recorded.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.webkit.RecordingWebview.outcome;
import static com.qualerix.mobile.sdk.webkit.RecordingWebview.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.sdk.webkit.RecordingWebview;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * The web bridge modules an SDK caller registers on its SDKWebview (Media, OAuth, HomeBase, Custom,
 * LSN, BroadLink; RecordingWebview registers them and is their delegate), as a page calls them;
 * where a job needs the account, signed in with the glasses bound and on the channel
 * (SDKDeviceManagerTest.signIn).
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebBridgeModulesTest {

    /**
     * Static, so users and glasses serials differ across every test in the run.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * An app id that Media v3 accepts; an unknown app id gets ERROR_INVALID_PARAMS.
     */
    private static final String MUSIC = "com.qualerix.music";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new view for each test instance, so told, storage and the request serial start empty.
     */
    private final RecordingWebview page = new RecordingWebview(app);
    private final SDKDeviceManagerTest.Events events = new SDKDeviceManagerTest.Events();
    /**
     * Stays null in tests that never call signIn, which tells tearDown there is nothing to sign
     * out.
     */
    private GlassesStandIn glasses;
    private CloudStandIn cloud;
    private String userId;

    private void signIn() throws Exception {
        cloud = CloudStandIn.shared();
        int user = USERS.incrementAndGet();
        glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
        glasses.sn = "GLSWEB" + user;
        EventBus.getDefault().register(events);
        userId = SDKDeviceManagerTest.signIn(cloud, glasses, "web-bridge-user-" + user, events.connected);
    }

    @After
    public void tearDown() throws Exception {
        // Signed-out tests skip signOut.
        if (glasses != null) {
            SDKDeviceManagerTest.signOut(events, glasses);
        }
    }

    /** The body's common params name the signed-in user and are signed with the user's token. */
    private void assertSignedForTheUser(JSONObject body) throws Exception {
        JSONObject common = body.getJSONObject("commonParams");
        assertEquals(userId, common.getString("userId"));
        // Every commonParams field goes into the signature as text, so any field added to
        // commonParams must also be covered by the sign or this check fails.
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> keys = common.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, common.getString(key));
        }
        // The body is signed with the token of the user signed in now, not a fixed key.
        assertEquals(CloudStandIn.sign(fields, RKAccountCenter.getInstance().getUserToken()), body.getString("sign"));
    }

    private void connectTo(String ssid) {
        // The WifiManager shadow hands this WifiInfo back to code that asks for the connection
        // info, which is where getSSID takes the name from.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
    }

    @Test
    public void mediaV2BuildsASignedMusicBodyOfTheParams() throws Exception {
        signIn();
        // The page's params nest a second object; its keyword ends up in businessParams.
        JSONObject body = page.ask("Media", "v2BuildBody", params("intent", "play", "params", params("keyword", "rain")))
                .getJSONObject("result");
        assertEquals("com.qualerix.cas.music", body.getString("domain"));
        assertEquals("play", body.getString("intent"));
        assertEquals("rain", body.getJSONObject("businessParams").getString("keyword"));
        assertSignedForTheUser(body);

        // No intent in the request, so the module refuses it.
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Media", "v2BuildBody", params("params", params()))));
    }

    @Test
    public void mediaV3DisplaysAndControlsTheConfiguredAppOnTheGlasses() throws Exception {
        signIn();
        // The display request returns a URL and a signed body for the page to send, rather than
        // sending it itself.
        JSONObject display = page.ask("Media", "v3", params("target", "v3Display", "appId", MUSIC, "intent", "home",
                "params", params("dataType", "music"))).getJSONObject("result");
        assertEquals("https://mobile-resource-service-pro.vendor.example/mobile-resource-service/uniformEntry?version=3.0.0",
                display.getString("url"));
        assertEquals("com.qualerix.cas.music", display.getJSONObject("body").getString("domain"));
        assertSignedForTheUser(display.getJSONObject("body"));

        // "success" only says the request was taken; whether pause reached the glasses is checked
        // next.
        assertEquals("success", outcome(page.ask("Media", "v3", params("target", "v3Control", "appId", MUSIC,
                "intent", "pause", "params", params("id", "42", "index", 0, "extend", "", "items", new JSONArray())))));
        // True once the glasses have received a "forward" message whose JSON text names the pause
        // action and this app's package.
        BooleanSupplier pausedOnTheGlasses = () -> glasses.channel.received.stream()
                .filter(message -> "forward".equals(message.getString("topic")))
                .map(message -> JSON.parseObject(message.getString("text")))
                .anyMatch(forward -> "pause".equals(forward.getString("action")) && MUSIC.equals(forward.getString("packageName")));
        SDKDeviceManagerTest.idle(pausedOnTheGlasses);
        // Checked again after idle, so the test fails here if the message is still missing when
        // idle returns.
        assertTrue(pausedOnTheGlasses.getAsBoolean());

        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Media", "v3", params("target", "v3Display",
                "appId", "com.example.unknown", "intent", "home"))));
    }

    @Test
    public void oauthBindAnswersAsTheCallerDidAndUnbindDropsTheBinding() throws Exception {
        // Signed out, the bind is answered by the delegate, which succeeds by default; set to
        // "cancel", the same call ends in ERROR_OAUTH_BIND_CANCEL.
        assertEquals("success", outcome(page.ask("OAuth", "qqBind", params())));
        page.thirdAuthAnswer = "cancel";
        assertEquals("ERROR_OAUTH_BIND_CANCEL", outcome(page.ask("OAuth", "qqBind", params())));
        // The delegate was asked once per bind call.
        assertEquals(Arrays.asList("qq", "qq"), page.told);

        signIn();
        // The binding is put straight into the cloud, so the unbind has something to drop; its
        // answer comes after the app service replies, hence the wait of up to 10000 ms.
        cloud.thirdParty.bindings(userId).put("QQ", Collections.singletonMap("deviceTypeId", glasses.deviceTypeId));
        assertEquals("success", outcome(page.ask("OAuth", "qqUnbind", params(), 10000)));
        assertFalse(cloud.thirdParty.bindings(userId).containsKey("QQ"));
    }

    @Test
    public void homeBaseProxyReachesTheServiceWithTheUsersSessionOnly() throws Exception {
        JSONObject request = params("namespace", "device.list", "params", params("room", "all"));
        // Without a signed-in session the proxy refuses before calling anything.
        assertEquals("ERROR_INVALID_SESSION", outcome(page.ask("HomeBase", "proxy", request)));

        signIn();
        // The answer's result is itself JSON text from the service, parsed here.
        JSONObject answer = new JSONObject(outcome(page.ask("HomeBase", "proxy", request, 10000)));
        assertEquals("device.list", answer.getString("namespace"));
        assertEquals(0, answer.getJSONArray("result").length());
        // The last call the cloud recorded on that host and path shows how the proxy sent the
        // request: namespace and params as form fields and the session token in the Authorization
        // header.
        CloudStandIn.Call call = cloud.last("homebase.vendor.example", "/app-proxy");
        assertEquals("device.list", call.form().get("namespace"));
        assertEquals("all", new JSONObject(call.form().get("params")).getString("room"));
        assertEquals("USER_SESSION " + RKAccountCenter.getInstance().getUserToken(), call.header("Authorization"));

        // No namespace, so the request is refused.
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("HomeBase", "proxy", params("params", params()))));
    }

    @Test
    public void customQqMusicSkipReachesTheCaller() throws Exception {
        assertEquals("success", outcome(page.ask("Custom", "qqMusicSkip", params("key", "skip-key", "count", 2))));
        // A count of 0 is refused before reaching the delegate, so told holds only the first call.
        assertEquals("ERROR_INVALID_PARAMS", outcome(page.ask("Custom", "qqMusicSkip", params("key", "skip-key", "count", 0))));
        assertEquals(Arrays.asList("qqMusicSkip skip-key 2"), page.told);
    }

    @Test
    public void lsnKeepsTheConfigAndHandsTheNetworkToProvisioning() throws Exception {
        // the page's savePersistentConfig goes by the method name getPersistentConfig
        page.ask("LSN", "getPersistentConfig", params("lsnobj", params("home", "h1")));
        // Reads back the config the previous request stored.
        assertEquals("h1", page.ask("LSN", "retrievePersistentConfig", params("lsnobj", params()))
                .getJSONObject("result").getJSONObject("config").getString("home"));

        // The answer echoes the network it hands to provisioning.
        assertEquals("Office", page.ask("LSN", "startWifiEspTouchConfig", params("lsnobj", params("ssid", "Office", "password", "pw")))
                .getJSONObject("result").getString("ssid"));
    }

    @Test
    public void broadLinkRefusesTheLicenceAndGivesTheSsid() throws Exception {
        JSONObject init = new JSONObject(outcome(page.ask("BroadLink", "sdkInit", params("license", "page-licence"))));
        // A non-zero status is what this test takes as the licence being refused.
        assertNotEquals(0, init.getInt("status"));

        // getSSID reads the current Wi-Fi connection, so one is set up first.
        connectTo("Office");
        assertEquals("Office", new JSONObject(outcome(page.ask("BroadLink", "getSSID", params()))).getString("SSID"));
    }
}
