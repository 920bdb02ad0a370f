/*
 * Static helpers for the file manager: one turns a byte count into a readable size string, the
 * other evicts one file's thumbnail from Fresco's caches.
 */
package com.qualerix.glass.mobileapp.filemanager.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;

import java.text.DecimalFormat;

/**
 * Description:  工具类<br/>
 */

public class FileManagerUtil {
    /**
     * Scales by powers of 1024 and prints two decimals with #.00, so 1536 gives 1.50K and 512
     * gives 512.00BT. Zero or a negative value gives 0BT, and a null argument throws on unboxing.
     */
    public static String Getlengthize(Long filesize) {
        String filelength;
        if (filesize > 0) {
            DecimalFormat df = new DecimalFormat("#.00");
            if (filesize < 1024) {
                filelength = df.format((double) filesize) + "BT";
            } else if (filesize < 1048576) {
                filelength = df.format((double) filesize / 1024) + "K";
            } else if (filesize < 1073741824) {
                filelength = df.format((double) filesize / 1048576) + "M";
            } else {
                filelength = df.format((double) filesize / 1073741824) + "G";
            }

        } else
            filelength = "0BT";
        return filelength;
    }

    /**
     * 清除该文件缩略图在Fresco中的缓存
     */
    public static void clearFrescoCache(FileItemBean fileData) {
        ImagePipeline mImagePipeline = Fresco.getImagePipeline();
        // Eviction only works if this URI matches the one the image was loaded from, here
        // REQUEST_FILE_GET_THUMBS filled with the raw url.
        Uri uri = Uri.parse(String.format(QualerixConstant.REQUEST_FILE_GET_THUMBS, fileData.getInfo().getUrl()));
        //内存缓存的清除
        mImagePipeline.evictFromMemoryCache(uri);
        //本地（磁盘）缓存的清除
        mImagePipeline.evictFromDiskCache(uri);
        //清除内存和本地磁盘缓存
        mImagePipeline.evictFromCache(uri);
    }
}
