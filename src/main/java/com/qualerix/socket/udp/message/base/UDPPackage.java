/*
 * Frames an IMessage for one datagram and unframes it again. parse writes the route byte, a
 * four-byte big-endian payload length and the payload from toData. decodeMessage reverses this and
 * picks the message class from the route byte. A 10-byte payload on route 0 gives 15 bytes: 0x00,
 * then 00 00 00 0A, then the data.
 */
package com.qualerix.socket.udp.message.base;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.udp.message.ConnectionMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * udp package: route (1 byte) + data length (4 bytes, big endian) + message data
 */
public class UDPPackage {
    public static final int ROUTE_LEN = 1;
    public static final int LEN_LEN = 4;

    private byte mRoute;
    private IMessage mMessage;

    public UDPPackage(byte route, IMessage message) {
        this.mRoute = route;
        this.mMessage = message;
    }

    public static UDPPackage obtainMessage(MessageType t, IMessage message) {
        // The route byte is the enum ordinal, so the wire value follows the declaration order in
        // MessageType.
        return new UDPPackage((byte) t.ordinal(), message);
    }

    public static UDPPackage decodeMessage(byte[] input) {
        // Five bytes is the smallest frame: one route byte plus four length bytes.
        if (input == null || input.length < ROUTE_LEN + LEN_LEN) {
            return null;
        }
        // A wrapped ByteBuffer starts big-endian, matching the order parse writes.
        ByteBuffer buffer = ByteBuffer.wrap(input);
        byte route = buffer.get();
        int len = buffer.getInt();
        // The length read from the header bounds the copy, so bytes after the payload are ignored.
        // This matters because the receive buffer can be larger than the frame and can hold
        // leftovers from earlier datagrams.
        if (len < 0 || len > buffer.remaining()) {
            return null;
        }
        byte[] data = new byte[len];
        buffer.get(data, 0, len);
        IMessage message = null;
        MessageType type = null;
        // CONNECTION is the only route decoded; any other route byte falls through to the null
        // return.
        if (route == MessageType.CONNECTION.ordinal()){
            Logger.d("zzk" + new String(data, Charset.forName("utf-8")));
            message = new ConnectionMessage(data);
            type = MessageType.CONNECTION;
        }
        if (message == null) {
            return null;
        }
        return obtainMessage(type, message);
    }

    public byte[] parse() {
        byte[] data = mMessage.toData();
        ByteBuffer buffer = ByteBuffer.allocate(ROUTE_LEN + LEN_LEN + data.length);
        // Big-endian is already ByteBuffer's default; setting it here makes the order the header
        // needs explicit.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(mRoute);
        buffer.putInt(data.length);
        buffer.put(data);
        return buffer.array();
    }

    public byte getRoute() {
        return mRoute;
    }

    public void setRoute(byte route) {
        this.mRoute = route;
    }

    public IMessage getMessage() {
        return mMessage;
    }

    public void setMessage(IMessage message) {
        this.mMessage = message;
    }

    @Override
    public String toString() {
        return "UDPPackage{" + "mRoute=" + mRoute + ", mMessage=" + mMessage + '}';
    }
}
