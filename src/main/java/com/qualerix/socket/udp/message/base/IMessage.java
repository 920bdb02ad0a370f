/*
 * Messages that produce their own payload bytes for UDPPackage.
 */
package com.qualerix.socket.udp.message.base;

import java.io.Serializable;

public interface IMessage extends Serializable {
    byte[] toData();
}
