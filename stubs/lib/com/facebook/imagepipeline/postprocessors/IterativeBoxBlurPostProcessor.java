/*
 * Stand-in for Fresco's IterativeBoxBlurPostProcessor, which the served Fresco 1.13.0 lacks (it
 * came with the AndroidX releases). It blurs in place with the box-blur filter that 1.13.0 has.
 */
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class IterativeBoxBlurPostProcessor extends BasePostprocessor {

    private static final int DEFAULT_ITERATIONS = 3;
    private final int mBlurRadius;

    public IterativeBoxBlurPostProcessor(int blurRadius) {
        mBlurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, DEFAULT_ITERATIONS, mBlurRadius);
    }
}
