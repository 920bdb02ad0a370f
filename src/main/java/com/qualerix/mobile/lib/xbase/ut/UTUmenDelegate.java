package com.qualerix.mobile.lib.xbase.ut;

import android.content.Context;

import java.util.Map;

/**
 * 友盟统计代理: the app hands RKUTCenter its analytics (initialize, the page and lifecycle hooks,
 * and the named events with their string fields; params may be null).
 */
public interface UTUmenDelegate {

    void initialize();

    void onResume(Context context);

    void onPause(Context context);

    void onPageStart(String page);

    void onPageEnd(String page);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, Map<String, String> params);
}
