/*
 * Sets up the Fresco image pipeline for the app and turns a URI, string, resource id or file into
 * an ImageLoadBuilder. initialize must run before any loading, because it gives Fresco an OkHttp
 * client derived from the shared HttpRequest client, the heap-based memory cache limits, a
 * small-image disk cache and a trim registry. The registry and the app's ComponentCallbacks2 meet
 * in the static sTrimmables list: Fresco registers its trimmables there, and system memory
 * callbacks walk the list through trimAll.
 */
package com.qualerix.glass.mobileapp.lib.base.imageload;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoad {

    /**
     * A copy-on-write list lets trimAll iterate a snapshot while trimmables are registered or
     * removed, without a ConcurrentModificationException.
     */
    private static final List<MemoryTrimmable> sTrimmables = new CopyOnWriteArrayList<>();

    public static void initialize(Context context) {
        Logger.d("Start to init the ImageLoad.");
        // newBuilder().build() makes a separate OkHttp client from the shared one's settings.
        // ARGB_4444 stores two bytes per pixel instead of four, which halves decoded size at a
        // cost in colour depth.
        Fresco.initialize(context, OkHttpImagePipelineConfigFactory
                .newBuilder(context, HttpRequest.getInstance().getClient().newBuilder().build())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(
                        new BitmapMemoryCacheSupplier((ActivityManager) context.
                                getSystemService(Context.ACTIVITY_SERVICE)))
                .setMemoryTrimmableRegistry(getMemoryTrimmableRegistry())
                .setSmallImageDiskCacheConfig(getSmallDiskCacheConfig(context))
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .build());
        // Registered on the application context, so the callbacks are tied to the process rather
        // than to whichever context was passed in.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Levels from TRIM_MEMORY_BACKGROUND upward map to the background trim type, and
                // RUNNING_CRITICAL maps to the foreground type. RUNNING_MODERATE, RUNNING_LOW and
                // UI_HIDDEN trim nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    trimAll(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    trimAll(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                trimAll(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        });
    }

    private static void trimAll(MemoryTrimType trimType) {
        for (MemoryTrimmable trimmable : sTrimmables) {
            trimmable.trim(trimType);
        }
    }

    /**
     * Clears both the memory and the disk caches, while the trim path clears memory only.
     */
    public static void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static ImageLoadBuilder load(Uri uri) {
        return new ImageLoadBuilder(uri);
    }

    public static ImageLoadBuilder load(String url) {
        // A null or empty string becomes an empty URI rather than null reaching Uri.parse, so a
        // missing URL gives a builder instead of an exception here.
        url = TextUtils.isEmpty(url) ? "" : url;
        return new ImageLoadBuilder(Uri.parse(url));
    }

    public static ImageLoadBuilder load(int resId) {
        return new ImageLoadBuilder(UriUtil.getUriForResourceId(resId));
    }

    public static ImageLoadBuilder load(File file) {
        return new ImageLoadBuilder(UriUtil.getUriForFile(file));
    }

    private static MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
        // Backed by sTrimmables, so every trimmable that Fresco registers here is reached by
        // trimAll.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                sTrimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                sTrimmables.remove(trimmable);
            }
        };
        // Besides Fresco's own trimmables, this entry clears every in-memory cache when the
        // suggested ratio equals that of the near-heap-limit type or either low-memory type. The
        // match is on ratio values, not on enum constants.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                Logger.w("SuggestedTrimRatio : " + suggestedTrimRatio);
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio()
                        == suggestedTrimRatio || MemoryTrimType
                        .OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() ==
                        suggestedTrimRatio || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                        .getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Logger.d("Start to clear the memory caches.");
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });
        return memoryTrimmableRegistry;
    }

    private static DiskCacheConfig getSmallDiskCacheConfig(Context context) {
        // Disk cache for requests made with CacheChoice.SMALL, such as those from
        // ImageLoadBuilder.small(). It lives in app_base under the app cache directory, and its
        // cap drops from 30 MB to 15 MB or 5 MB as free disk space shrinks.
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("app_base")
                .setMaxCacheSize(30 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(15 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();
    }
}
