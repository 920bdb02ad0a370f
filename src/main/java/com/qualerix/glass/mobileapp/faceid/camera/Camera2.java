/*
 * Runs one camera at a time through Camera2 in a fixed order. start picks the camera and its
 * sizes, settles the aspect ratio, makes the JPEG reader and asks to open the device. onOpened
 * then builds a session over the preview surface and the reader, and onConfigured starts the
 * repeating preview. The preview's surface callback and setAspectRatio also rebuild the session.
 * The session is only built once the device, the surface and the reader all exist. takePicture
 * sends one still capture into that session, and its bytes come back through the reader's
 * listener.
 */
package com.qualerix.glass.mobileapp.faceid.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;
import java.util.SortedSet;

/**
 * The camera back end over android.hardware.camera2: opens the camera that faces the chosen way,
 * shows a repeating preview on the preview's surface and takes JPEG stills through an ImageReader,
 * whose bytes go to onPictureTaken. Camera, session and reader callbacks run on the main looper.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2 extends CameraViewImpl {

    private static final String TAG = "Camera2";

    /** Auto-exposure and flash modes for FLASH_OFF, FLASH_ON, FLASH_TORCH, FLASH_AUTO, FLASH_RED_EYE. */
    private static final int[] AE_MODES = {CaptureRequest.CONTROL_AE_MODE_ON,
            CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureRequest.CONTROL_AE_MODE_ON,
            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE};
    /**
     * Paired index by index with AE_MODES. Only the torch entry lights the flash directly; the
     * other modes leave firing to the auto-exposure mode.
     */
    private static final int[] FLASH_MODES = {CaptureRequest.FLASH_MODE_OFF, CaptureRequest.FLASH_MODE_OFF,
            CaptureRequest.FLASH_MODE_TORCH, CaptureRequest.FLASH_MODE_OFF, CaptureRequest.FLASH_MODE_OFF};

    private final CameraManager mCameraManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Refilled on each start: preview sizes are SurfaceTexture outputs, picture sizes are JPEG
     * outputs.
     */
    private final SizeMap mPreviewSizes = new SizeMap();
    private final SizeMap mPictureSizes = new SizeMap();

    private String mCameraId;
    private CameraCharacteristics mCameraCharacteristics;
    private CameraDevice mCamera;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private ImageReader mImageReader;

    /**
     * Set before openCamera and cleared first in stop, so an onOpened that arrives after stop
     * closes the device instead of keeping it.
     */
    private boolean mStarted;
    private int mFacing = Constants.FACING_BACK;
    private AspectRatio mAspectRatio = Constants.DEFAULT_ASPECT_RATIO;
    private boolean mAutoFocus = true;
    private int mFlash = Constants.FLASH_OFF;
    /**
     * In degrees, as CameraView sets it (rotation times 90). Only used for the JPEG orientation of
     * stills.
     */
    private int mDisplayOrientation;

    private final CameraDevice.StateCallback mCameraDeviceCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice camera) {
            // A camera that was stopped or switched away from while it opened is not kept.
            if (!mStarted || !camera.getId().equals(mCameraId)) {
                camera.close();
                return;
            }
            mCamera = camera;
            // startCaptureSession may return early here if the preview has no surface yet. The
            // preview's callback then builds the session later.
            mCallback.onCameraOpened();
            startCaptureSession();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            // Also runs for a device closed in onOpened, so listeners can hear a close that had no
            // matching open.
            mCallback.onCameraClosed();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            // Only forgets the current device, so a late disconnect of an earlier device leaves a
            // newer one in place.
            if (camera == mCamera) {
                mCamera = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "Camera " + camera.getId() + " failed: " + error);
            // An error is handled like a disconnect: the device is closed and forgotten.
            onDisconnected(camera);
        }
    };

    private final CameraCaptureSession.StateCallback mSessionCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The device went away while the session was configuring, so the session is dropped.
            if (mCamera == null) {
                session.close();
                return;
            }
            // Only here does a session become current; until then takePicture and updatePreview do
            // nothing.
            mCaptureSession = session;
            updatePreview();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // No retry: with no session there is no preview, and takePicture returns at once.
            Log.e(TAG, "Failed to configure the capture session.");
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
            // stop and setAspectRatio null the field themselves, and a newer session may already
            // be stored by the time this close arrives.
            if (mCaptureSession == session) {
                mCaptureSession = null;
            }
        }
    };

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = reader -> {
        // Closing the Image frees one of the reader's two buffers. Without this, later stills
        // would stall.
        try (Image image = reader.acquireNextImage()) {
            if (image != null) {
                // A JPEG image has one plane holding the compressed file, and remaining() is its
                // length.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                mCallback.onPictureTaken(data);
            }
        }
    };

    Camera2(Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // A new or resized surface retries the session; this does nothing until the device is
        // open.
        mPreview.setCallback(this::startCaptureSession);
    }

    @Override
    boolean start() {
        // No camera faces mFacing: nothing is opened and mStarted stays false.
        if (!chooseCameraIdByFacing()) {
            return false;
        }
        StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        mPreviewSizes.clear();
        for (android.util.Size size : map.getOutputSizes(SurfaceTexture.class)) {
            mPreviewSizes.add(new Size(size.getWidth(), size.getHeight()));
        }
        mPictureSizes.clear();
        collectPictureSizes(mPictureSizes, map);
        // A ratio the preview can't offer is replaced by the first key of a HashMap set, so any
        // offered ratio may be chosen. With no sizes at all, the ratio is kept.
        if (!mPreviewSizes.ratios().contains(mAspectRatio) && !mPreviewSizes.isEmpty()) {
            mAspectRatio = mPreviewSizes.ratios().iterator().next();
        }
        // The reader must exist before the session, since startCaptureSession returns without it.
        prepareImageReader();
        mStarted = true;
        try {
            mCameraManager.openCamera(mCameraId, mCameraDeviceCallback, mHandler);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to open camera: " + mCameraId, e);
        }
        return true;
    }

    /**
     * The JPEG output sizes.
     */
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        for (android.util.Size size : map.getOutputSizes(ImageFormat.JPEG)) {
            sizes.add(new Size(size.getWidth(), size.getHeight()));
        }
    }

    @Override
    void stop() {
        // Cleared first, so a device still opening is closed in onOpened. The session closes
        // before the device and the reader last.
        mStarted = false;
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    @Override
    boolean isCameraOpened() {
        return mCamera != null;
    }

    @Override
    void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        // A camera that is not yet open isn't restarted, and the new facing applies at the next
        // start.
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    @Override
    int getFacing() {
        return mFacing;
    }

    @Override
    Set<AspectRatio> getSupportedAspectRatios() {
        return mPreviewSizes.ratios();
    }

    @Override
    AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    boolean setAspectRatio(AspectRatio ratio) {
        // Returns false for null, for the current ratio and for any ratio the preview sizes don't
        // offer.
        if (ratio == null || ratio.equals(mAspectRatio) || !mPreviewSizes.ratios().contains(ratio)) {
            return false;
        }
        mAspectRatio = ratio;
        // A running session is rebuilt with a reader and preview size of the new ratio. Without
        // one, the ratio waits for the next session.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
            prepareImageReader();
            startCaptureSession();
        }
        return true;
    }

    @Override
    void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        updatePreview();
    }

    @Override
    boolean getAutoFocus() {
        return mAutoFocus;
    }

    @Override
    void setFlash(int flash) {
        // Indexes AE_MODES and FLASH_MODES, so it must be 0 to 4 or applySettings throws.
        mFlash = flash;
        updatePreview();
    }

    @Override
    int getFlash() {
        return mFlash;
    }

    @Override
    void takePicture() {
        // Before the session is configured, no picture is taken and no callback follows.
        if (mCaptureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder still = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(mImageReader.getSurface());
            applySettings(still);
            int sensor = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            still.set(CaptureRequest.JPEG_ORIENTATION,
                    (sensor + mDisplayOrientation * (mFacing == Constants.FACING_FRONT ? 1 : -1) + 360) % 360);
            // No capture callback is given; the result arrives only through the reader's listener.
            mCaptureSession.capture(still.build(), null, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Cannot take a picture.", e);
        }
    }

    @Override
    void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    private boolean chooseCameraIdByFacing() {
        // Any value but FACING_FRONT looks for a back camera.
        int lensFacing = mFacing == Constants.FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The first matching id in the manager's list order wins.
                if (facing != null && facing == lensFacing) {
                    mCameraId = id;
                    mCameraCharacteristics = characteristics;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to get a list of camera devices", e);
        }
        return false;
    }

    /**
     * A JPEG reader of the picture size nearest CAPTURE_PREFER_SIZE, in the aspect ratio if it has one.
     */
    private void prepareImageReader() {
        if (mImageReader != null) {
            mImageReader.close();
        }
        Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (AspectRatio ratio : mPictureSizes.ratios()) {
            for (Size size : mPictureSizes.sizes(ratio)) {
                // The long side is compared with the preferred height and the short side with the
                // preferred width, so portrait and landscape sizes score alike. If the preferred
                // size were 480x640, 1280x720 would score 640+240 = 880. The 1L<<32 penalty
                // outweighs any pixel distance, so another ratio only wins when the current ratio
                // has no JPEG size.
                long score = Math.abs(Math.max(size.getWidth(), size.getHeight()) - CAPTURE_PREFER_SIZE.getHeight())
                        + Math.abs(Math.min(size.getWidth(), size.getHeight()) - CAPTURE_PREFER_SIZE.getWidth())
                        + (ratio.equals(mAspectRatio) ? 0 : 1L << 32);
                if (score < bestScore) {
                    best = size;
                    bestScore = score;
                }
            }
        }
        // Room for two images at once, which the listener keeps free by closing each image.
        mImageReader = ImageReader.newInstance(best.getWidth(), best.getHeight(), ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);
    }

    /**
     * Once the camera is open and the preview has its surface: the session of the preview and the
     * reader, with the preview size that covers the view in the aspect ratio.
     */
    private void startCaptureSession() {
        // The device-open, surface and aspect-ratio paths all call this, and whichever comes last
        // builds the session.
        if (mCamera == null || !mPreview.isReady() || mImageReader == null) {
            return;
        }
        SortedSet<Size> sizes = mPreviewSizes.sizes(mAspectRatio);
        Size previewSize = sizes.last();
        // Sizes run smallest area first, so this takes the smallest size whose width covers the
        // view's long side and whose height covers its short side. A 1080x1920 view takes
        // 1920x1080 if offered; if nothing covers it, the largest size is used.
        for (Size size : sizes) {
            if (size.getWidth() >= Math.max(mPreview.getWidth(), mPreview.getHeight())
                    && size.getHeight() >= Math.min(mPreview.getWidth(), mPreview.getHeight())) {
                previewSize = size;
                break;
            }
        }
        // The buffer size is set before the Surface is made, so the camera's frames have that
        // size.
        mPreview.setBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = mPreview.getSurface();
        try {
            mPreviewRequestBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            // The reader's surface joins the session now so stills can target it without a
            // rebuild.
            mCamera.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), mSessionCallback, mHandler);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to start camera session", e);
        }
    }

    /**
     * Repeats the preview request with the focus and flash settings.
     */
    private void updatePreview() {
        if (mCaptureSession == null) {
            return;
        }
        // The same builder is reused, so each call overwrites the previous focus and flash
        // settings.
        applySettings(mPreviewRequestBuilder);
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Failed to start the camera preview.", e);
        }
    }

    private void applySettings(CaptureRequest.Builder request) {
        int[] afModes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        boolean continuous = false;
        // A camera that reports no focus modes is treated as having none, which turns autofocus
        // off.
        for (int mode : afModes == null ? new int[0] : afModes) {
            continuous |= mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        }
        // Continuous focus only when it is asked for and the camera lists it; every other case
        // sets focus off.
        request.set(CaptureRequest.CONTROL_AF_MODE, mAutoFocus && continuous
                ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CaptureRequest.CONTROL_AF_MODE_OFF);
        request.set(CaptureRequest.CONTROL_AE_MODE, AE_MODES[mFlash]);
        request.set(CaptureRequest.FLASH_MODE, FLASH_MODES[mFlash]);
    }
}
