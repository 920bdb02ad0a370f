/*
 * Stand-in for the aliyun log service (sls) Android SDK's LogGroup, which can't be had (not
 * served): the logs of one post under a topic and a source; LogGroupToJsonString gives the body
 * the log service takes ({"__topic__", "__source__", "__logs__": [{field: value}]}).
 */
package com.aliyun.sls.android.sdk.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogGroup {

    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("__topic__", topic);
        group.put("__source__", source);
        List<Map<String, String>> contents = new ArrayList<>();
        for (Log log : logs) {
            contents.add(log.GetContent());
        }
        group.put("__logs__", contents);
        return new Gson().toJson(group);
    }
}
