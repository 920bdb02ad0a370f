/*
 * Drives QualerixMobileSDK.binder against a GlassesStandIn's Bluetooth LE side on Robolectric's
 * Bluetooth shadows, and drives device.bluetooth() over the device channel. Before each test, a
 * counter gives the glasses a new serial and stale sticky binder-status events are removed. This
 * class and an Events subscriber are registered on EventBus, SDKDeviceManagerTest.signIn signs in
 * a new user with these glasses, and the phone's adapter is switched on. Afterwards the link is
 * released and the user signed out. Heard puts one string into answers for every callback, sticky
 * SDKBinderStatusEvents go to bindStatus and channel messages arrive in events.messages, so each
 * step waits for its own answer.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.glass.mobileapp.lib.entity.bean.DeviceBinderData;
import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bluetooth.BTStateManager;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKBluetoothDeviceCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetWifiListCallBack;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import cloud.CloudStandIn;
import glasses.GlassesBluetooth;
import glasses.GlassesStandIn;

/**
 * Bluetooth binding a caller of QualerixMobileSDK.binder does with glasses near the phone (their
 * stand-in's LE end on the host's Bluetooth shadows), and the glasses' own Bluetooth asked over the
 * device channel (device.bluetooth()), after init and sign-in, with the glasses bound to the account
 * and on the channel. Each test has glasses of its own (a new serial).
 */
@RunWith(RobolectricTestRunner.class)
public class SDKBinderManagerTest {

    /**
     * Shared by all tests in the class; gives each test a new user number and glasses serial, for
     * example "GLSBT4" for the fourth.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final SDKDeviceManagerTest.Events events = new SDKDeviceManagerTest.Events();
    /**
     * Binder status events that onBindStatus receives, read with next in the binding test.
     */
    private final BlockingQueue<SDKBinderStatusEvent> bindStatus = new LinkedBlockingQueue<>();
    private final GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
    private String userId;

    @Before
    public void signInWithTheGlassesNear() throws Exception {
        int user = USERS.incrementAndGet();
        // The serial is set before signIn is given these glasses.
        glasses.sn = "GLSBT" + user;
        EventBus.getDefault().register(events);
        // the bind status an earlier test left is not this test's
        EventBus.getDefault().removeStickyEvent(EventBinderStatus.class);
        EventBus.getDefault().removeStickyEvent(SDKBinderStatusEvent.class);
        // Registered only after the stale sticky events are removed, since a sticky subscriber is
        // handed the latest one as soon as it registers.
        EventBus.getDefault().register(this);
        // Returns once events.connected shows the phone on the channel, with the glasses bound to
        // the new user.
        userId = SDKDeviceManagerTest.signIn(CloudStandIn.shared(), glasses, "bluetooth-user-" + user, events.connected);
        switchBluetooth(true);
    }

    @After
    public void tearDown() throws Exception {
        // Releases the Bluetooth link before unregistering and signing out.
        QualerixMobileSDK.binder.releaseBT();
        EventBus.getDefault().unregister(this);
        SDKDeviceManagerTest.signOut(events, glasses);
    }

    @Test
    public void theBluetoothStatusFollowsTheAdapterAndAListenerHearsASwitch() throws Exception {
        assertTrue(QualerixMobileSDK.binder.getBTStatus());
        // From here on, every adapter switch reaches answers as "on true" or "on false".
        QualerixMobileSDK.binder.registerBTStateChangeListener(new Heard());

        switchBluetooth(false);
        assertEquals("on false", next(answers));
        assertFalse(QualerixMobileSDK.binder.getBTStatus());
    }

    @Test
    public void aScanFindsTheGlassesOnceAndNeedsBluetoothOn() throws Exception {
        glasses.bluetooth.advertise();
        QualerixMobileSDK.binder.startBTScan(GlassesBluetooth.NAME_PREFIX, new Heard());
        // The scan reports the advertising glasses by name and address.
        assertEquals("found " + glasses.bluetooth.name + " " + glasses.bluetooth.address, next(answers));
        glasses.bluetooth.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        // A second advertisement during the same scan gives no second answer, even after the
        // looper has run.
        assertNull(answers.poll());

        QualerixMobileSDK.binder.stopBTScan();
        switchBluetooth(false);
        QualerixMobileSDK.binder.startBTScan(GlassesBluetooth.NAME_PREFIX, new Heard());
        // With Bluetooth off, the scan fails at once with bt_not_open, which poll() finds without
        // waiting.
        assertEquals("bt_not_open", answers.poll());
    }

