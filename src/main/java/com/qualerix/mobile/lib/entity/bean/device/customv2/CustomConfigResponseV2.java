package com.qualerix.mobile.lib.entity.bean.device.customv2;

/**
 * Reply of the user custom config query; values is null when the device has none yet.
 */
public class CustomConfigResponseV2 extends CustomConfigBaseResponseV2 {

    private CustomConfigV2 values;

    public CustomConfigV2 getValues() {
        return values;
    }
}
