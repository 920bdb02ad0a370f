package com.qualerix.mobile.binder.lib.bluetooth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cuts a message into the packages one Bluetooth write carries (20 bytes) and joins the packages
 * of an answer. Protocol version 2: each package is [msgId, package count, package index] and up to
 * 17 bytes of the UTF-8 message, so a message has at most 255 packages. Version 1 (old devices)
 * takes the message itself in 20-byte pieces.
 */
public class BTPackageCenter {

    static final int PACKAGE_SIZE = 20;
    static final int HEADER_SIZE = 3;
    private static final int MAX_PACKAGES = 255;

    /**
     * The packages received so far of each answer, by msgId.
     */
    private static final Map<Integer, byte[][]> receiving = new ConcurrentHashMap<>();

    /**
     * @return the packages of the message; empty when it is empty or too long
     */
    public static List<byte[]> subPackage(int msgId, String message) {
        List<byte[]> packages = new ArrayList<>();
        byte[] bytes = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
        int dataSize = PACKAGE_SIZE - HEADER_SIZE;
        int count = (bytes.length + dataSize - 1) / dataSize;
        if (count == 0 || count > MAX_PACKAGES) {
            return packages;
        }
        for (int index = 0; index < count; index++) {
            int from = index * dataSize;
            int length = Math.min(dataSize, bytes.length - from);
            byte[] pkg = new byte[HEADER_SIZE + length];
            pkg[0] = (byte) msgId;
            pkg[1] = (byte) count;
            pkg[2] = (byte) index;
            System.arraycopy(bytes, from, pkg, HEADER_SIZE, length);
            packages.add(pkg);
        }
        return packages;
    }

    /**
     * Keeps a package of an answer.
     *
     * @return the whole answer once its last missing package came, else null
     */
    static String mergePackage(byte[] pkg) {
        if (pkg == null || pkg.length < HEADER_SIZE || (pkg[1] & 0xFF) == 0 || (pkg[2] & 0xFF) >= (pkg[1] & 0xFF)) {
            return null;
        }
        int msgId = pkg[0] & 0xFF;
        byte[][] parts = receiving.get(msgId);
        if (parts == null || parts.length != (pkg[1] & 0xFF)) {
            parts = new byte[pkg[1] & 0xFF][];
            receiving.put(msgId, parts);
        }
        parts[pkg[2] & 0xFF] = pkg;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part == null) {
                return null;
            }
            message.write(part, HEADER_SIZE, part.length - HEADER_SIZE);
        }
        receiving.remove(msgId);
        return new String(message.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void removePkgList(int msgId) {
        receiving.remove(msgId);
    }

    public static void release() {
        receiving.clear();
    }

    /**
     * The message in the old devices' form: 20-byte pieces, no header.
     */
    public static List<byte[]> getOldBinderData(String message) {
        List<byte[]> packages = new ArrayList<>();
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        for (int from = 0; from < bytes.length; from += PACKAGE_SIZE) {
            byte[] pkg = new byte[Math.min(PACKAGE_SIZE, bytes.length - from)];
            System.arraycopy(bytes, from, pkg, 0, pkg.length);
            packages.add(pkg);
        }
        return packages;
    }
}
