/*
 * Puts the CameraView given through setCameraPreview into this layout as a centred square clipped
 * to an oval, with a CircleView added over it. setCameraPreview has to come before startView.
 * startView waits for a first layout while the layout has no size yet, and adds the preview only
 * once.
 */
package com.qualerix.glass.mobileapp.faceid.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.qualerix.glass.mobileapp.faceid.camera.CameraView;

/**
 * Shows the camera preview in a circle as large as this layout, under a CircleView border.
 */
public class CircleCameraLayout extends RelativeLayout {

    private static final int BORDER_WIDTH_DP = 3;

    private CameraView mCameraView;

    public CircleCameraLayout(Context context) {
        super(context);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraPreview(CameraView cameraView) {
        mCameraView = cameraView;
    }

    /**
     * Adds the preview, clipped to the circle, and its border; once laid out, when not yet.
     */
    public void startView() {
        // With no size the square cannot be computed, so a one-shot listener reruns startView
        // after the first layout, posted so the views are added after that layout pass rather than
        // inside it.
        if (getWidth() == 0 || getHeight() == 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    post(CircleCameraLayout.this::startView);
                }
            });
            return;
        }
        // Without a preview nothing is added, and a preview that already has a parent is not added
        // a second time.
        if (mCameraView == null || mCameraView.getParent() != null) {
            return;
        }
        // The side is the shorter dimension: a 1080 x 1500 layout gives a 1080 x 1080 preview,
        // centred.
        int size = Math.min(getWidth(), getHeight());
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        mCameraView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The view is square, so this oval is a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        mCameraView.setClipToOutline(true);
        addView(mCameraView, params);
        CircleView border = new CircleView(getContext());
        // 3 dp in pixels: at density 2.75, 3 * 2.75 = 8.25 rounds to 8. The border is added after
        // the preview, so it is drawn over it.
        border.setBorderWidth(size, Math.round(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density));
        addView(border);
    }
}
