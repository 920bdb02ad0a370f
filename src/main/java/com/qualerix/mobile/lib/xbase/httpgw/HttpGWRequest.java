package com.qualerix.mobile.lib.xbase.httpgw;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网关请求: the JSON body of a gateway call (its params, in the order added) and the
 * Authorization value every gateway call carries.
 */
public class HttpGWRequest {

    private final Map<String, Object> params;

    private HttpGWRequest(Map<String, Object> params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String toJson() {
        return JSONHelper.toJson(params);
    }

    /**
     * "key=APP_KEY;account=USER_ID;time=MILLIS;sign=SIGN": the sign is MD5Utils.sign over key,
     * account and time with the account token as the secret ("" when signed out).
     */
    public static String auth() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("key", AppCenter.Companion.getInfo().getAppKey());
        fields.put("account", RKAccountCenter.getInstance().getUserId());
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = MD5Utils.sign(fields, RKAccountCenter.getInstance().getUserToken());
        return "key=" + fields.get("key") + ";account=" + fields.get("account") + ";time=" + fields.get("time")
                + ";sign=" + sign;
    }

    public static class Builder {

        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public HttpGWRequest build() {
            return new HttpGWRequest(params);
        }
    }
}
