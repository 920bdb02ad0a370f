/*
 * Event for the announcing side, reporting UDP_BROADCASTING when sending starts and UDP_DISCONNECT
 * when the socket thread closes.
 */
package com.qualerix.socket.udp.event;

public class UDPServerEvent extends UDPBaseEvent {

    public enum ServerStatus {
        UNKNOW, UDP_BROADCASTING, UDP_DISCONNECT;
    }

    /**
     * Stays UNKNOW until setStatus is called.
     */
    private ServerStatus mStatus = ServerStatus.UNKNOW;

    public ServerStatus getStatus() {
        return mStatus;
    }

    public UDPServerEvent setStatus(ServerStatus status) {
        this.mStatus = status;
        return this;
    }

    @Override
    public String toString() {
        return "UDPServerEvent{" + "mStatus=" + mStatus + '}';
    }
}
