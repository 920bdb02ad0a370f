/*
 * Stands in for the glasses' Bluetooth (part of the glasses stand-in), a device, on the host's radio:
 * Robolectric's Bluetooth shadows (ShadowBluetoothAdapter, ShadowBluetoothLeScanner,
 * ShadowBluetoothDevice, ShadowBluetoothGatt) stand for the phone's. Their LE end: advertise() lets
 * the phone's LE scans find them under their name, and a GATT link to their address finds their
 * binder service: the write and notify characteristics with the client config descriptor (protocol
 * version 2), or, as an old device (version 1), only the old write characteristic. A version 2
 * request comes in packages [msgId, count, index] and up to 17 bytes of its JSON {topic, vendor,
 * data}; they answer on the notify characteristic in the same framing with {topic, vendor, sCode,
 * sMsg, data}: getSn (their serial), getWifiList (the networks they see), bind (binding data: they
 * take the network and bind themselves to account U, then tell "bind" sCode "0"). An old device
 * takes the binding data's JSON in 20-byte pieces. The radio hands each GATT callback to the phone
 * later, on the main looper, as a real one does from a thread of its own, and none once the phone
 * has closed that GATT. Over the device channel
 * they do the phone's Bluetooth intents (an "event" {appId, intent, slots}) and answer each with an
 * event {type Bluetooth, event: the intent, template: their Bluetooth state}. What they got stays
 * for tests to read.
 */
