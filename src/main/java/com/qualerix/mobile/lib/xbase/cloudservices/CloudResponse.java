package com.qualerix.mobile.lib.xbase.cloudservices;

import com.google.gson.JsonElement;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * 云服务应答: {"code", "message", "data"}; code "SUCCESS" (any case) when data holds the answer.
 */
public class CloudResponse extends BaseBean {

    private String code;
    private String message;
    private JsonElement data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
