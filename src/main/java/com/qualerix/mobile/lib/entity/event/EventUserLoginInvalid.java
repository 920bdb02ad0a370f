package com.qualerix.mobile.lib.entity.event;

/**
 * The session was found invalid; the user has to log in again. Marker event with no data; its type alone is the signal.
 */
public class EventUserLoginInvalid {
}
