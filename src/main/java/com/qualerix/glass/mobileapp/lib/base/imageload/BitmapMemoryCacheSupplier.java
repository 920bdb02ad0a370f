/*
 * Supplies Fresco's bitmap memory cache limits, sized from the per-app heap class that
 * ActivityManager reports, so a device with a larger heap gets a larger byte budget for decoded
 * bitmaps.
 */
package com.qualerix.glass.mobileapp.lib.base.imageload;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.qualerix.mobile.lib.base.util.Logger;

class BitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {

    private ActivityManager activityManager;

    BitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // The byte size caps both the cache and its eviction queue, while entry counts and
        // single-entry size stay at Integer.MAX_VALUE; the size is computed, and logged, twice per
        // call.
        return new MemoryCacheParams(getMaxCacheSize(), Integer.MAX_VALUE, getMaxCacheSize(),
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int getMaxCacheSize() {
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB,
                Integer.MAX_VALUE);
        Logger.d("The max Memory: " + maxMemory);
        final int maxSize;
        // Smaller heaps keep a smaller fraction: a memory class of 48 gives 48 MB, which lands in
        // the second band and yields 12 MB.
        if (maxMemory <= 32 * ByteConstants.MB) {
            maxSize = maxMemory / 5;
        } else if (maxMemory <= 64 * ByteConstants.MB) {
            maxSize = maxMemory / 4;
        } else if (maxMemory <= 134217728) {
            maxSize = maxMemory / 3;
        } else {
            maxSize = maxMemory / 2;
        }

        Logger.d("The max cache size: " + maxSize);
        return maxSize;
    }
}
