package com.qualerix.mobile.lib.xbase.account.event;

import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;

/**
 * One queued token refresh request: the refresh token to use and the callback waiting for it.
 * TokenRefreshManager posts it on the EventBus to start the refresh.
 */
public class EventRefreshNode {

    private final String refreshToken;
    private final IRefreshTokenCallback callback;

    public EventRefreshNode(String refreshToken, IRefreshTokenCallback callback) {
        this.refreshToken = refreshToken;
        this.callback = callback;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public IRefreshTokenCallback getCallback() {
        return callback;
    }
}
