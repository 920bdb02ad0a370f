package com.qualerix.mobile.lib.xbase.ut.bean;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 打点上报: the usage events of one upload, sent as JSON {"qualerixId", "utData": [...]} to the
 * usage collector (the env's UT server). qualerixId names the device the events are about, when
 * they are about one; the callback, if any, hears the collector's answer.
 */
public class UTRequest {

    private String qualerixId;
    private final List<UTRequestData> utData = new ArrayList<>();

    private transient HttpCallback callback;

    private UTRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final UTRequest request = new UTRequest();

        public Builder qualerixId(String qualerixId) {
            request.qualerixId = qualerixId;
            return this;
        }

        public Builder addUTData(UTRequestData data) {
            request.utData.add(data);
            return this;
        }

        public Builder callback(HttpCallback callback) {
            request.callback = callback;
            return this;
        }

        public void upload() {
            HttpRequest.post()
                    .url(RKEnvManager.app().getUtServerUrl())
                    .jsonStr(JSONHelper.toJson(request))
                    .build()
                    .enqueue(String.class, request.callback);
        }
    }
}
