/*
 * Event for the listening side, carrying RECV_UDP_BROADCAST with a decoded package or
 * UDP_DISCONNECT when the socket thread closes.
 */
package com.qualerix.socket.udp.event;

public class UDPClientEvent extends UDPBaseEvent {

    public enum ClientStatus {
        UNKNOW, RECV_UDP_BROADCAST, UDP_DISCONNECT;
    }

    /**
     * Stays UNKNOW until setStatus is called.
     */
    private ClientStatus mStatus = ClientStatus.UNKNOW;

    public ClientStatus getStatus() {
        return mStatus;
    }

    public UDPClientEvent setStatus(ClientStatus status) {
        this.mStatus = status;
        return this;
    }

    @Override
    public String toString() {
        return "UDPClientEvent{" + "mStatus=" + mStatus + '}';
    }
}
