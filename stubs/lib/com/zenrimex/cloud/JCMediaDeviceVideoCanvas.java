/*
 * Stand-in for the RTC SDK's video canvas (com.zenrimex.cloud, not served): the view a stream
 * renders into.
 */
package com.zenrimex.cloud;

import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {

    private final SurfaceView videoView;

    JCMediaDeviceVideoCanvas(SurfaceView videoView) {
        this.videoView = videoView;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }
}
