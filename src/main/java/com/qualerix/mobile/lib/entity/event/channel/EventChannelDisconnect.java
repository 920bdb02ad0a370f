package com.qualerix.mobile.lib.entity.event.channel;

/**
 * The device channel disconnected. Marker event with no data; its type alone is the signal.
 */
public class EventChannelDisconnect {
}
