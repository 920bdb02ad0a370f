/*
 * Builds the JSON body for cloud service calls. Builder collects the top-level fields and business
 * params in insertion order; build adds the businessParams entry only when it is non-empty and
 * wraps the builder's own map without copying it. sign then adds an MD5 signature over the
 * commonParams entry, so addCommonParams must run on the builder before build for the signature to
 * cover anything. setDeviceId and setDeviceType must come before addCommonParams if their values
 * should appear in the common params.
 */
package com.qualerix.mobile.lib.xbase.cloudservices;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云服务请求体: {"domain", "intent", "skillId", "version", "deviceId", "deviceTypeId",
 * "businessParams": {...}, "commonParams": {...}, "sign"} (fields not set are left out).
 * The common params name the app, the account and the device (the current one unless set); the
 * sign is MD5Utils.sign over the common params with the account token as the secret.
 */
public class CloudRequestHelper {

    /**
     * The same map the builder filled, not a copy, so builder calls made after build still change
     * this request.
     */
    private final Map<String, Object> request;

    private CloudRequestHelper(Map<String, Object> request) {
        this.request = request;
    }

    /**
     * Without addCommonParams this signs an empty map. Calling it again replaces sign but keeps
     * the old timestamp, because the common params are not rebuilt.
     */
    public CloudRequestHelper sign() {
        @SuppressWarnings("unchecked")
        Map<String, String> commonParams = (Map<String, String>) request.get("commonParams");
        request.put("sign", MD5Utils.sign(commonParams == null ? new HashMap<String, String>() : commonParams,
                RKAccountCenter.getInstance().getUserToken()));
        return this;
    }

    public String toJsonStr() {
        return JSONHelper.toJson(request);
    }

    @Override
    public String toString() {
        return toJsonStr();
    }

    public static class Builder {

        /**
         * LinkedHashMap keeps the JSON keys in the order the setters were called.
         */
        private final Map<String, Object> request = new LinkedHashMap<>();
        private final Map<String, Object> businessParams = new LinkedHashMap<>();

        public Builder setDomain(String domain) {
            request.put("domain", domain);
            return this;
        }

        public Builder setIntent(String intent) {
            request.put("intent", intent);
            return this;
        }

        public Builder setSkillId(String skillId) {
            request.put("skillId", skillId);
            return this;
        }

        public Builder setVersion(String version) {
            request.put("version", version);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            request.put("deviceId", deviceId);
            return this;
        }

        public Builder setDeviceType(String deviceTypeId) {
            request.put("deviceTypeId", deviceTypeId);
            return this;
        }

        /**
         * Replaces the business params added so far; null leaves none.
         */
        public Builder setBusinessParams(Map<String, Object> params) {
            // Cleared first so the new params replace earlier ones instead of merging with them.
            businessParams.clear();
            if (params != null) {
                businessParams.putAll(params);
            }
            return this;
        }

        public Builder addBusinessParam(String key, Object value) {
            businessParams.put(key, value);
            return this;
        }

        /**
         * Device id and type come from fields set earlier on this builder, else from the current
         * device, else empty strings. For example, setDeviceId("d1") followed by this call uses
         * d1, while the type still comes from the current device. A key that was set to null stays
         * null. Each call takes a new timestamp and replaces the whole entry.
         */
        public Builder addCommonParams() {
            Map<String, String> commonParams = new LinkedHashMap<>();
            commonParams.put("appKey", AppCenter.Companion.getInfo().getAppKey());
            commonParams.put("userId", RKAccountCenter.getInstance().getUserId());
            RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
            commonParams.put("deviceId", request.containsKey("deviceId") ? (String) request.get("deviceId")
                    : device == null ? "" : device.getId());
            commonParams.put("deviceTypeId", request.containsKey("deviceTypeId") ? (String) request.get("deviceTypeId")
                    : device == null ? "" : device.getDevice_type_id());
            // Milliseconds since the epoch, as a decimal string.
            commonParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
            request.put("commonParams", commonParams);
            return this;
        }

        /**
         * The media middleware takes the same common params.
         */
        public Builder addMediaWareCommonParams() {
            return addCommonParams();
        }

        /**
         * Same common params as addCommonParams.
         */
        public Builder addMediaMiddleParams() {
            return addCommonParams();
        }

        public CloudRequestHelper build() {
            // An empty map is left out, so the body has no businessParams key at all.
            if (!businessParams.isEmpty()) {
                request.put("businessParams", businessParams);
            }
            return new CloudRequestHelper(request);
        }
    }
}
