/*
 * Abstract base for a camera backend. It pairs a preview, which supplies the displayed view, with
 * a callback that receives open, close and captured-picture events. Subclasses implement starting
 * and stopping, facing, aspect ratio, focus, flash, capture and display orientation.
 */
package com.qualerix.glass.mobileapp.faceid.camera;

import android.view.View;

import java.util.Set;

abstract class CameraViewImpl {

    /**
     * Preferred capture size of 720 by 1280, available to subclasses.
     */
    protected static final Size CAPTURE_PREFER_SIZE = new Size(720, 1280);

    protected final Callback mCallback;
    protected final PreviewImpl mPreview;

    CameraViewImpl(Callback callback, PreviewImpl preview) {
        mCallback = callback;
        mPreview = preview;
    }

    View getView() {
        return mPreview.getView();
    }

    abstract boolean start();

    abstract void stop();

    abstract boolean isCameraOpened();

    abstract void setFacing(int facing);

    abstract int getFacing();

    abstract Set<AspectRatio> getSupportedAspectRatios();

    abstract AspectRatio getAspectRatio();

    abstract boolean setAspectRatio(AspectRatio ratio);

    abstract void setAutoFocus(boolean autoFocus);

    abstract boolean getAutoFocus();

    abstract void setFlash(int flash);

    abstract int getFlash();

    abstract void takePicture();

    abstract void setDisplayOrientation(int displayOrientation);


    /**
     *  callback of camera
     */
    interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        /**
         * Receives the captured picture as a byte array.
         */
        void onPictureTaken(byte[] imageData);

    }

}
