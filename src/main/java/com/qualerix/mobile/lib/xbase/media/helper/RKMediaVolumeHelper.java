/*
 * Lazily creates one process-wide instance; it holds no state and offers nothing beyond
 * getInstance().
 */
package com.qualerix.mobile.lib.xbase.media.helper;

/**
 * 媒体音量辅助类, reached through RKMediaManager.volume().
 */
public class RKMediaVolumeHelper {

    /**
     * volatile so the double-checked lock below publishes a fully built instance.
     */
    private static volatile RKMediaVolumeHelper instance;

    private RKMediaVolumeHelper() {
    }

    public static RKMediaVolumeHelper getInstance() {
        if (instance == null) {
            synchronized (RKMediaVolumeHelper.class) {
                if (instance == null) {
                    instance = new RKMediaVolumeHelper();
                }
            }
        }
        return instance;
    }
}
