package com.qualerix.glass.mobileapp.faceid.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files of the face screens: camera bytes to file, decoding with the EXIF rotation applied,
 * and JPEG copies small enough to upload.
 */
public class ImageUtils {

    /**
     * Longest side of a photo after getResizeRotateBitmap.
     */
    private static final int MAX_SIDE = 1280;
    private static final int SAVE_QUALITY = 100;

    public static boolean saveData2File(byte[] data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmap2File(Bitmap bitmap, String path) {
        return saveBitmap2File(bitmap, path, SAVE_QUALITY);
    }

    /**
     * Writes a JPEG at the given quality (0-100), making the parent folder first.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clockwise rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Rotates by degree and, for the front camera, mirrors left to right. The source is recycled
     * when a new bitmap comes out.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean isMirror) {
        if (bitmap == null || (degree == 0 && !isMirror)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (isMirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the photo at most MAX_SIDE pixels on its longest side (halving while larger) and
     * turned upright by its EXIF orientation. Null when it does not decode.
     */
    public static Bitmap getResizeRotateBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return rotateBitmap(bitmap, getBitmapDegree(path), false);
    }

    /**
     * The photo, resized and upright, as a new temporary JPEG for upload; the caller deletes it.
     * Null when the photo does not decode or cannot be written.
     */
    public static File resizeRotateBitmapFile(File file) {
        Bitmap bitmap = getResizeRotateBitmap(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        try {
            File match = File.createTempFile("upload_", ".jpg");
            boolean saved = saveBitmap2File(bitmap, match.getAbsolutePath());
            bitmap.recycle();
            return saved ? match : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * File path of a picked picture: a file uri's own path, or the media store's DATA column of a
     * content uri.
     */
    public static String getPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
