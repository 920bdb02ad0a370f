package com.qualerix.glass.mobileapp.faceid.camera;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of the face photo screen: a FrameLayout holding the preview, over the camera2 back
 * end (Camera2Api23 from API 23). What the camera does goes to every added Callback.
 */
public class CameraView extends FrameLayout {

    /**
     * Told when the camera opens, closes and takes a picture (JPEG bytes).
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final CameraViewImpl mImpl;

    public CameraView(Context context) {
        super(context);
        PreviewImpl preview = new PreviewImpl(context, this);
        CameraViewImpl.Callback bridge = new CameraViewImpl.Callback() {
            @Override
            public void onCameraOpened() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraOpened(CameraView.this);
                }
            }

            @Override
            public void onCameraClosed() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraClosed(CameraView.this);
                }
            }

            @Override
            public void onPictureTaken(byte[] imageData) {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, imageData);
                }
            }
        };
        mImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Camera2Api23(bridge, preview, context) : new Camera2(bridge, preview, context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pictures come out upright for the way the screen is turned.
        mImpl.setDisplayOrientation(getDisplay().getRotation() * 90);
    }

    public void start() {
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    /**
     * Constants.FACING_BACK or FACING_FRONT; an open camera reopens on the other one.
     */
    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public int getFacing() {
        return mImpl.getFacing();
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }
}
