/*
 * Frames and parses the byte stream between the two Bluetooth ends. Outgoing messages go out
 * either as the raw BTPackage encoding (sendModel) or with a prefixed 0xDF byte and big-endian
 * length (sendBytes). Incoming data is read by recvBTData, which takes a 5-byte header, reads on
 * until the length in that header is reached, and hands the whole frame to BTPackage.decode.
 */
package com.qualerix.socket.bluetooth.connection.io;

import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.message.BTPackage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bluetooth sending and receiving data util class
 */

public class BtSendRecv {
    /**
     * Marker byte written first by sendBytes; the receive path does not compare it.
     */
    private static final int  BT_DATA_CHECKCODE = 0xDF;
    /**
     * Header size: one marker byte plus a 4-byte length.
     */
    private static final int BT_RECV_DATA_OFFSET = 5;
    /**
     * Upper bound of 5 MiB on a frame length that recvBTData will buffer.
     */
    private static final int DATA_MAX_SIZE = 1024 *1024 * 5;
    // BT 发送数据的数据结构
    //  ---------------------------------
    //  |   0xDF  |    int  |    data      |
    //  |  校验码 |  数据长度（n） |   数据本身
    //  ---------------------------------
    //        Byte     Int          n Byte

    public static byte getBTType(byte[] btdata) {
        // Returns -1 for null or empty input, else the first byte unchanged.
        if (btdata == null || btdata.length == 0) {
            return (byte) -1;
        }

        return btdata[0];
    }

    public static int getBTDataLen(byte[] btdata) {
        if (btdata == null || btdata.length < BT_RECV_DATA_OFFSET) {
            return 0;
        }
        // Big-endian int from bytes 1 to 4, for example 00 00 01 00 gives 256; a zero or negative
        // value returns 0.
        int len = btdata[1] << 24  | (btdata[2] & 0xFF) << 16 | (btdata[3] & 0xFF) << 8 | (btdata[4] & 0xFF);
        return len > 0 ? len : 0;
    }

    public static void sendBytes(byte[] data, OutputStream writer) throws IOException {
        int dataLength = data.length;
        // For example, 3 data bytes produce an 8-byte write: marker, length 3, then the data.
        ByteBuffer buffer = ByteBuffer.allocate(dataLength + BT_RECV_DATA_OFFSET);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) BT_DATA_CHECKCODE);
        buffer.putInt(dataLength);
        buffer.put(data);
        writer.write(buffer.array());
        writer.flush();
        Log.d(BTConstants.TAG, "sendMessage: " + "Message sent.  length=" + dataLength);
    }

    public static boolean sendModel(BTPackage message, OutputStream writer) throws IOException{
        if (message == null) {
            return false;
        }
        // The encoding is written as-is with no header added here; recvBTData on the other end
        // reads its first five bytes as the header.
        writer.write(message.encode());
        writer.flush();
        return true;
    }

    /**
     * Null or empty data returns null without calling decode.
     */
    public static BTPackage loadModel(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BTPackage.decode(data);
    }

    /**
     * I/O errors from the read propagate; a rejected length gives null.
     */
    public static BTPackage loadModel(InputStream reader) throws IOException {
        byte[] data = recvBTData(reader);
        return loadModel(data);
    }


    /**
     * Returns null for a null stream, or a length above DATA_MAX_SIZE or below the header size.
     * A stream that ends before the whole message is read throws EOFException.
     */
    public static byte[] recvBTData(InputStream reader) throws IOException{
        if (reader == null) {
            return null;
        }
        // The 5-byte header is read first; further chunks are read until dataLen bytes are
        // buffered.
        byte[] data = new byte[1024 * 4];
        int size = 0;
        // read may return fewer bytes than asked, so this loops until all five header bytes are
        // in.
        while (size < BT_RECV_DATA_OFFSET) {
            int n = reader.read(data, size, BT_RECV_DATA_OFFSET - size);
            if (n < 0) {
                throw new EOFException();
            }
            size += n;
        }
        try {
            int dataLen = getBTDataLen(data);
            // The length field counts the whole frame, header included, because the buffer below
            // is allocated at dataLen and begins with the header. For example, a length of 20
            // reads 15 more bytes; below 5 or above 5 MiB returns null with the body left unread.
            if (dataLen > DATA_MAX_SIZE || dataLen < size) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(dataLen);
            buffer.put(data, 0, size);
            int readedSize = size;
            while (readedSize < dataLen) {
                byte[] tmpData = new byte[1024 * 4];
                // Math.min keeps the read from going past dataLen.
                int tmpsize = reader.read(tmpData, 0, Math.min(tmpData.length, dataLen - readedSize));
                if (tmpsize < 0) {
                    throw new EOFException();
                }
                buffer.put(tmpData, 0, tmpsize);
                readedSize += tmpsize;
            }
            return buffer.array();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