package glasses;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.mobile.binder.lib.bluetooth.BTPackageCenter;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlassesBluetooth {

    /** The binder service and its characteristics. */
    public static final UUID SERVICE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000010");
    public static final UUID WRITE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000011");
    public static final UUID NOTIFY_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000012");
    public static final UUID OLD_WRITE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000013");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String NAME_PREFIX = "Qualerix Glass ";
    private static final int HEADER_SIZE = 3;

    /** Their Bluetooth name (unset: the prefix and their serial) and address; an old device speaks
     * version 1. Read by advertise(). */
    public String name;
    public String address = "02:00:00:00:00:B1";
    public volatile boolean oldDevice;
    /** The Wi-Fi networks they see (ssid, bssid, level, frequency, capabilities). */
    public final List<JSONObject> networks = new CopyOnWriteArrayList<>();
    /** Each whole request the phone wrote, and the pieces an old device got. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<byte[]> oldPieces = new CopyOnWriteArrayList<>();
    /** Whether a phone's GATT link to them is up. */
    public volatile boolean linked;
    /** Their own adapter, as the phone switches it over the channel, and the device they connected. */
    public volatile boolean on = true;
    public volatile String deviceName;
    public volatile String deviceAddress;

    private final GlassesStandIn glasses;
    private Handler radio;

    GlassesBluetooth(GlassesStandIn glasses) {
        this.glasses = glasses;
        networks.add(network("Workshop", "0a:00:00:00:00:01", -48, 2437, "[WPA2-PSK-CCMP][ESS]"));
        networks.add(network("Office-5G", "0a:00:00:00:00:02", -67, 5180, "[WPA2-PSK-CCMP][ESS]"));
        glasses.channel.on("event", this::intent);
    }

    /**
     * Advertises once: a scan the phone runs or starts later finds them; a GATT link to their
     * address reaches them.
     */
    public void advertise() {
        radio = new Handler(Looper.getMainLooper());
        if (name == null) {
            name = NAME_PREFIX + glasses.sn;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::accept);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        ScanResult advertisement = new ScanResult(device, null, -52, SystemClock.elapsedRealtimeNanos());
        shadowScanner.addScanResult(advertisement);
        for (ScanCallback scan : shadowScanner.getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /** A phone opened a GATT link to them: they accept it. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        Link link = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(link);
        shadowGatt.addDiscoverableService(link.service);
        if (link.notify != null) {
            shadowGatt.allowCharacteristicNotification(link.notify);
        }
        radio.post(() -> shadowGatt.notifyConnection(address));
    }

    /**
     * Takes binding data {S, B, P, U...} as the QR code's is taken (GlassesBinding): joins network S
     * and binds themselves to account U. Whether they are bound.
     */
    private boolean takeBinderData(JSONObject data) {
        return data != null && glasses.binding.take(data.toJSONString()).contains("bound to account");
    }

    /** One GATT link: what the phone does reaches them, then (later) the phone hears of it. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify;
        final Map<Integer, byte[][]> joining = new HashMap<>();
        final ByteArrayOutputStream oldData = new ByteArrayOutputStream();
        volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone) {
            this.gatt = gatt;
            this.phone = phone;
            if (oldDevice) {
                notify = null;
                service.addCharacteristic(new BluetoothGattCharacteristic(OLD_WRITE_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            } else {
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                notify = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notify);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            linked = newState == BluetoothProfile.STATE_CONNECTED;
            deliver(() -> phone.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            deliver(() -> phone.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
            deliver(() -> phone.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] pkg = characteristic.getValue().clone();
            deliver(() -> phone.onCharacteristicWrite(gatt, characteristic, status));
            radio.post(() -> take(pkg));
        }

        /** Hands a callback to the phone later, as the radio does: none once the phone closed this GATT. */
        private void deliver(Runnable callback) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            radio.post(() -> {
                if (!shadowGatt.isClosed()) {
                    callback.run();
                }
            });
        }

        private void take(byte[] pkg) {
            if (notify == null) {
                oldPieces.add(pkg);
                oldData.write(pkg, 0, pkg.length);
                JSONObject data = whole(new String(oldData.toByteArray(), StandardCharsets.UTF_8));
                if (data != null) {
                    oldData.reset();
                    requests.add(data);
                    takeBinderData(data);
                }
                return;
            }
            int msgId = pkg[0] & 0xFF;
            byte[][] parts = joining.computeIfAbsent(msgId, id -> new byte[pkg[1] & 0xFF][]);
            parts[pkg[2] & 0xFF] = pkg;
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                if (part == null) {
                    return;
                }
                message.write(part, HEADER_SIZE, part.length - HEADER_SIZE);
            }
            joining.remove(msgId);
            JSONObject request = JSON.parseObject(new String(message.toByteArray(), StandardCharsets.UTF_8));
            requests.add(request);
            answer(msgId, request);
        }

        private void answer(int msgId, JSONObject request) {
            String topic = request.getString("topic");
            JSONObject answer = new JSONObject(true).fluentPut("topic", topic).fluentPut("vendor", request.getString("vendor"))
                    .fluentPut("sCode", "0").fluentPut("sMsg", "success");
            switch (topic) {
                case "getSn":
                    answer.put("data", glasses.sn);
                    break;
                case "getWifiList":
                    answer.put("data", networks);
                    break;
                case "bind":
                    if (!takeBinderData(request.getJSONObject("data"))) {
                        answer.fluentPut("sCode", "-1").put("sMsg", "bind failed");
                    }
                    break;
                default:
                    answer.fluentPut("sCode", "-2").put("sMsg", "unknown topic");
            }
            for (byte[] pkg : BTPackageCenter.subPackage(msgId, JSON.toJSONString(answer))) {
                deliver(() -> {
                    if (linked && notifying) {
                        notify.setValue(pkg);
                        phone.onCharacteristicChanged(gatt, notify, pkg);
                    }
                });
            }
        }
    }

    /** The JSON object the text is, or null while it is not whole yet. */
    private static JSONObject whole(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException notYet) {
            return null;
        }
    }

    /** The phone's Bluetooth intent over the channel: they do it and tell their Bluetooth state. */
    private void intent(JSONObject message, String text) throws MqttException {
        JSONObject request = JSON.parseObject(text);
        String intent = request.getString("intent");
        JSONObject slots = request.getJSONObject("slots");
        switch (intent) {
            case "bluetooth_broadcast":
                on = true;
                break;
            case "bluetooth_disconnect":
                on = false;
                deviceName = deviceAddress = null;
                break;
            case "connect_devices":
                if (on) {
                    deviceName = slots.getJSONObject("deviceName").getString("value");
                    deviceAddress = slots.getJSONObject("deviceAddress").getString("value");
                }
                break;
            case "disconnect_devices":
                deviceName = deviceAddress = null;
                break;
            default: // bluetooth_status, bluetooth_discovery: they tell their state
                break;
        }
        JSONObject state = new JSONObject(true).fluentPut("state", on ? "on" : "off")
                .fluentPut("deviceName", deviceName).fluentPut("deviceAddress", deviceAddress);
        glasses.channel.send("event", JSON.toJSONString(new JSONObject(true).fluentPut("type", "Bluetooth")
                .fluentPut("event", intent).fluentPut("template", JSON.toJSONString(state))));
    }

    private static JSONObject network(String ssid, String bssid, int level, int frequency, String capabilities) {
        return new JSONObject(true).fluentPut("ssid", ssid).fluentPut("bssid", bssid).fluentPut("level", level)
                .fluentPut("frequency", frequency).fluentPut("capabilities", capabilities);
    }
}
