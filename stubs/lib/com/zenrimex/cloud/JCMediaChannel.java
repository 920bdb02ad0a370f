/*
 * Stand-in for the RTC SDK's media channel (conferences) (com.zenrimex.cloud, not served): the app
 * creates and configures it but holds no conference, so it keeps its configuration values only.
 */
package com.zenrimex.cloud;

import java.util.HashMap;
import java.util.Map;

public class JCMediaChannel {

    private final Map<String, String> config = new HashMap<>();

    private JCMediaChannel() {
        config.put("config_capacity", "16");
    }

    public static JCMediaChannel create(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback callback) {
        return new JCMediaChannel();
    }

    public static void destroy() {
    }

    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public String getConfig(String key) {
        return config.get(key);
    }

    /** What changed in a channel's properties. */
    public static class PropChangeParam {
    }
}
