package com.qualerix.mobile.lib.xbase.storage.oss;

/**
 * The object storage entry that RKStorageCenter.oss() hands out. No caller uses any of its
 * operations yet, so it holds only its instance.
 */
public class OssEngine {

    private static volatile OssEngine mInstance;

    public static OssEngine getInstance() {
        if (mInstance == null) {
            synchronized (OssEngine.class) {
                if (mInstance == null) {
                    mInstance = new OssEngine();
                }
            }
        }
        return mInstance;
    }

    private OssEngine() {
    }
}
