package com.qualerix.mobile.lib.xbase.util;

import android.text.TextUtils;

import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

/**
 * Helpers for messages that came in on the device channel.
 */
public class ChannelMsgUtil {

    private ChannelMsgUtil() {
    }

    /**
     * True when the message was sent by the device selected now; an empty sender never is.
     */
    public static boolean isCurrentDeviceMsg(String from) {
        return !TextUtils.isEmpty(from) && from.equals(RKDeviceCenter.getInstance().getCurrentDeviceId());
    }
}
