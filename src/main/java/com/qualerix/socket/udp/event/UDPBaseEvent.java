/*
 * Holds the decoded UDPPackage shared by client and server events; subclasses add a status.
 */
package com.qualerix.socket.udp.event;

import com.qualerix.socket.udp.message.base.UDPPackage;

public class UDPBaseEvent {

    private UDPPackage mUDPPackage;

    public UDPPackage getUDPPackage() {
        return mUDPPackage;
    }

    /**
     * Returns this, so a call can follow setStatus in one chained expression.
     */
    public UDPBaseEvent setUDPPackage(UDPPackage UDPPackage) {
        this.mUDPPackage = UDPPackage;
        return this;
    }

    @Override
    public String toString() {
        return "UDPBaseEvent{" + "mUDPPackage=" + mUDPPackage + '}';
    }

}
