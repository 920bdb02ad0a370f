package com.qualerix.glass.mobileapp.faceid.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where the camera draws its preview: a TextureView filling the camera view. The camera renders
 * into its SurfaceTexture once the view has one (the callback says when); the picture is scaled to
 * fill the view, centred and cut to its shape.
 */
class PreviewImpl implements TextureView.SurfaceTextureListener {

    interface Callback {
        void onSurfaceChanged();
    }

    private final TextureView mTextureView;
    private Callback mCallback;
    private int mWidth;
    private int mHeight;
    private int mBufferWidth;
    private int mBufferHeight;

    PreviewImpl(Context context, ViewGroup parent) {
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        parent.addView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    View getView() {
        return mTextureView;
    }

    boolean isReady() {
        return mTextureView.getSurfaceTexture() != null;
    }

    Surface getSurface() {
        return new Surface(mTextureView.getSurfaceTexture());
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    /**
     * The size of the camera's frames (the sensor's way round, landscape).
     */
    void setBufferSize(int width, int height) {
        mBufferWidth = width;
        mBufferHeight = height;
        mTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);
        configureTransform();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        configureTransform();
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mWidth = 0;
        mHeight = 0;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * The frame shows upright (portrait: the buffer's height across), stretched to the view; this
     * scales it back to its own shape, large enough to cover the view.
     */
    private void configureTransform() {
        if (mWidth == 0 || mHeight == 0 || mBufferWidth == 0 || mBufferHeight == 0) {
            return;
        }
        float scale = Math.max((float) mWidth / mBufferHeight, (float) mHeight / mBufferWidth);
        Matrix matrix = new Matrix();
        matrix.setScale(scale * mBufferHeight / mWidth, scale * mBufferWidth / mHeight, mWidth / 2f, mHeight / 2f);
        mTextureView.setTransform(matrix);
    }
}
