/*
 * Supplies the pre-filled builders that every event record starts from. The base builder carries
 * phone, app, user and SDK fields, and the device builder adds device fields on top of it.
 */
package com.qualerix.mobile.sdk.ut;

import android.os.Build;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

final class UTRequestDataFactory {

    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;

    /**
     * Each call reads the clock and generates a new operation id, so every record gets its own id
     * and creation time. dataType is always CODE_TWO.
     */
    static UTRequestData.Builder createBaseBuilder() {
        return UTRequestData.builder()
                .osVersion(Build.VERSION.RELEASE)  // OS 版本
                .operationId(UUIDUtils.generateUUID()) // 操作ID
                .timestamp(System.currentTimeMillis()) // 操作时间戳,毫秒
                .imei(SystemUtils.getIMEI()) // 手机IMEI
                .appKey(QualerixMobileSDK.getAppKey()) // Appkey
                .userId(RKAccountCenter.getInstance().getUserId())  // QualerixID
                .sdkVersion("1.8.1") // SDK版本
                .packageName("com.qualerix.mobile.sdk") // SDK 包名
                .dataType(CODE_TWO); // 数据体类型
    }

    /**
     * Always starts from createBaseBuilder. An empty deviceId returns that base builder untouched,
     * with neither device id nor type id set.
     */
    static UTRequestData.Builder createDeviceBuilder(String deviceId) {
        UTRequestData.Builder builder = createBaseBuilder();
        if (TextUtils.isEmpty(deviceId)) {
            return builder;
        }
        builder.deviceId(deviceId); // 设备ID
        // Looks the id up in the local device center. For an unknown id, deviceTypeId stays unset
        // while deviceId is still filled.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);

        if (device != null) {
            String deviceTypeId = device.getDevice_type_id();
            // A known device with a missing type id reports "" rather than null.
            builder.deviceTypeId(TextUtils.isEmpty(deviceTypeId) ? "" : deviceTypeId); // 设备TypeId
        }
        return builder;
    }
}
