/*
 * Sends level-filtered messages to logcat and can dump face images to fixed folders on external
 * storage. A message prints only when LOG_LEVEL is at or below that message's level, so the
 * default LOG_LEVEL_ERROR lets only errors through. Image dumps stay off unless the public
 * SAVE_DEBUG_BITMAP flags are set, and all of this state is static and shared by every caller.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.qualerix.citrus.citrusfacesdk.Image;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FaceLogger {
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_ERROR = 3;

    /**
     * Counters used as file names for the aligned-face dumps: each save uses the current value and
     * then increments it, giving 0.png, 1.png and so on.
     */
    public static long goodFaceTime = 0L;
    public static long badFaceTime = 0L;

    public static int LOG_LEVEL = LOG_LEVEL_ERROR;
    public static boolean SAVE_DEBUG_BITMAP_RCOG = false;
    public static boolean SAVE_DEBUG_BITMAP_ALIGN = false;
    public static final String RECOG_BM_PATH = "/sdcard/qualerix/facelib/face/recogBitmap/";
    public static final String ALIGN_BAD_PATH = "/sdcard/qualerix/facelib/face/BadFace/";
    public static final String ALIGN_GOOD_PATH = "/sdcard/qualerix/facelib/face/GoodFace/";
    private static final String LOG_PATH = "/sdcard/qualerix/facelib/log/facelib.log";


    public static void e(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_ERROR)
            Log.e(tag, msg);
    }


    public static void w(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_WARN)
            Log.w(tag, msg);
    }


    public static void d(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_INFO)
            Log.i(tag, msg);
    }

    public static void saveBitmapInFile(Bitmap bitmap, String path) {
        // Unlike the face dumps, this does not create the target folder.
        if (!SAVE_DEBUG_BITMAP_RCOG) return;
        FaceFileUtils.saveBitmap(bitmap, path);
    }

    public static void saveBadFace(Image image) {
        if (!SAVE_DEBUG_BITMAP_ALIGN) return;
        // The folder is created before the null check, so an enabled call with a null image still
        // makes the directory.
        File file = new File(ALIGN_BAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (image == null) return;
        // Image data is read as one grey byte per pixel, inverted into an ALPHA_8 bitmap and saved
        // as PNG.
        Bitmap bitmap = FaceBitmapUtils.convertGreyImage(image.data, image.width, image.height);
        FaceFileUtils.saveBitmap(bitmap, ALIGN_BAD_PATH + badFaceTime++ + ".png");
    }

    public static void saveGoodFace(Image image) {
        if (!SAVE_DEBUG_BITMAP_ALIGN) return;
        File file = new File(ALIGN_GOOD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (image == null) return;
        Bitmap bitmap = FaceBitmapUtils.convertGreyImage(image.data, image.width, image.height);
        FaceFileUtils.saveBitmap(bitmap, ALIGN_GOOD_PATH + goodFaceTime++ + ".png");
    }


    private static void saveInLogFile(String content) {
        FileWriter fileWriter = null;
        try {
            File file = new File(LOG_PATH);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps earlier lines; each call adds content followed by a newline.
            fileWriter = new FileWriter(LOG_PATH, true);
            fileWriter.write(content + "\n");
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
