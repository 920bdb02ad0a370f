package com.qualerix.mobile.lib.entity.event.account;

/**
 * The cached user info changed. Marker event with no data; its type alone is the signal.
 */
public class EventUserInfoChange {
}
