/*
 * Stand-in for the aliyun log service (sls) Android SDK's LogException, which can't be had (not
 * served): a failed post, with the service's error code and message.
 */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorCode;

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "LogException{" + errorCode + ": " + getMessage() + "}";
    }
}
