/*
 * Drives the Wi-Fi binding screens through AppHost with a scripted scan list, a GlassesStandIn
 * that reads QR codes from rendered screens, and the shared CloudStandIn. setUp grants the
 * permissions and sets the networks the phone sees. Tests that need glasses start them themselves,
 * so tearDown stops them only if one was started. scan() renders the top screen again and again
 * and hands its pixels to the glasses until they read a code. The glasses then hold the Wi-Fi
 * details they received and report pairing and ownership, which the tests check together with
 * Home, the cloud's bound devices and the device the app picked.
 */
package com.qualerix.glass.mobileapp.binderdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiListActivity;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiQRActivity;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiSettingsActivity;
import com.qualerix.glass.mobileapp.binderdevice.adapter.WifiListAdapter;
import com.qualerix.glass.mobileapp.binderdevice.adapter.item.WifiChooseItem;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.home.HomeActivityTest;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.lib.base.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * Binding the glasses by Wi-Fi QR code, from Home, with the glasses and the cloud stand-ins: the
 * first bind, picking a network, reconnecting, the hotspot, and the screens' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiBindingTest {

    private final AppHost host = new AppHost();
    private GlassesStandIn glasses;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        // The scan list has a duplicate QLX-Office entry, QLX-Lab on two BSSIDs with levels -50
        // and -80, an open network, a weak one at -90 and one with an empty name. The list test
        // expects each name once, strongest first, and the empty name left out.
        AppHost.wifi(AppHost.network("QLX-Office", "02:00:00:00:01:01", -65, 2437, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("QLX-Office", "02:00:00:00:01:01", -65, 2437, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("QLX-Lab", "02:00:00:00:01:02", -50, 5180, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("Cafe-Guest", "02:00:00:00:01:03", -78, 2462, "[ESS]"),
                AppHost.network("QLX-Lab", "02:00:00:00:01:06", -80, 2412, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("Far-Away", "02:00:00:00:01:04", -90, 2412, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("", "02:00:00:00:01:05", -60, 2412, "[WPA2-PSK-CCMP][ESS]"));
    }

    @After
    public void tearDown() throws Exception {
        try {
            host.closeAll();
        } finally {
            // Only startGlasses sets this, so tests that never start glasses leave it null.
            if (glasses != null) {
                glasses.stop();
            }
        }
    }

    /**
     * Glasses paired with the given phone serial at the given time; tests pass null and 0 for
     * glasses not yet paired.
     */
    private void startGlasses(String pairedPhone, long pairTimestamp) throws Exception {
        glasses = new GlassesStandIn(pairedPhone, pairTimestamp);
        glasses.httpPort = 8848;
        glasses.start();
    }

    private boolean homeConnected() {
        // String.valueOf turns a null text into "null", so contains does not throw.
        return host.top() instanceof HomeActivity && String.valueOf(host.text("tv_home_device_status")).contains("Connected");
    }

    private View view(int id) {
        return host.top().findViewById(id);
    }

    /** The glasses look at the screen until they read a code there; what they say. */
    private String scan() throws Exception {
        // Up to 50 tries 200 ms apart, about 10 s; the glasses answer no code until they decode
        // one.
        String said = "no code";
        for (int tries = 0; tries < 50 && said.equals("no code"); tries++) {
            host.waitFor(200);
            Bitmap screen = host.render();
            int[] pixels = new int[screen.getWidth() * screen.getHeight()];
            // Copies the rendered screen, row by row, into the ARGB int array that glasses.scan
            // takes.
            screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
            said = glasses.scan(pixels, screen.getWidth(), screen.getHeight());
        }
        return said;
    }

    @Test
    public void firstBindGivesNewGlassesTheNetworkPairsThemAndBindsThemToTheAccount() throws Exception {
        // A fresh user name each run, since the cloud is shared across tests.
        String name = "binder-user-" + System.nanoTime();
        String userId = CloudStandIn.shared().account.addUser(name, MD5Utils.getMD5String("pw"));
        assertTrue(host.signIn(name, "pw"));
        // Unpaired glasses, so the app takes the first-bind path.
        startGlasses(null, 0);
        HomeActivityTest.openHome(host);

        host.tap("btn_home_bind_device");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        // On the first bind the name is prefilled with QLX-Office and locked, and the list icon is
        // hidden.
        assertEquals("QLX-Office", host.text("binder_wifi_SSID_edit"));
        assertFalse(view(R.id.binder_wifi_SSID_edit).isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.binder_wifi_list_icon).getVisibility());
        host.type("binder_wifi_password_edit", "pass1234");
        // Lower bound for the pair time the glasses take from the code.
        long before = System.currentTimeMillis();
        host.tap("binder_wifi_action_btn");
        assertTrue(host.top() instanceof WifiQRActivity);

        // The glasses answer with read: followed by what they decoded.
        assertTrue(scan().startsWith("read: "));
        assertEquals("QLX-Office", glasses.binding.ssid);
        // The first bind carries the BSSID too, while reconnecting sends an empty one.
        assertEquals("02:00:00:00:01:01", glasses.binding.bssid);
        assertEquals("pass1234", glasses.binding.password);
        assertEquals(HostApplication.PHONE_SERIAL, glasses.getPairedPhone());
        // The pair time falls between the tap and now.
        assertTrue(glasses.getPairTimestamp() >= before && glasses.getPairTimestamp() <= System.currentTimeMillis());

        assertTrue(host.waitUntil(this::homeConnected, 15000));
        assertEquals("SN:" + glasses.sn, host.text("tv_home_device_name"));
        // The binding screens have closed: Home is the only activity.
        assertEquals(1, host.activities());
        assertTrue(host.waitUntil(() -> userId.equals(glasses.getOwnerId()), 5000));
        List<Map<String, Object>> bound = CloudStandIn.shared().app.devices.get(userId);
        assertEquals(1, bound.size());
        assertEquals(glasses.sn, bound.get(0).get("sn"));
        // The app's current device becomes these glasses, matched by serial.
        assertTrue(host.waitUntil(() -> DeviceCenter.getInstance().getCurrentDevice() != null
                && glasses.sn.equals(DeviceCenter.getInstance().getCurrentDevice().getDeviceId()), 10000));
    }

    @Test
    public void theListShowsTheNetworksStrongestFirstAndAPickFillsInItsRememberedPassword() throws Exception {
        HomeActivityTest.openHome(host);
        host.tap("Connect glasses to Wi-Fi");
        // The password of a network a code was made for is remembered.
        host.type("binder_wifi_SSID_edit", "QLX-Lab");
        host.type("binder_wifi_password_edit", "labpass");
        host.tap("binder_wifi_action_btn");
        assertTrue(host.top() instanceof WifiQRActivity);
        // Back to the settings screen; making the code for QLX-Lab has stored labpass.
        host.back();
        host.type("binder_wifi_SSID_edit", "QLX-Office");
        // QLX-Office with an empty password, so the later pick is seen to change both fields.
        host.type("binder_wifi_password_edit", "");

        // Not a first bind, so the list icon shows.
        assertEquals(View.VISIBLE, view(R.id.binder_wifi_list_icon).getVisibility());
        host.tap("binder_wifi_list_icon");
        assertTrue(host.top() instanceof WifiListActivity);
        List<String> names = new ArrayList<>();
        // Each host.screen() line for a name view ends in the quoted name, which is cut out
        // between the first and the last quote.
        for (String line : host.screen()) {
            if (line.contains("#device_item_wifi_name")) {
                names.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        // QLX-Lab at -50 comes ahead of QLX-Office at -65. The -80 QLX-Lab entry, the duplicate
        // and the unnamed network get no row.
        assertEquals(Arrays.asList("QLX-Lab", "QLX-Office", "Cafe-Guest", "Far-Away"), names);
        List<Integer> icons = new ArrayList<>();
        for (WifiChooseItem item : ((WifiListAdapter) ((RecyclerView) view(R.id.binder_wifi_list_rv)).getAdapter()).getData()) {
            icons.add(item.mLevelIcon);
        }
        // level3 icons for -50 and -65, level1 for -78 and -90.
        assertEquals(Arrays.asList(R.drawable.binder_wifi_level3, R.drawable.binder_wifi_level3,
                R.drawable.binder_wifi_level1, R.drawable.binder_wifi_level1), icons);

        // Picking returns to the settings screen filled with the name and its remembered password.
        host.tap("QLX-Lab");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        assertEquals("QLX-Lab", host.text("binder_wifi_SSID_edit"));
        assertEquals("labpass", host.text("binder_wifi_password_edit"));
    }

    @Test
    public void reconnectingGivesPairedGlassesAnotherNetworkOnly() throws Exception {
        // A pair time one day ahead, checked at the end to be unchanged.
        long pairedAt = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        startGlasses(HostApplication.PHONE_SERIAL, pairedAt);
        HomeActivityTest.openHome(host);
        // Glasses paired with this phone show as connected on Home before anything is done.
        assertTrue(host.waitUntil(this::homeConnected, 10000));

        host.tap("Connect glasses to Wi-Fi");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        assertEquals("Connect glasses to Wi-Fi", host.text("binder_wifi_title"));
        // When reconnecting, the name can be typed.
        assertTrue(view(R.id.binder_wifi_SSID_edit).isEnabled());
        host.type("binder_wifi_SSID_edit", "QLX-Lab");
        host.type("binder_wifi_password_edit", "labpass");
        host.tap("binder_wifi_action_btn");
        assertTrue(host.top() instanceof WifiQRActivity);
        // This screen can be left by its exit button.
        assertEquals(View.VISIBLE, view(R.id.binder_qr_exit).getVisibility());

        String said = scan();
        // A reconnect code has no uniqueId and sets wifiReconnect to true.
        assertFalse(said.contains("uniqueId"));
        assertTrue(said.contains("\"wifiReconnect\":true"));
        assertEquals("QLX-Lab", glasses.binding.ssid);
        // No BSSID is sent for a typed name.
        assertEquals("", glasses.binding.bssid);
        assertEquals("labpass", glasses.binding.password);
        assertEquals(HostApplication.PHONE_SERIAL, glasses.getPairedPhone());
        // The pairing is left as it was.
        assertEquals(pairedAt, glasses.getPairTimestamp());

        // Exit returns to the connected Home with nothing else stacked.
        host.tap("binder_qr_exit");
        assertTrue(homeConnected());
        assertEquals(1, host.activities());
    }

    @Test
    public void withWifiOffTheHotspotIsOffered() throws Exception {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);
        HomeActivityTest.openHome(host);

        // With Wi-Fi off, Bind asks first; its positive button opens the settings screen for the
        // hotspot.
        host.tap("btn_home_bind_device");
        host.tap("pop_positive_button");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        assertEquals("Turn on this phone's hotspot, then enter its name and password.", host.text("binder_wifi_subtitle"));
        assertEquals("Hotspot name", host.text("binder_wifi_SSID_txt"));
        assertEquals("The name of this phone's hotspot", ((TextView) view(R.id.binder_wifi_SSID_edit)).getHint());
        assertEquals("The password of this phone's hotspot", ((TextView) view(R.id.binder_wifi_password_edit)).getHint());
        assertEquals(View.INVISIBLE, view(R.id.binder_wifi_list_icon).getVisibility());
        // The action stays unclickable until a hotspot name is typed.
        assertFalse(view(R.id.binder_wifi_action_btn).isClickable());
        host.type("binder_wifi_SSID_edit", "My-Phone");
        assertTrue(view(R.id.binder_wifi_action_btn).isClickable());
    }

    @Test
    public void anEmptyPasswordIsConfirmedFirstAndPasswordsAreRememberedPerNetwork() throws Exception {
        startGlasses(null, 0);
        HomeActivityTest.openHome(host);
        host.tap("btn_home_bind_device");

        // With no password the app asks for confirmation: Cancel stays on the settings screen, Go
        // on makes the code.
        host.tap("binder_wifi_action_btn");
        host.tap("Cancel");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        host.tap("binder_wifi_action_btn");
        host.tap("Go on");
        assertTrue(host.top() instanceof WifiQRActivity);
        scan();
        // The glasses received an empty password.
        assertEquals("", glasses.binding.password);
        assertTrue(host.waitUntil(this::homeConnected, 15000));
        host.tap("OK");

        host.tap("Connect glasses to Wi-Fi");
        // A code for QLX-Office with pass1234; the password is kept even though nothing scans this
        // code.
        host.type("binder_wifi_password_edit", "pass1234");
        host.tap("binder_wifi_action_btn");
        host.back();
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        host.tap("Connect glasses to Wi-Fi");
        // Reopening prefills the network and the password last used for it.
        assertEquals("QLX-Office", host.text("binder_wifi_SSID_edit"));
        assertEquals("pass1234", host.text("binder_wifi_password_edit"));
    }

    @Test
    public void theQrScreenClosesWithoutTheNetworkOrThePhoneStatePermission() throws Exception {
        HomeActivityTest.openHome(host);
        // Reads the toasts shown so far, so that the list checked below holds only the QR screen's
        // toast.
        host.toasts();

        // Without the Wi-Fi extras, the QR screen closes at once with a toast and Home is back.
        ARouter.getInstance().build("/binder/qr").navigation();
        host.pump();
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals(Arrays.asList("The Wi-Fi details are missing. Please try again."), host.toasts());

        // With the details given but the phone state permission denied, the screen asks for it;
        // refusing closes the screen before any code is drawn.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ARouter.getInstance().build("/binder/qr").withString("wifiSSID", "QLX-Office")
                .withString("wifiBSSID", "").withString("wifiPassword", "pass1234").navigation();
        host.pump();
        assertTrue(host.top() instanceof WifiQRActivity);
        assertTrue(host.answerPermissions(false, false));
        assertTrue(host.top() instanceof HomeActivity);
        assertNull(host.find("binder_qr_image"));
    }
}
