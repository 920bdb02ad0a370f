package com.qualerix.mobile.lib.base.util;

import android.net.Uri;

public class UrlUtils {

    /**
     * The last path segment of the URL, without its query, or "" when it has none.
     */
    public static String getFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
