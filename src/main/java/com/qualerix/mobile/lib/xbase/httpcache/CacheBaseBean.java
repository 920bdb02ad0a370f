package com.qualerix.mobile.lib.xbase.httpcache;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * 缓存标记: given as a request's tag, it says whether the answer may be cached, of which type,
 * and under which request params (the cache key).
 */
public class CacheBaseBean extends BaseBean {

    private boolean isCache;
    private String type;
    private String params;

    public boolean isCache() {
        return isCache;
    }

    public String getType() {
        return type;
    }

    public String getParams() {
        return params;
    }

    public String toJsonStr() {
        return toJson();
    }

    public static class Builder {

        private final CacheBaseBean bean = new CacheBaseBean();

        public Builder isCache(boolean isCache) {
            bean.isCache = isCache;
            return this;
        }

        public Builder type(String type) {
            bean.type = type;
            return this;
        }

        public Builder params(String params) {
            bean.params = params;
            return this;
        }

        public CacheBaseBean build() {
            return bean;
        }
    }
}
