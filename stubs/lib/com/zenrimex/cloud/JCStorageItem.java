/*
 * Stand-in for the RTC SDK's file transfer item (com.zenrimex.cloud, not served), as JCStorageImpl
 * fills it: direction 0 up, 1 down; state 1 moving, 2 done, 3 failed, 4 cancelled.
 */
package com.zenrimex.cloud;

public class JCStorageItem {

    public String fileId;
    public int direction;
    public String path;
    public String uri;
    public int state;
    public int sessId;
    public int cookie;
    public long fileSize;
    public int progress;
}
