package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.json.JSONHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构建 kvMap 参数: key-value pairs built into one JSON object string, in the order added.
 */
public class KVMapParamsUtils {

    public static kvMapBuilder buildKvMap() {
        return new kvMapBuilder();
    }

    public static class kvMapBuilder {

        private final Map<String, Object> kvMap = new LinkedHashMap<>();

        /**
         * The value goes in as a JSON string, even when it holds JSON itself.
         */
        public kvMapBuilder addStringParams(String key, String value) {
            kvMap.put(key, value);
            return this;
        }

        /**
         * The value goes in as JSON (an object stays an object).
         */
        public kvMapBuilder addObjectParams(String key, Object value) {
            kvMap.put(key, value);
            return this;
        }

        public String build() {
            return JSONHelper.toJson(kvMap);
        }
    }
}
