/*
 * Sends Bluetooth commands to a remote device by publishing JSON intent payloads through the
 * ChannelCenter singleton. Each public method fills intentTemplate, or slotsTemplate for
 * connectDevices, with the fixed appId and an intent name, and wraps it in a ChannelPublishBean
 * with action "event". It then adapts the channel's no-argument publish result onto
 * IBluetoothDeviceCallback. Success is always reported as the string "true" and failure as code
 * "-1" with a user-facing message, so the callback reflects only the publish outcome ChannelCenter
 * reports. The class keeps no mutable state, and its methods need no particular call order.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IBluetoothDeviceCallback;

/**
 * 设备连接平台的帮助类
 */
public class BluetoothChannelHelper {

    /**
     * Inserted as %1$s into both templates, so every payload this class publishes carries the same
     * appId.
     */
    private static final String appId = "YOUR_BLUETOOTH_APP_ID";
    /**
     * %2$s is the intent name; for example, the intent bluetooth_status yields
     * {"appId":"…","intent":"bluetooth_status"}, with a space after the opening brace. Arguments
     * go in unescaped, so only the fixed intent names are passed through this template.
     */
    private static final String intentTemplate = "{ " +
            "\"appId\":\"%1$s\",\"intent\":\"%2$s\"}";
    /**
     * Extends the intent payload with a slots object holding deviceName and deviceAddress, each as
     * a {type, value} pair. %3$s and %4$s receive values already passed through escapeJson, so
     * caller text cannot break the JSON structure.
     */
    private static final String slotsTemplate = "{ " +
            "\"appId\":\"%1$s\",\"intent\":\"%2$s\"," +
            "\"slots\":{ " +
            "\"deviceName\":{\"type\":\"deviceName\",\"value\":\"%3$s\"}," +
            "\"deviceAddress\":{\"type\":\"deviceAddress\",\"value\":\"%4$s\"}" +
            "}}";

    /**
     * Package-private, so only classes in this package can create instances.
     */
    BluetoothChannelHelper() {
    }

    /**
     * Escapes a value for use inside a JSON string literal.
     */
    private static String escapeJson(String value) {
        // Sized to the input length as a starting capacity; escaped output can be longer and the
        // builder grows as needed. A null value throws at value.length(), which is why
        // connectDevices rejects empty or null input before calling this.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quote and backslash get a backslash prefix: a"b becomes a\"b, and a\b becomes a\\b.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append("\\u00").append(c < 0x10 ? "0" : "").append(Integer.toHexString(c));
            } else {
                // Everything from 0x20 upward, including non-ASCII characters, is copied
                // unchanged, which JSON allows inside strings.
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 通过Mqtt消息开启设备的蓝牙适配器
     *
     * @param deviceId 设备Id
     * @param callback 回调
     */
    public void openBluetooth(String deviceId, final IBluetoothDeviceCallback callback) {

        Logger.d("Start to open bluetooth for MQTT.");

        // Payload carries only the intent bluetooth_broadcast, with no slots.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(intentTemplate, appId, "bluetooth_broadcast"))
                .action("event")
                .build();

        // The publish result arrives asynchronously through this adapter. The callback is
        // dereferenced without a null check, so callers must always supply one.
        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send open bluetooth succeed.");
                // Success carries the literal string "true", not any data returned by the device.
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send open bluetooth failed.");
                callback.onFailed("-1", "打开蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 关闭设备的蓝牙连接
     */
    public void closeBluetooth(String deviceId, final IBluetoothDeviceCallback callback) {
        // Same flow as openBluetooth, but the intent is bluetooth_disconnect.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(intentTemplate, appId, "bluetooth_disconnect"))
                .action("event")
                .build();

        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 通过制定MAC地址，连接对应的蓝牙设备
     */
    public void connectDevices(String deviceId, String deviceName, String deviceAddress, final IBluetoothDeviceCallback callback) {
        // TextUtils.isEmpty covers both null and "". Either missing value fails synchronously with
        // "-1" and nothing is published. deviceId itself is not checked here.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceAddress)) {
            Logger.e("parameter can't be Null.");
            callback.onFailed("-1", "parameter info can't be Null");
            return;
        }

        // Name and address are escaped before formatting. For example, a name My "Pad" is embedded
        // as My \"Pad\", keeping the slots object valid JSON.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(slotsTemplate, appId, "connect_devices", escapeJson(deviceName), escapeJson(deviceAddress)))
                .action("event")
                .build();

        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 断开设备已连接的蓝牙设备
     */
    public void disconnectDevices(String deviceId, final IBluetoothDeviceCallback callback) {
        // Carries only the intent disconnect_devices; unlike connectDevices, no device name or
        // address is sent.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(intentTemplate, appId, "disconnect_devices"))
                .action("event")
                .build();

        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 查询设备的蓝牙状态，判断是否开启
     */
    public void queryBluetoothStatus(String deviceId, final IBluetoothDeviceCallback callback) {
        // Publishes the bluetooth_status intent. The callback below still receives only "true" on
        // a successful publish, not a status value.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(intentTemplate, appId, "bluetooth_status"))
                .action("event")
                .build();

        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * refresh Bluetooth devices
     */
    public void refreshBluetoothDevices(String deviceId, final IBluetoothDeviceCallback callback) {
        Logger.d("Start to refresh bluetooth devices to MQTT.");

        // Publishes the bluetooth_discovery intent, with the same success and failure mapping as
        // the other methods.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(intentTemplate, appId, "bluetooth_discovery"))
                .action("event")
                .build();

        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }
}
