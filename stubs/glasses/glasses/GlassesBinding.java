/*
 * Part of the glasses stand-in: what the glasses do with the binding data the phone hands them,
 * here read from the QR code the phone shows (their camera: a picture of the phone's screen,
 * decoded by zxing core). A Wi-Fi code ({"TYPE":"WIFI", S, B, P, U, uniqueId,
 * timestamp, wifiReconnect}) gives them the network to join; a first bind's code also pairs them
 * with the phone of that serial and binds them to the user's account in the cloud (its stand-in).
 * The reader is zxing's multi-code QR reader: it weighs every trio of finder patterns, so a
 * stretch of data that looks like one at the screen's few pixels a module does not hide the code.
 */
package glasses;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import cloud.CloudStandIn;

public class GlassesBinding {

    private final GlassesStandIn glasses;

    /** The network the glasses were given: name, access point (may be empty) and password. */
    public volatile String ssid;
    public volatile String bssid;
    public volatile String password;

    GlassesBinding(GlassesStandIn glasses) {
        this.glasses = glasses;
    }

    /**
     * Looks for a QR code in a picture (ARGB pixels, row by row) and takes the binding data it
     * holds; says what it read and did, or "no code".
     */
    public String scan(int[] pixels, int width, int height) {
        String text;
        try {
            text = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))[0].getText();
        } catch (ReaderException e) {
            return "no code";
        }
        return "read: " + text + "\n" + take(text);
    }

    /**
     * The glasses' handling of binding data, however it came: a Wi-Fi code gives the network;
     * unless it only reconnects, a phone serial pairs the glasses with that phone at the code's
     * time (announced from then on, no owner until the phone binds one) and a user id binds them
     * to that account in the cloud, in place of an earlier binding. Says what it did.
     */
    public String take(String data) {
        JSONObject code;
        try {
            code = JSON.parseObject(data);
        } catch (RuntimeException e) {
            code = null;
        }
        if (code == null || !"WIFI".equals(code.getString("TYPE"))) {
            return "not a Wi-Fi code: nothing done";
        }
        ssid = code.getString("S");
        bssid = code.getString("B");
        password = code.getString("P");
        StringBuilder did = new StringBuilder("joins Wi-Fi ").append(ssid).append(" (BSSID ")
                .append(bssid).append(", password ").append(password).append(')');
        if (code.getBooleanValue("wifiReconnect")) {
            return did.toString();
        }
        String phone = code.getString("uniqueId");
        if (phone != null && !phone.isEmpty()) {
            glasses.pairTimestamp = code.getLongValue("timestamp");
            glasses.ownerId = null;
            glasses.uniqueId = phone;
            did.append("\npaired with ").append(phone).append(" at ").append(glasses.pairTimestamp);
        }
        String userId = code.getString("U");
        if (userId != null && !userId.isEmpty()) {
            try {
                bindInCloud(userId);
                did.append("\nbound to account ").append(userId);
            } catch (Exception e) {
                did.append("\nno cloud: ").append(e);
            }
        }
        return did.toString();
    }

    private void bindInCloud(String userId) throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        for (List<Map<String, Object>> devices : cloud.app.devices.values()) {
            devices.removeIf(device -> glasses.sn.equals(device.get("id")));
        }
        cloud.app.bindDevice(userId, CloudStandIn.object("id", glasses.sn, "sn", glasses.sn,
                "device_type_id", glasses.deviceTypeId, "mac", glasses.mac, "lan_ip", glasses.host,
                "ota", glasses.otaVersion, "ssid", ssid, "master", userId));
    }
}
