/*
 * Stand-in for the RTC SDK's file storage callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public interface JCStorageCallback {

    void onFileUpdate(JCStorageItem item);

    void onFileResult(JCStorageItem item);
}
