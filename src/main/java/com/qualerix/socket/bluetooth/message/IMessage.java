/*
 * Marker for message bodies a BTPackage carries; it adds only Serializable.
 */
package com.qualerix.socket.bluetooth.message;

import java.io.Serializable;

public interface IMessage extends Serializable {
}
