/*
 * Abstract base for responses that carry one status object, which Gson fills from either the
 * "status" key or the "status_" key.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.resp;

import com.google.gson.annotations.SerializedName;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

public abstract class BaseResp {
    @SerializedName(value = "status", alternate = {"status_"})
    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }

    /**
     * Returns this typed as BaseResp, so a subclass setter chained after it needs a cast.
     */
    public BaseResp setStatus(StatusBean status) {
        this.status = status;
        return this;
    }
}
