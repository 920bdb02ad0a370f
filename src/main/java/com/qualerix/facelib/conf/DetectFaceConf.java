/*
 * Mutable detection settings with public fields and chainable setters, each returning this. The
 * region of interest is kept twice: as a pixel Rect, and as xywh, which holds its left, top, width
 * and height divided by the frame size. setSize resets both to the whole new frame, so it must be
 * called before setRoi. setRoi computes its fractions from the width and height current at the
 * moment it is called.
 */
package com.qualerix.facelib.conf;

import android.graphics.Rect;

public class DetectFaceConf {
    public int dataType;
    public int width = 1280;
    public int height = 720;
    public int channel = 3;
    public int poolNum = 10;
    public float maxSize = 0.8f;
    public float minSize = 0.02f;
    public int detectMaxFace = 10;
    /**
     * This field is initialized after width and height in declaration order, so it starts as the
     * full 1280 by 720 frame.
     */
    public Rect roiRect = new Rect(0, 0, width, height);
    public float[] xywh = {0.0f, 0.0f, 1.0f, 1.0f};
    public boolean singleRecogModel = false;

    public DetectFaceConf() {

    }

    public DetectFaceConf setSize(int width, int height) {
        this.width = width;
        this.height = height;
        roiRect = new Rect(0, 0, this.width, this.height);
        // the whole frame, normalized as in setRoi
        xywh = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
        return this;
    }

    public DetectFaceConf setPoolNum(int poolNum) {
        this.poolNum = poolNum;
        return this;
    }

    public DetectFaceConf setRoi(Rect roi) {
        this.roiRect = roi;
        // Example at 1280 by 720: a roi of (320,180,960,540) gives {0.25, 0.25, 0.5, 0.5}. The
        // Rect is kept by reference, so later edits to it leave xywh unchanged. A zero width or
        // height yields Infinity or NaN rather than an exception.
        xywh = new float[]{(float) this.roiRect.left / this.width, (float) this.roiRect.top / this.height,
                (float) (this.roiRect.right - this.roiRect.left) / this.width, (float) (this.roiRect.bottom - this.roiRect.top) / this.height};
        return this;
    }

    public DetectFaceConf setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public DetectFaceConf setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public DetectFaceConf setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DetectFaceConf setDetectMaxFace(int detectMaxFace) {
        this.detectMaxFace = detectMaxFace;
        return this;
    }

    public float[] getxywh() {
        return this.xywh;
    }

    public DetectFaceConf setSingleRecogModel(boolean isSingle) {
        this.singleRecogModel = isSingle;
        return this;
    }

    @Override
    public String toString() {
        return "width:" + width + ",height:" + height + ",poolNum:" +
                poolNum + ",roiRect:" + roiRect + ",maxSize:" + maxSize + ",minSize:" + minSize + ",singleRecogModel:" + singleRecogModel;
    }
}
