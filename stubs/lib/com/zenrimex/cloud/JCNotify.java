/*
 * Stand-in for the RTC SDK's engine notification (com.zenrimex.cloud, not served): type 4 is a file
 * transfer's, about the transfer of that cookie; its own type 1 progress, 2 sent (uri, size), 3 send
 * failed, 4 received, 5 receive failed.
 */
package com.zenrimex.cloud;

public class JCNotify {

    public static final int STORAGE = 4;

    public int type;
    public int cookie;
    public StorageNotify storageNotify = new StorageNotify();

    public static class StorageNotify {
        public static final int PROGRESS = 1;
        public static final int SEND_OK = 2;
        public static final int SEND_FAIL = 3;
        public static final int RECEIVE_OK = 4;
        public static final int RECEIVE_FAIL = 5;

        public int type;
        public SendOk sendOk = new SendOk();
        public StorageProgress storageProgress = new StorageProgress();

        public static class SendOk {
            public String uri;
            public long fileSize;
        }

        public static class StorageProgress {
            public int progress;
        }
    }
}
