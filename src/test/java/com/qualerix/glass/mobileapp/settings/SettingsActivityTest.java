/*
 * Drives the app's Settings screen through AppHost against the shared CloudStandIn and a
 * GlassesStandIn started for each test, and checks which rows show when signed out, when no
 * glasses are saved and when signed in, and what each row does. setUp adds a new user with
 * password "12345678", grants the permissions the screens ask for and starts the glasses. Tests
 * either sign in first (signedInWithGlasses) or open Settings signed out, and reach it from Home
 * through openSettings and gear. They then check the effects in the UI, in the cloud's device list
 * and sessions, in the glasses' owner and paired phone, and in stored preferences.
 */
package com.qualerix.glass.mobileapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.account.activity.EditPhoneNumCommonActivity;
import com.qualerix.glass.mobileapp.account.activity.LoginActivity;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiSettingsActivity;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * Settings, opened from Home with the glasses' and the cloud's stand-ins: what it shows, logging in
 * and out, unbinding and switching the glasses, binding and changing the password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Device type id of the glasses that signedInWithGlasses binds to the account in the cloud.
     */
    private static final String GLASSES_TYPE = "87EB530938A74472BF1A954EFB218EB3";
    /**
     * Preference key of the app's stored glasses address; assertGlassesUnbound expects it to be
     * empty after an unbind or a switch.
     */
    private static final String ADDRESS = "qualerix_glass_server_address";

    private final AppHost host = new AppHost();
    /**
     * Gathers what host.toasts() returns on every call of toastShown, so a toast seen in an
     * earlier poll still matches later.
     */
    private final List<String> toasts = new ArrayList<>();
    private CloudStandIn cloud;
    private GlassesStandIn glasses;
    private String userId;
    /** A number of its own per test: the cloud lives as long as the JVM. */
    private final String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.shared();
        // The cloud keeps the MD5 digest of the password, while signIn and the login screen are
        // given the plain "12345678".
        userId = cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        glasses.httpPort = 8848;
        glasses.start();
    }

    @After
    public void tearDown() throws Exception {
        // The finally block stops the glasses even when closing the screens throws; the null check
        // covers a setUp that failed before the glasses were made.
        try {
            host.closeAll();
        } finally {
            if (glasses != null) {
                glasses.stop();
            }
        }
    }

    /** Signs in through the SDK before the app starts, with the account's glasses in the cloud. */
    private void signedInWithGlasses() throws Exception {
        // Binding GLASSES-A before sign-in means the account already owns glasses when the app
        // starts.
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "GLASSES-A", "sn", "GLSA", "device_type_id", GLASSES_TYPE));
        assertTrue(host.signIn(phone, "12345678"));
    }

    /** Starts the app; Home finds the glasses (when they run) and the gear opens Settings. */
    private void openSettings(boolean connected) throws Exception {
        host.launch();
        // Waits up to 5 s for Home, then taps the "OK" that Home shows first.
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        host.tap("OK");
        if (connected) {
            // String.valueOf turns a missing view's null text into "null", so the wait keeps
            // polling for up to 10 s instead of throwing.
            assertTrue(host.waitUntil(() -> String.valueOf(host.text("tv_home_device_status")).contains("Connected"), 10000));
        }
        gear();
    }

    private void gear() {
        host.tap("img_home_settings_entry");
        // There is no wait here: Settings must be on top as soon as the tap returns.
        assertTrue(host.top() instanceof SettingsActivity);
    }

    private boolean toastShown(String text) {
        toasts.addAll(host.toasts());
        return toasts.contains(text);
    }

    private List<Object> cloudDeviceIds() {
        List<Object> ids = new ArrayList<>();
        // getOrDefault gives an empty list for a user with no devices, so the result is an empty
        // list and not a failure.
        for (Map<String, Object> device : cloud.app.devices.getOrDefault(userId, Collections.emptyList())) {
            ids.add(device.get("id"));
        }
        return ids;
    }

    @Test
    public void showsTheGlassesRowsAndLogsInThenShowsTheAccount() throws Exception {
        // Signed out with the glasses connected: the account, password and bind rows are absent,
        // while switch and unbind are present.
        openSettings(true);
        assertNull(host.find("rlAccount"));
        assertNull(host.find("rlPwd"));
        assertNull(host.find("rlBindDevice"));
        assertNotNull(host.find("rlSwitchDevice"));
        assertNotNull(host.find("rlUnBindDevice"));

        assertEquals("Log in", host.text("tvLoginOut"));
        host.tap("tvLoginOut");
        assertTrue(host.top() instanceof LoginActivity);
        // signed in as Login does it (LoginActivityTest), which keeps the number
        assertTrue(host.signIn(phone, "12345678"));
        // Stores the user name that Settings shows as the account info in tvAccountInfo.
        DefaultSPHelper.getInstance().put("key_user_name", phone);
        // Two backs leave Login and then the signed-out Settings, returning to Home.
        host.back();
        host.back();
        assertTrue(host.top() instanceof HomeActivity);

        // Settings is opened again, so it is built with the signed-in state.
        gear();
        assertEquals(phone, host.text("tvAccountInfo"));
        assertEquals("Log out", host.text("tvLoginOut"));
        // When signed in, the log-out text is drawn in #D1242F.
        assertEquals(Color.parseColor("#D1242F"), ((TextView) host.find("tvLoginOut")).getCurrentTextColor());
        host.tap("rlPwd");
        assertTrue(host.top() instanceof EditPhoneNumCommonActivity);
        assertEquals("Change password", host.text("common_title_bar_title"));
    }

    @Test
    public void withNoGlassesSavedOffersBindingOnly() throws Exception {
        // Stopped before launch, so Home finds no glasses, and openSettings(false) does not wait
        // for "Connected".
        glasses.stop();
        openSettings(false);
        assertNotNull(host.find("rlBindDevice"));
        assertNull(host.find("rlSwitchDevice"));
        assertNull(host.find("rlUnBindDevice"));
        // In this state there is no log-in or log-out row at all.
        assertNull(host.find("tvLoginOut"));

        host.tap("rlBindDevice");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        // The bind row opens the Wi-Fi screen with the wifiReconnect extra set to true.
        assertTrue(host.top().getIntent().getBooleanExtra("wifiReconnect", false));
    }

    @Test
    public void logsOutUnbindingTheAccountsGlasses() throws Exception {
        signedInWithGlasses();
        // A second device of another type shows that logging out removes only the glasses from the
        // account.
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "LAMP", "sn", "LMP1", "device_type_id", "LAMP-TYPE"));
        // The token is read before logging out, so the test can check afterwards that its session
        // is gone from the cloud.
        String token = QualerixMobileSDK.account.getToken();
        openSettings(true);
        // Waits until the glasses report this user as their owner, so that clearing the owner
        // later can be seen.
        assertTrue(host.waitUntil(() -> userId.equals(glasses.getOwnerId()), 5000));

        host.tap("tvLoginOut");
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertTrue(host.waitUntil(() -> toastShown("You are logged out"), 5000));
        // Only LAMP remains in the cloud: GLASSES-A was unbound.
        assertEquals(Collections.singletonList("LAMP"), cloudDeviceIds());
        assertTrue(host.waitUntil(() -> glasses.getOwnerId() == null, 5000));
        // Logging out keeps the glasses paired with this phone, unlike an unbind, where
        // assertGlassesUnbound expects no paired phone.
        assertEquals(HostApplication.PHONE_SERIAL, glasses.getPairedPhone());
        assertNull(cloud.account.session(token));
        assertTrue(TextUtils.isEmpty(QualerixMobileSDK.account.getUserId()));

        // Once signed out, remote assistance sends the user to Login.
        host.tap("Remote assistance");
        assertTrue(host.top() instanceof LoginActivity);
    }

    /** Signed in with the glasses connected and Settings open, taps that row and confirms. */
    private void confirmSignedIn(String row) throws Exception {
        signedInWithGlasses();
        openSettings(true);
        // Waits until the SDK has a current device, so the tapped row acts on the connected
        // glasses.
        assertTrue(host.waitUntil(() -> QualerixMobileSDK.device.getCurrentDevice() != null, 5000));
        host.tap(row);
        host.tap("OK");
    }

    /** The glasses forget this phone and their owner, the cloud its device, the app their address. */
    private void assertGlassesUnbound() throws Exception {
        // Checked without waiting, so the paired phone must already be cleared by the time the
        // caller's wait for the next screen ends.
        assertNull(glasses.getPairedPhone());
        assertTrue(host.waitUntil(() -> cloudDeviceIds().isEmpty() && glasses.getOwnerId() == null, 5000));
        assertTrue(TextUtils.isEmpty(DefaultSPHelper.getInstance().getString(ADDRESS)));
    }

    @Test
    public void unbindsTheGlassesAndHomeSearchesForThemAgain() throws Exception {
        confirmSignedIn("rlUnBindDevice");
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertTrue(toastShown("The glasses are unbound"));
        assertGlassesUnbound();
        assertEquals("Searching for your glasses…", host.text("tv_home_device_name"));
        assertNotNull(host.find("btn_home_bind_device"));
    }

    @Test
    public void unbindingUnreachableGlassesFailsAndStays() throws Exception {
        // Here the user is signed out; the glasses are stopped only after Home has connected to
        // them, so the unbind request cannot reach them.
        openSettings(true);
        glasses.stop();

        host.tap("rlUnBindDevice");
        host.tap("OK");
        assertTrue(host.waitUntil(() -> toastShown("Could not unbind the glasses. Check that they are on and try again."), 5000));
        // A failed unbind leaves Settings open with both glasses rows still shown.
        assertTrue(host.top() instanceof SettingsActivity);
        assertNotNull(host.find("rlSwitchDevice"));
        assertNotNull(host.find("rlUnBindDevice"));
    }

    @Test
    public void switchingUnbindsTheGlassesAndOpensTheWifiScreen() throws Exception {
        confirmSignedIn("rlSwitchDevice");
        assertTrue(host.waitUntil(() -> host.top() instanceof WifiSettingsActivity, 5000));
        // Switching unbinds the glasses without showing the unbind toast, then opens the Wi-Fi
        // screen.
        assertFalse(toastShown("The glasses are unbound"));
        assertGlassesUnbound();
    }
}
