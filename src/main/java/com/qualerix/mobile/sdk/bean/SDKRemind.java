package com.qualerix.mobile.sdk.bean;

/**
 * A reminder as the SDK hands it out.
 */
public class SDKRemind extends SDKAlarmContent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends SDKAlarmContent.Builder<SDKRemind, Builder> {

        Builder() {
            super(new SDKRemind());
        }
    }
}