    @Test
    public void aLinkIsUpAfterTheHandshakeAndTheSerialIsKept() throws Exception {
        connect(glasses);
        // The handshake gives version 2 for these glasses; glasses marked oldDevice give 1.
        assertEquals(2, RKBinderManager.getInstance().getBTVersion());
        // The serial arrives after the connect answer, so the looper is run up to 100 times until
        // BTStateManager holds it.
        for (int i = 0; i < 100 && !glasses.sn.equals(BTStateManager.getInstance().getDeviceId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(glasses.sn, BTStateManager.getInstance().getDeviceId());

        // a second link replaces it: the closed one's callbacks do not come
        QualerixMobileSDK.binder.connectBT(glasses.bluetooth.address, new Heard());
        assertEquals("connected " + glasses.bluetooth.name, next(answers));
        // The glasses stay linked through the replacing connect.
        assertTrue(glasses.bluetooth.linked);

        // No glasses advertise at this address, so the connect fails with bt_connect_failed.
        QualerixMobileSDK.binder.connectBT("02:00:00:00:00:b1", new Heard());
        assertEquals("bt_connect_failed", next(answers));
    }

    @Test
    public void theGlassesListTheNetworksTheySee() throws Exception {
        connect(glasses);
        QualerixMobileSDK.binder.getDeviceWifiList(new Heard());
        // Each network is written as SSID, level and frequency, and the networks are joined by ",
        // ".
        assertEquals("Workshop -48 2437, Office-5G -67 5180", next(answers));
    }

    @Test
    public void bindingDataOverBluetoothBindsNewGlassesToTheAccount() throws Exception {
        // A second pair of glasses with a serial derived from the first and an address of its own,
        // so that both end up bound to the account.
        GlassesStandIn newGlasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
        newGlasses.sn = glasses.sn + "NEW";
        newGlasses.bluetooth.address = "02:00:00:00:00:B2";
        connect(newGlasses);

        QualerixMobileSDK.binder.sendBTBinderData(DeviceBinderData.newBuilder().wifiSsid("").build(), new Heard());
        // An empty SSID is refused at once with bind_data_illegal, before anything is sent.
        assertEquals("bind_data_illegal", answers.poll());
        QualerixMobileSDK.binder.sendBTBinderData(DeviceBinderData.newBuilder().wifiSsid("Workshop").wifiPwd("secret")
                .build(), new Heard());
        assertEquals("sent", next(answers));
        SDKBinderStatusEvent status = next(bindStatus);
        // After "sent", the sticky status event carries the new glasses' serial and code 0.
        assertEquals(newGlasses.sn + " 0", status.getDeviceId() + " " + status.getSCode());
        assertEquals("Workshop", newGlasses.binding.ssid);
        // Exactly one bind request reached the new glasses over Bluetooth.
        assertEquals(1, newGlasses.bluetooth.requests.stream().filter(request -> "bind".equals(request.getString("topic"))).count());

        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                answers.add(list.stream().map(SDKDevice::getDeviceId).collect(Collectors.joining(" ")));
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        // The account's device list then shows the first glasses followed by the new ones.
        assertEquals(glasses.sn + " " + newGlasses.sn, next(answers));
    }

    @Test
    public void anOldDeviceGetsTheBindingDataInTwentyBytePieces() throws Exception {
        // Set before connecting, so the handshake gives version 1.
        glasses.bluetooth.oldDevice = true;
        connect(glasses);
        assertEquals(1, RKBinderManager.getInstance().getBTVersion());

        QualerixMobileSDK.binder.sendBTBinderData(DeviceBinderData.newBuilder().wifiSsid("Workshop").wifiPwd("secret")
                .build(), new Heard());
        assertEquals("sent", next(answers));
        // The data went out in more than one piece, and no piece is longer than 20 bytes.
        assertTrue(glasses.bluetooth.oldPieces.size() > 1);
        assertTrue(glasses.bluetooth.oldPieces.stream().allMatch(piece -> piece.length <= 20));
        JSONObject data = glasses.bluetooth.requests.get(0);
        // The reassembled request carries the SSID under "S", the password under "P" and the
        // signed-in user's id under "U".
        assertEquals("Workshop secret " + userId, data.getString("S") + " " + data.getString("P") + " " + data.getString("U"));
    }

    @Test
    public void releasingTheLinkDropsIt() throws Exception {
        connect(glasses);
        assertTrue(glasses.bluetooth.linked);

        QualerixMobileSDK.binder.releaseBT();
        // releaseBT drops the link on the glasses' side.
        assertFalse(glasses.bluetooth.linked);
    }

    @Test
    public void theGlassesBluetoothIsAskedOverTheChannel() throws Exception {
        QualerixMobileSDK.device.bluetooth().openBluetooth(glasses.sn, new Heard());
        assertEquals("true", next(answers));
        // Opening the glasses' Bluetooth answers "true", and the glasses send a
        // bluetooth_broadcast event with state "on".
        assertEquals("on", bluetoothEvent("bluetooth_broadcast").getString("state"));

        QualerixMobileSDK.device.bluetooth().connectDevice(glasses.sn, "Headset", "00:11:22:33:44:55", new Heard());
        assertEquals("true", next(answers));
        // The device name comes back in the glasses' event, and the address is the one the glasses
        // kept.
        assertEquals("Headset 00:11:22:33:44:55", bluetoothEvent("connect_devices").getString("deviceName") + " "
                + glasses.bluetooth.deviceAddress);

        QualerixMobileSDK.device.bluetooth().connectDevice(glasses.sn, "", "00:11:22:33:44:55", new Heard());
        // An empty device name is refused at once with "-1", before anything reaches the channel.
        assertEquals("-1", answers.poll());
        ChannelCenter.getInstance().release();
        QualerixMobileSDK.device.bluetooth().connectDevice(glasses.sn, "Headset", "00:11:22:33:44:55", new Heard());
        // With the channel released, the same request answers "-1" on the looper, so next is
        // needed to read it.
        assertEquals("-1", next(answers));
    }

    /**
     * Sticky, so a status posted before this method is called still reaches bindStatus.
     */
    @Subscribe(sticky = true)
    public void onBindStatus(SDKBinderStatusEvent status) {
        bindStatus.add(status);
    }

    /** Links the phone to those glasses, advertising, over LE. */
    private void connect(GlassesStandIn near) throws InterruptedException {
        // Advertises first, so that the connect can find the glasses at that address.
        near.bluetooth.advertise();
        QualerixMobileSDK.binder.connectBT(near.bluetooth.address, new Heard());
        assertEquals("connected " + near.bluetooth.name, next(answers));
    }

    /** The template of the next Bluetooth event of the glasses that tells of that intent. */
    private JSONObject bluetoothEvent(String intent) throws InterruptedException {
        // Skips channel messages until an event topic with this intent arrives; every wait is one
        // call of next on events.messages.
        while (true) {
            SDKChannelMessage message = next(events.messages);
            JSONObject event = JSON.parseObject(message.getText());
            if ("event".equals(message.getTopic()) && intent.equals(event.getString("event"))) {
                assertEquals("Bluetooth", event.getString("type"));
                return JSON.parseObject(event.getString("template"));
            }
        }
    }

    /** The phone's Bluetooth switched, as the system tells the apps. */
    private static void switchBluetooth(boolean on) {
        // Sets the adapter's state and also sends the system's state-change broadcast, carrying
        // STATE_ON or STATE_OFF, for the code that listens for it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** Each callback's answer, as text. */
    private class Heard implements IBTStateChangeListener, IBTScanCallBack, IBTConnectCallBack, IBinderCallBack,
            SDKGetWifiListCallBack, SDKBluetoothDeviceCallback {
        @Override
        public void onBTStateChanged(boolean isOpen) {
            answers.add("on " + isOpen);
        }

        @Override
        public void onDeviceFound(BTDeviceBean device) {
            answers.add("found " + device.getName() + " " + device.getAddress());
        }

        @Override
        public void onScanFailed(BleException exception) {
            answers.add(exception.getMessage());
        }

        @Override
        public void onConnectSucceed(BTDeviceBean device) {
            answers.add("connected " + device.getName());
        }

        @Override
        public void onConnectFailed(BTDeviceBean device, BleException exception) {
            answers.add(exception.getMessage());
        }

        @Override
        public void onSendSucceed(BTDeviceBean device) {
            answers.add("sent");
        }

        @Override
        public void onSendFailed(BTDeviceBean device, BleException exception) {
            answers.add(exception.getMessage());
        }

        @Override
        public void onGetSuccess(BTDeviceBean device, List<WifiBean> list) {
            answers.add(list.stream().map(wifi -> wifi.getSsid() + " " + wifi.getLevel() + " " + wifi.getFrequency())
                    .collect(Collectors.joining(", ")));
        }

        @Override
        public void onGetFailed(BTDeviceBean device, BleException exception) {
            answers.add(exception.getMessage());
        }

        /**
         * These two write only the code, without the message.
         */
        @Override
        public void onSucceed(String responseCode) {
            answers.add(responseCode);
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }
}
