package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCData;

import com.zenrimex.cloud.JCMessageChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept for the signed-in RTC user; cleared when that user logs out.
 */
public class JCMessageData {

    public static final List<JCMessageChannelItem> messages = new ArrayList<>();

    public static void clear() {
        messages.clear();
    }
}
