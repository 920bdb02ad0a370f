/*
 * Hashes text and streams with SHA-256 or MD5 through MessageDigest, and turns digests into
 * lowercase hex through bytes2Hex. The string hashers encode text with the platform default
 * charset, so the same text can hash differently where defaults differ. The digest methods return
 * null when the algorithm is missing; the stream variant also returns null on any exception.
 */
package com.qualerix.glass.mobileapp.faceid.sdk.utils;

import com.qualerix.facelib.utils.StructUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final String AL_SHA256 = "SHA-256";
    private static final String AL_MD5 = "MD5";

    /**
     * Forces the text to exactly 32 characters: longer input keeps its first 32, and shorter input
     * is padded with spaces on the right, so "abc" gets 29 trailing spaces.
     */
    public static String UUID(String data) {
        StringBuilder str = new StringBuilder();//定义变长字符串
        int dlen = data.length();//获取字符串长度
        if(32-dlen <=0) {
            return data.substring(0,32);
        }
        str.append(data);
        for(int i=0;i<32-dlen;i++){
            str.append(" ");
        }

        return str.toString();
    }


    /**
     * encode string sha256 hex
     *
     * @param str string
     * @return hex string by sha256
     */
    public static String sha256HexStr(String str) {
        byte[] originBytes = str.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(AL_SHA256);
            messageDigest.update(originBytes);
            return bytes2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
    }

    public static byte[] md5(String str) {
        byte[] originBytes = str.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(AL_MD5);
            messageDigest.update(originBytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
    }

    /**
     * Reads the stream to its end in 4 KB blocks and closes it in the finally block, so the caller
     * must not reuse it; any error is printed and yields null.
     */
    public static byte[] md5(InputStream is) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(AL_MD5);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = is.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            return messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the bytes of the hex text rather than the raw digest, so 16 MD5 bytes become 32
     * characters.
     */
    public static byte[] md5Hex(String str) {
        return bytes2Hex(md5(str)).getBytes();
    }

    /**
     * encode string sha256
     *
     * @param str string
     * @return byte sha256
     */
    public static byte[] sha256(String str) {
        byte[] originBytes = str.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(AL_SHA256);
            messageDigest.update(originBytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
    }

    /**
     * Masking with 0xFF maps negative bytes to 0–255, and single digits get a leading zero, so
     * 0x0A gives "0a" and -1 gives "ff". Empty input returns the text "null".
     */
    public static String bytes2Hex(byte[] byData) {
        if (StructUtils.isEmpty(byData)) {
            return "null";
        }

        String strHex = "";
        for (int i = 0; i < byData.length; i++) {
            String strTmp = Integer.toHexString(byData[i] & 0xFF);
            if (strTmp.length() == 1) {
                strHex += "0";
            }
            strHex += strTmp;
        }
        return strHex;
    }
}
