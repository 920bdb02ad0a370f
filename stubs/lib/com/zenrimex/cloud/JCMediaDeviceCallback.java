/*
 * Stand-in for the RTC SDK's media device callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public interface JCMediaDeviceCallback {

    void onCameraUpdate();

    void onAudioOutputTypeChange(boolean speaker);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);
}
