/*
 * These tests check how Home finds the glasses on the LAN, follows them as they come and go, and
 * what its cards and buttons open. Every test signs in a new user and starts glasses paired with
 * HostApplication.PHONE_SERIAL, or with another phone. It then drives the app to Home through
 * AppHost and polls with waitUntil or waitFor, because finding and connecting run in the
 * background while the looper is pumped. tearDown closes the activities first and only then stops
 * the glasses.
 */
package com.qualerix.glass.mobileapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.android.arouter.facade.Postcard;
import com.qualerix.glass.mobileapp.R;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiSettingsActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.glass.mobileapp.host.LostRoutes;
import com.qualerix.glass.mobileapp.settings.SettingsActivity;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.socket.udp.event.UDPClientEvent;
import com.qualerix.socket.udp.message.ConnectionMessage;
import com.qualerix.socket.udp.message.base.MessageType;
import com.qualerix.socket.udp.message.base.UDPPackage;
import com.qualerix.socket.websocket.client.WebSocketClientHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * Home finding the glasses on the LAN (their stand-in), and its cards and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Paired with this phone after Home's first start, as binding by QR code does. */
    private static final long PAIRED_LATER = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

    private final AppHost host = new AppHost();
    private GlassesStandIn glasses;
    private String userId;

    @Before
    public void setUp() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        // The nanoTime suffix gives each test its own user name in the one shared cloud account
        // store.
        String name = "home-user-" + System.nanoTime();
        // The account stores the MD5 of the password, while signIn below is given the plain text
        // "pw".
        userId = cloud.account.addUser(name, MD5Utils.getMD5String("pw"));
        assertTrue(host.signIn(name, "pw"));
        // These are granted before launch, and openHome never calls answerPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        // LOST is a static list, so clearing it here leaves theCardsOpenTheirScreens only the
        // routes its own taps recorded.
        LostRoutes.LOST.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The finally block stops the glasses even if closing the activities throws. glasses is
        // null when a test never started them or has already stopped them.
        try {
            host.closeAll();
        } finally {
            if (glasses != null) {
                glasses.stop();
            }
        }
    }

    private void startGlasses(String pairedPhone, long pairTimestamp, int generation) throws Exception {
        glasses = new GlassesStandIn(pairedPhone, pairTimestamp);
        glasses.httpPort = 8848;
        // generation decides which cards Home shows: 1 brings Remote assistance, 2 leaves it out.
        glasses.generation = generation;
        glasses.start();
    }

    /** Starts the app, granted, up to Home, and answers its location dialog. */
    public static void openHome(AppHost host) throws Exception {
        host.launch();
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        host.tap("OK");
    }

    private boolean connected() {
        // String.valueOf turns a missing status view into "null", which never contains
        // "Connected", so a missing view counts as not connected.
        return String.valueOf(host.text("tv_home_device_status")).contains("Connected");
    }

    private List<String> cards() {
        List<String> cards = new ArrayList<>();
        for (String line : host.screen()) {
            if (line.contains("#tv_home_card_name")) {
                // screen() renders a card as, e.g., `TextView #tv_home_card_name "Files"`, so the
                // text between the first and last quote is Files.
                cards.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return cards;
    }

    @Test
    public void findsTheGlassesTalksToThemAndFallsBackWhenTheyGo() throws Exception {
        startGlasses(HostApplication.PHONE_SERIAL, PAIRED_LATER, 1);
        openHome(host);

        // Finding the glasses and connecting over the LAN take several pumped cycles, hence the 10
        // s limit.
        assertTrue(host.waitUntil(this::connected, 10000));
        assertEquals("SN:" + glasses.sn, host.text("tv_home_device_name"));
        assertNull(host.find("btn_home_bind_device"));
        assertEquals(Arrays.asList("Connect glasses to Wi-Fi", "Files", "Face library", "Remote assistance",
                "About the glasses"), cards());
        // Once connected, Home hands the glasses the signed-in user's id as owner and wakes them;
        // both checks poll because this happens after the status changes.
        assertTrue(host.waitUntil(() -> userId.equals(glasses.getOwnerId()), 5000));
        assertTrue(host.waitUntil(() -> glasses.getWakeCount() > 0, 5000));

        glasses.stop();
        // Clearing the field keeps tearDown from stopping the glasses a second time.
        glasses = null;
        assertTrue(host.waitUntil(() -> !connected(), 10000));
        assertEquals("Searching for your glasses…", host.text("tv_home_device_name"));
        assertNotNull(host.find("btn_home_bind_device"));
        assertEquals(Arrays.asList("Connect glasses to Wi-Fi"), cards());
    }

    @Test
    public void secondGenerationGlassesHaveNoRemoteAssistance() throws Exception {
        startGlasses(HostApplication.PHONE_SERIAL, PAIRED_LATER, 2);
        openHome(host);

        assertTrue(host.waitUntil(this::connected, 10000));
        assertEquals(Arrays.asList("Connect glasses to Wi-Fi", "Files", "Face library", "About the glasses"), cards());
    }

    @Test
    public void glassesWithAnOldHttpVersionKeepFilesAndFacesClosed() throws Exception {
        startGlasses(HostApplication.PHONE_SERIAL, PAIRED_LATER, 2);
        glasses.httpVersion = 3;
        openHome(host);

        assertTrue(host.waitUntil(this::connected, 10000));
        // After the status reads Connected, Home gets a further second to run before the cards are
        // tapped.
        host.waitFor(1000);
        String tooOld = RuntimeEnvironment.getApplication().getString(R.string.common_warning_device_version_too_old);
        for (String card : new String[]{"Files", "Face library"}) {
            host.tap(card);
            // With httpVersion 3 the tap leaves Home on top and shows only the too-old warning
            // toast.
            assertTrue(host.top() instanceof HomeActivity);
            assertTrue(host.toasts().contains(tooOld));
        }
    }

    @Test
    public void anAnnouncementDeliveredAfterHomeClosesOpensNoConnection() throws Exception {
        startGlasses(HostApplication.PHONE_SERIAL, PAIRED_LATER, 1);
        openHome(host);
        assertTrue(host.waitUntil(this::connected, 10000));
        // Home is destroyed here, before the announcement is posted.
        host.closeAll();

        ConnectionMessage announced = new ConnectionMessage(glasses.host, glasses.getWsPort(),
                HostApplication.PHONE_SERIAL, PAIRED_LATER, glasses.sn, glasses.mac, glasses.otaVersion,
                glasses.deviceTypeId, 1, glasses.appInfo);
        // The broadcast is posted on EventBus directly, as if the UDP client had received it. With
        // no Home left to react, no WebSocket client handler may exist afterwards.
        EventBus.getDefault().post(new UDPClientEvent().setStatus(UDPClientEvent.ClientStatus.RECV_UDP_BROADCAST)
                .setUDPPackage(UDPPackage.obtainMessage(MessageType.CONNECTION, announced)));
        assertNull(WebSocketClientHandler.getDefault());
    }

    @Test
    public void glassesPairedWithAnotherPhoneAreIgnored() throws Exception {
        startGlasses("ANOTHER-PHONE", PAIRED_LATER, 1);
        openHome(host);

        // Success here is something that never happens, so the test waits a fixed 3 s instead of
        // polling.
        host.waitFor(3000);
        assertFalse(connected());
        assertEquals("Searching for your glasses…", host.text("tv_home_device_name"));
        assertNull(glasses.getOwnerId());
    }

    @Test
    public void glassesPairedBeforeThisPhonesPairingAreUnbound() throws Exception {
        // A pair timestamp of 1000 is earlier than this phone's own pairing, and the glasses are
        // expected to end up with no paired phone.
        startGlasses(HostApplication.PHONE_SERIAL, 1000L, 1);
        openHome(host);

        assertTrue(host.waitUntil(() -> glasses.getPairedPhone() == null, 10000));
        assertFalse(connected());
    }

    @Test
    public void theCardsOpenTheirScreens() throws Exception {
        startGlasses(HostApplication.PHONE_SERIAL, PAIRED_LATER, 1);
        openHome(host);
        assertTrue(host.waitUntil(this::connected, 10000));

        List<String> opened = new ArrayList<>();
        // cards() is read once, before any tap. Every screen that opens is closed with back, and
        // the location dialog is answered again.
        for (String card : cards()) {
            host.tap(card);
            if (!(host.top() instanceof HomeActivity)) {
                opened.add(host.top().getClass().getSimpleName());
                // The Wi-Fi card opens WifiSettingsActivity with wifiReconnect set, while the bind
                // popup further down sets wifiHotspot.
                if (host.top() instanceof WifiSettingsActivity) {
                    assertTrue(host.top().getIntent().getBooleanExtra("wifiReconnect", false));
                }
                host.waitFor(500);
                host.back();
                // Home asks again for location as it comes back.
                host.tap("OK");
            }
        }
        // The About card leaves Home on top, since its route /about/index only shows up in
        // LostRoutes. The settings entry then opens SettingsActivity.
        host.tap("img_home_settings_entry");
        host.waitFor(500);

        assertEquals(Arrays.asList("WifiSettingsActivity", "FileManagerActivity", "FaceListIndexActivity",
                "RAIndexActivity"), opened);
        List<String> paths = new ArrayList<>();
        for (Postcard postcard : LostRoutes.LOST) {
            paths.add(postcard.getPath());
        }
        assertEquals(Arrays.asList("/about/index"), paths);
        assertTrue(host.top() instanceof SettingsActivity);
        // The lost About postcard still carries the connection message under connection_msg.
        assertNotNull(LostRoutes.LOST.get(0).getExtras().getSerializable("connection_msg"));
    }

    @Test
    public void theButtonsOpenTheirPopupsAndBackAsksBeforeClosing() throws Exception {
        // No glasses are started here, so Home keeps showing the bind button.
        openHome(host);

        host.tap("btn_home_bind_device");
        assertNotNull(host.find("pop_positive_button"));
        host.tap("pop_positive_button");
        assertTrue(host.top() instanceof WifiSettingsActivity);
        assertTrue(host.top().getIntent().getBooleanExtra("wifiHotspot", false));
        host.back();
        host.tap("OK");

        host.tap("tv_home_get_help");
        assertNotNull(host.find("pop_message_button"));
        host.tap("pop_message_button");
        assertNull(host.find("pop_message_button"));

        // Back on Home first asks before closing. Answering OK finishes the last activity, so
        // top() becomes null.
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
        host.tap("OK");
        assertNull(host.top());
    }
}
