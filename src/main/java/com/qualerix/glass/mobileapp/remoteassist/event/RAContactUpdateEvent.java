/*
 * Empty marker event: posting it on the default EventBus makes RAContactFragment fetch its contact
 * list again.
 */
package com.qualerix.glass.mobileapp.remoteassist.event;

public class RAContactUpdateEvent {
}
