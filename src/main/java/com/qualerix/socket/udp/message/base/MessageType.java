/*
 * Route values for UDPPackage; each constant's ordinal is its route byte.
 */
package com.qualerix.socket.udp.message.base;

public enum MessageType {
    /**
     * Ordinal 0. Inserting or reordering constants changes what peers read.
     */
    CONNECTION //设备广播的连接信息
}
