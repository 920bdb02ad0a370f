/*
 * Converts density-independent sizes to pixels for the call screen by delegating to SizeUtils.
 */
package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.tools;

import android.content.Context;

import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * Sizes for the call screen.
 */
public class Utils {

    public static int dip2px(Context context, int dp) {
        return SizeUtils.dp2px(dp);
    }
}
