/*
 * Stand-in for the RTC SDK's file storage (com.zenrimex.cloud, not served): create gives the tree's
 * own JCStorageImpl, which moves files to and from the RTC service through MtcEngine.
 */
package com.zenrimex.cloud;

public abstract class JCStorage {

    private static JCStorage instance;

    public static JCStorage create(JCClient client, JCStorageCallback callback) {
        if (instance == null) {
            instance = new JCStorageImpl(client, callback);
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.destroyObj();
            instance = null;
        }
    }

    public abstract JCStorageItem uploadFile(String path);

    public abstract JCStorageItem downloadFile(String uri, String path);

    public abstract boolean cancelFile(JCStorageItem item);

    protected abstract void destroyObj();

    protected abstract void addCallback(JCStorageCallback callback);

    protected abstract void removeCallback(JCStorageCallback callback);
}
