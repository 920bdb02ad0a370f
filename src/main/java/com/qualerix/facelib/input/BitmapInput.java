/*
 * Wraps a Bitmap as face input under format code 1, with its pixel bytes taken from
 * FaceBitmapUtils.
 */
package com.qualerix.facelib.input;

import android.graphics.Bitmap;

import com.qualerix.facelib.utils.FaceBitmapUtils;

public class BitmapInput extends FaceInput{

    public BitmapInput(Bitmap bitmap) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap), 1);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapInput(Bitmap bitmap, float degrees) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap, degrees), 1);
        // The bitmap is rotated again only to read its dimensions, so the stored size follows the
        // rotation rather than the source bitmap.
        Bitmap bitmapNew = FaceBitmapUtils.rotateBitmap(bitmap, degrees);
        setSize(bitmapNew.getWidth(), bitmapNew.getHeight());
    }
}
