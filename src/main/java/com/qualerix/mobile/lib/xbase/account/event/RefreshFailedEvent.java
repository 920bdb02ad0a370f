package com.qualerix.mobile.lib.xbase.account.event;

/**
 * Posted when a token refresh has failed.
 */
public class RefreshFailedEvent {
}
