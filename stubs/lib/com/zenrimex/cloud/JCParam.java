/*
 * Stand-in for the RTC SDK's engine parameters (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public class JCParam {

    /** A file to move: type 0 up (path, kept expireTime seconds), 1 down (uri to path), 2 cancel (sessId). */
    public static class FileDeal {
        public int type;
        public String path;
        public String uri;
        public long expireTime;
        public int sessId;
    }
}
