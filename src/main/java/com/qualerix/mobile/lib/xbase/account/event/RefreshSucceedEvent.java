package com.qualerix.mobile.lib.xbase.account.event;

/**
 * Posted when a token refresh has succeeded.
 */
public class RefreshSucceedEvent {
}
