package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper;

import android.content.Context;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.qualerix.glass.mobileapp.QualerixApplication;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;

import java.util.Locale;

/**
 * The manager's current call, and what the call screen shows of it.
 */
public class JCCallUtils {

    /** The active call of RASDKManager's calls (a call is active from its start), or null. */
    public static JCCallItem getActiveCall() {
        JCCall call = RASDKManager.getInstance().call;
        if (call == null) {
            return null;
        }
        for (JCCallItem item : call.getCallItems()) {
            if (item.getActive()) {
                return item;
            }
        }
        return null;
    }

    /** The other end and the call's state; while talking, mm:ss since it was answered. */
    public static String genCallInfo(JCCallItem item) {
        Context context = QualerixApplication.getInstance();
        if (item.getState() != JCCallItem.STATE_TALKING) {
            return context.getString(R.string.ra_call_info_calling, item.getDisplayName());
        }
        long seconds = Math.max(0, System.currentTimeMillis() - item.getTalkingBeginTime()) / 1000;
        return context.getString(R.string.ra_call_info_talking, item.getDisplayName(),
                String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** The picture of the network state the call reports. */
    public static int getNetStatusRes(JCCallItem item) {
        return item.getNetStatus() == JCCallItem.NET_STATUS_GOOD
                ? R.drawable.ra_net_status_good : R.drawable.ra_net_status_none;
    }
}
