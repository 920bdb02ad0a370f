/*
 * Stand-in for the aliyun log service (sls) Android SDK's PostLogResult, which can't be had (not
 * served): the answer to a post, its HTTP status and the service's request id.
 */
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {

    private final int statusCode;
    private final String requestId;

    public PostLogResult(int statusCode, String requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "PostLogResult{" + statusCode + ", " + requestId + "}";
    }
}
