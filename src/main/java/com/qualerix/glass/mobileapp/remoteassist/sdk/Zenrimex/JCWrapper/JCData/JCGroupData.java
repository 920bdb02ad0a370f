package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCData;

import com.zenrimex.cloud.JCGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups kept for the signed-in RTC user; cleared when that user logs out.
 */
public class JCGroupData {

    public static final List<JCGroupItem> groups = new ArrayList<>();

    public static void clear() {
        groups.clear();
    }
}
