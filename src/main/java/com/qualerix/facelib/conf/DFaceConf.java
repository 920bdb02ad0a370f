/*
 * Detection configuration with chained setters. It holds the frame size, pool and face limits,
 * relative size bounds, and a region of interest in two forms: roiRect in pixels and xywh as
 * fractions of the frame. The two forms stay consistent only through setSize and setRoi. Because
 * setSize resets the region, call it before setRoi.
 */
package com.qualerix.facelib.conf;

import android.graphics.Rect;
import android.support.annotation.NonNull;

/**
 * DFace配置
 */
public class DFaceConf {
    public int dataType;
    public int width = 1280;
    public int height = 720;
    public int channel = 3;

    public int poolNum = 10;
    public float minSize = 0.02f;
    public float maxSize = 0.8f;
    public int detectMaxFace = 10;
    public int faceAlignId = -1;

    public Rect roiRect = new Rect(0, 0, 1280, 720);
    public float[] xywh = {0f, 0f, 1f, 1f}; //相对大小的rect
    public boolean singleRecogModel = false;

    /**
     * Sets a new frame size and resets roiRect and xywh to the full frame, which discards any
     * region set earlier.
     */
    public DFaceConf setSize(int width, int height) {
        this.width = width;
        this.height = height;
        roiRect = new Rect(0, 0, this.width, this.height);
        xywh = new float[]{0f, 0f, 1f, 1f};
        return this;
    }

    public DFaceConf setPoolNum(int poolNum) {
        this.poolNum = poolNum;
        return this;
    }

    /**
     * Turns the pixel rect into fractions of the current width and height; with a 1280x720 frame,
     * roi (320,180,960,540) gives {0.25, 0.25, 0.5, 0.5}. Calling it before setSize leaves the
     * fractions based on the old size.
     */
    public DFaceConf setRoi(Rect roi) {
        this.roiRect = roi;
        xywh = new float[]{(float) roiRect.left / width, (float) roiRect.top / height, (float) (roiRect.right - roiRect.left) / width, (float) (roiRect.bottom - roiRect.top) / height};
        return this;
    }

    public DFaceConf setDataType(int type) {
        this.dataType = type;
        return this;
    }

    public DFaceConf setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public DFaceConf setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DFaceConf setDetectMaxFace(int detectMaxFace) {
        this.detectMaxFace = detectMaxFace;
        return this;
    }

    /**
     * Returns the array held in the field itself, so writing into it changes this configuration.
     */
    public float[] getxywh() {
        return xywh;
    }

    /**
     * 设置单人识别模式
     */
    public DFaceConf setSingleRecogModel(boolean singleRecogModel) {
        this.singleRecogModel = singleRecogModel;
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        return "width:" + width + ",height:" + height + ",poolNum:" + poolNum + ",roiRect:" + roiRect + ",maxSize:" + maxSize
                + ",minSize:" + minSize + ",singleRecogModel:" + singleRecogModel;
    }

}
