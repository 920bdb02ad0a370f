/*
 * Computes CRC-32 checksums of a byte array, or of everything left in an input stream, using
 * java.util.zip.CRC32.
 */
package com.qualerix.glass.mobileapp.faceid.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC32Utils {
    private static final int BUFFER_SIZE = 512;

    public static long encode(byte[] content) {
        CRC32 crc = new CRC32();
        crc.update(content);
        return crc.getValue();
    }

    public static long encode(InputStream is) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int len = is.read(buf, 0, buf.length);
        CRC32 crc = new CRC32();
        // Reads in 512-byte chunks until read returns -1, and leaves the stream open for the
        // caller to close.
        while (len > -1) {
            crc.update(buf, 0, len);
            len = is.read(buf, 0, buf.length);
        }
        return crc.getValue();
    }

}
