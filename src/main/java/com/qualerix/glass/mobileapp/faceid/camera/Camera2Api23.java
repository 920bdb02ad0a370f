/*
 * On API 23 and later, collects high-resolution JPEG output sizes as picture sizes. When none are
 * added, it falls back to the parent's size collection.
 */
package com.qualerix.glass.mobileapp.faceid.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
class Camera2Api23 extends Camera2 {

    Camera2Api23(Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview, context);
    }

    @Override
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        // The null check skips a map that reports no high-resolution JPEG array.
        if (null != map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
            for (android.util.Size size : map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }
        // The fallback runs only if sizes is still empty, so the parent's sizes are added only
        // when no high-resolution sizes were found.
        if (sizes.isEmpty()) {
            super.collectPictureSizes(sizes, map);
        }
    }

}
