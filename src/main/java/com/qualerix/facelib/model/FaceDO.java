/*
 * Describes one detected face, with its box stored as fractions of the frame plus landmarks, pose,
 * quality flags and recognition info. The toRect variants scale that normalized box to pixel
 * coordinates for a given frame size, optionally mirrored horizontally. toRectScale passes the
 * pixel box on to FaceRectUtils.scaleRect with the frame size.
 */
package com.qualerix.facelib.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.qualerix.facelib.utils.FaceRectUtils;

public class FaceDO {
    public RectF faceRectF;
    public float faceScore;
    public float[] pts;
    public float[] pose;
    public float quality;
    public int trackId;
    public boolean qualityGoodEnough;
    public boolean recogOutTime;
    public String featid;
    public float userInfoScore;
    public boolean goodQuality;
    public boolean goodPose;
    public Bitmap recogBitmap;
    public int faceAlignTime;
    public int faceRecogTime;
    /**
     * Starts at zero and is printed as the track time by FaceModel.toString.
     */
    public long trackInterval = 0;

    public Rect toRect(int width, int height) {
        Rect rect = new Rect();
        // Each edge is multiplied by its frame dimension and rounded, so a left of 0.25 in a
        // 640-wide frame gives 160.
        rect.left = Math.round(faceRectF.left * width);
        rect.top = Math.round(faceRectF.top * height);
        rect.right = Math.round(faceRectF.right * width);
        rect.bottom = Math.round(faceRectF.bottom * height);
        return rect;
    }

    public Rect toRect(int width, int height, boolean isMirror) {
        if (isMirror) {
            return toMirroRect(width, height);
        } else {
            return toRect(width, height);
        }
    }

    public Rect toMirroRect(int width, int height) {
        Rect rect = new Rect();
        // Mirroring flips the box across the vertical centre line: the new left comes from 1 -
        // right and the new right from 1 - left, so left stays below right. With left 0.2, right
        // 0.5 and width 100, the box spans 50 to 80.
        float mirrorWidth = 1 - faceRectF.right;
        rect.left = Math.round(mirrorWidth * width);
        rect.top = Math.round(faceRectF.top * height);
        float mirrorRight = 1 - faceRectF.left;
        rect.right = Math.round(mirrorRight * width);
        rect.bottom = Math.round(faceRectF.bottom * height);
        return rect;
    }

    public Point toCenter(int width, int height) {
        float cx = (faceRectF.left + faceRectF.right) * width / 2;
        float cy = (faceRectF.top + faceRectF.bottom) * height / 2;
        return new Point((int) cx, (int) cy);
    }

    /**
     * 缩放toRect
     *
     * @param width
     * @param height
     * @param scale
     * @return
     */
    public Rect toRectScale(int width, int height, float scale) {
        return FaceRectUtils.scaleRect(toRect(width, height), width, height, scale);
    }

    public FaceSize toSquareSize(int width, int height) {
        // Only the arguments are used, not the face box: the side is the larger of width and
        // height, so 640 by 480 gives 640 by 640.
        int faceWidth = width > height ? width : height;
        return new FaceSize(faceWidth, faceWidth);
    }
}
