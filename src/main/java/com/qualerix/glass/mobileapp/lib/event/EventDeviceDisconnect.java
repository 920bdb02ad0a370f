/*
 * Class with no state; only its type carries any meaning.
 */
package com.qualerix.glass.mobileapp.lib.event;

public class EventDeviceDisconnect {
}
