/*
 * Stand-in for the aliyun log service (sls) Android SDK's Log, which can't be had (not served):
 * one log entry, its fields in the order put.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }

    public Map<String, String> GetContent() {
        return content;
    }
}
