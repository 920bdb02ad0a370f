/*
 * Sets up the Fresco image pipeline over a copy of the shared OkHttp client, and offers static
 * entry points that turn a Uri, string, resource id or file into an ImageLoadBuilder. clearCaches
 * and the display path go through Fresco's pipeline, so they rely on initialize having run first.
 * Memory pressure flows through sMemoryTrimmables: the pipeline registers its trimmables through
 * the custom registry, and the app-level onLowMemory callback trims each of them with the
 * foreground low-memory type.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoad {

    /**
     * A copy-on-write list lets onLowMemory iterate while trimmables are being registered or
     * unregistered, without a ConcurrentModificationException.
     */
    private static final List<MemoryTrimmable> sMemoryTrimmables = new CopyOnWriteArrayList<>();

    public static void initialize(Context context) {
        Logger.d("Start to init the ImageLoad.");
        // newBuilder().build() gives Fresco its own client that shares the base client's settings.
        // Downsampling plus ARGB_4444, which uses two bytes per pixel instead of the four used by
        // ARGB_8888, reduces the memory taken by decoded bitmaps.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, HttpRequest.getInstance().getClient().newBuilder().build())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(
                        new BitmapMemoryCacheSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))
                .setMemoryTrimmableRegistry(getMemoryTrimmableRegistry())
                .setSmallImageDiskCacheConfig(getSmallDiskCacheConfig(context))
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .build();
        Fresco.initialize(context, config);
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                // Every registered trimmable gets the same foreground trim type, whether or not
                // the app is actually in the foreground.
                for (MemoryTrimmable trimmable : sMemoryTrimmables) {
                    trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }
        });
    }

    public static void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static ImageLoadBuilder load(Uri uri) {
        return new ImageLoadBuilder(uri);
    }

    /**
     * Null or empty input becomes an empty string, so Uri.parse always receives a non-null value.
     */
    public static ImageLoadBuilder load(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return new ImageLoadBuilder(Uri.parse(url));
    }

    public static ImageLoadBuilder load(int resId) {
        return new ImageLoadBuilder(UriUtil.getUriForResourceId(resId));
    }

    public static ImageLoadBuilder load(File file) {
        return new ImageLoadBuilder(UriUtil.getUriForFile(file));
    }

    private static MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
        final MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                sMemoryTrimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                sMemoryTrimmables.remove(trimmable);
            }
        };
        // This built-in trimmable logs every request and clears only Fresco's memory caches,
        // leaving the disk caches intact.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                Logger.w("SuggestedTrimRatio : " + suggestedTrimRatio);

                // The check compares suggested ratios rather than the type itself, so any trim
                // type whose ratio equals one of these three also clears the caches.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Logger.d("Start to clear the memory caches.");
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });
        return memoryTrimmableRegistry;
    }


    private static DiskCacheConfig getSmallDiskCacheConfig(Context context) {
        // Disk cache for requests marked CacheChoice.SMALL (see ImageLoadBuilder.small), stored
        // under the app cache directory in app_base. Its limits are 30 MiB normally, 15 MiB when
        // disk space is low and 5 MiB when it is very low.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("app_base")
                .setMaxCacheSize(31457280L)
                .setMaxCacheSizeOnLowDiskSpace(15728640L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                .build();
        return diskSmallCacheConfig;
    }
}
