/*
 * Stand-in for the RTC SDK's media device (com.zenrimex.cloud, not served): the speaker, the camera
 * in use, and the video views of a call. There is no camera or video stream on this host: a video
 * view is a plain SurfaceView with nothing drawn on it.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;

public class JCMediaDevice {

    private static JCMediaDevice instance;

    /** Whether the video turns with the phone. */
    public boolean autoRotate = true;
    private final Context context;
    private final JCMediaDeviceCallback callback;
    private boolean frontCamera = true;

    private JCMediaDevice(Context context, JCMediaDeviceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        if (instance == null) {
            instance = new JCMediaDevice(client.context, callback);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** The size and frame rate the camera captures at; no camera captures here. */
    public void setCameraProperty(int width, int height, int frameRate) {
    }

    public boolean enableSpeaker(boolean enable) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
        JCClientThreadImpl.getInstance().post(() -> callback.onAudioOutputTypeChange(enable));
        return true;
    }

    public boolean switchCamera() {
        frontCamera = !frontCamera;
        JCClientThreadImpl.getInstance().post(callback::onCameraUpdate);
        return true;
    }

    /** A view rendering the stream renderId (no frames come on this host). */
    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(new SurfaceView(context));
        JCClientThreadImpl.getInstance().post(() -> callback.onRenderStart(canvas));
        return canvas;
    }

    /** A view rendering this phone's camera. */
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        return startVideo(frontCamera ? "camera/front" : "camera/back", renderType);
    }

    /** Stops rendering into the canvas' view; nothing renders into it here. */
    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
    }
}
