/*
 * Crops a bitmap to a rectangle after bounding each edge by the bitmap's size.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class FaceCropUtils {
    /**
     * 裁剪bitmap
     *
     * @param bitmap
     * @param cropRect
     * @return
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect cropRect) {
        // The limited edges are written back into cropRect, so the caller's Rect changes. Right
        // and bottom are bounded below by the already limited left and top.
        cropRect.left = FaceMathUtils.limit(cropRect.left, 0, bitmap.getWidth());
        cropRect.right = FaceMathUtils.limit(cropRect.right, cropRect.left, bitmap.getWidth());
        cropRect.top = FaceMathUtils.limit(cropRect.top, 0, bitmap.getHeight());
        cropRect.bottom = FaceMathUtils.limit(cropRect.bottom, cropRect.top, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }
}
