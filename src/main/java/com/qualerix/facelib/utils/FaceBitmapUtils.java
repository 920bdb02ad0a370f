/*
 * Converts between Android Bitmaps and other image forms: encoded PNG/JPEG bytes, raw pixel
 * buffers, int ARGB arrays, NV21 camera frames, grey bytes and packed BGR bytes. It also loads
 * bitmaps from files, streams and assets. A camera frame becomes a Bitmap by compressing it to
 * JPEG and decoding that, so yuv2bitmap costs a full encode and decode. rotateBitmap and the
 * rotating bitmapPrimitiveBytes may recycle the bitmap passed in, so callers must not reuse that
 * bitmap afterwards.
 */
package com.qualerix.facelib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FaceBitmapUtils {

    /**
     * bitmap转换成字节数组
     *
     * @param bm
     * @return
     */
    public static byte[] bitmap2bytes(Bitmap bm) {
        byte[] data = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored. A null bitmap yields null rather
            // than an exception.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    /**
     * 转换成bitmap对象
     *
     * @param data
     * @return
     */
    public static Bitmap loadBitmap(byte[] data) {
        // Returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 从io流加载bitmap
     *
     * @param inStream
     * @return
     */
    public static Bitmap loadBitmap(InputStream inStream) {
        BufferedInputStream bis = new BufferedInputStream(inStream);
        return BitmapFactory.decodeStream(bis);
    }

    /**
     * 从本地加载一张图片成为bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap loadBitmap(String path) {
        // Any failure, including a missing file, is printed and turned into a null return.
        // Try-with-resources closes the stream either way.
        try (InputStream inputStream = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载assets资源图片
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Bitmap loaBitmapdAssets(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            try (InputStream inputStream = assetManager.open(fileName)) {
                bitmap = FaceBitmapUtils.loadBitmap(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * bitmap转byte
     *
     * @param srcBitmap
     * @return
     */
    public static byte[] bitmap2pixel(Bitmap srcBitmap) {
        // calculate how many bytes our image consists of
        ByteBuffer byteBuffer = ByteBuffer.allocate(srcBitmap.getByteCount());
        // The buffer is sized by getByteCount, so the array holds exactly the raw pixels in the
        // bitmap's own config with no header, for example 4 bytes per pixel for ARGB_8888.
        srcBitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * 像素转bitmap
     *
     * @param bytes
     * @param width
     * @param height
     * @param config
     * @return
     */
    public static Bitmap pixel2bitmap(byte[] bytes, int width, int height, Bitmap.Config config) {
        // Create a new bitmap with the given byte array where every byte represents a byte of a pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        // The bytes must hold at least width*height pixels in the layout of the given config, such
        // as width*height*4 for ARGB_8888, or the copy throws.
        bitmap.copyPixelsFromBuffer(byteBuffer);

        return bitmap;
    }

    /**
     * rgba转换成bitmap对象
     *
     * @param pixels
     * @param width
     * @param height
     * @return
     */
    public static Bitmap raga2Bitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 像素数据转换成byte数组
     *
     * @param pixels
     * @param width
     * @param height
     * @return
     */
    public static byte[] rgba2bytes(int[] pixels, int width, int height) {
        Bitmap bitmap = raga2Bitmap(pixels, width, height);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//创建内存输出流
        // The result is a lossy JPEG at quality 80, so it must be decoded before the pixels can be
        // read.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos); //options压缩图片，并把压缩后的数据存到baos
        return baos.toByteArray();
    }

    /**
     * yuv(NV21)转换成jpeg字节数组
     *
     * @param yuv
     * @param width
     * @param height
     * @return
     */
    public static byte[] yuv2bytes(byte[] yuv, int width, int height) {
        // yuv must be NV21 data for width by height. The whole frame is encoded at JPEG quality
        // 100.
        YuvImage image = new YuvImage(yuv, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap yuv2bitmap(byte[] yuv, int width, int height) {
        return loadBitmap(yuv2bytes(yuv, width, height));
    }

    public static byte[] bitmapPrimitiveBytes(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    public static byte[] bitmapPrimitiveBytes(Bitmap bitmap, float sensorRotation) {
        // Rotation happens first, so at 90 or 270 degrees the bytes follow the swapped dimensions.
        Bitmap correctBitmap = rotateBitmap(bitmap, sensorRotation);
        ByteBuffer byteBuffer = ByteBuffer.allocate(correctBitmap.getByteCount());
        correctBitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * 将灰度数据转换成为bitmap
     *
     * @param src
     * @param width
     * @param height
     * @return
     */
    public static Bitmap convertGreyImage(byte[] src, int width, int height) {
        // Each byte is inverted as 255 minus its unsigned value, so 10 becomes 245 and 255 becomes
        // 0. The result fills an ALPHA_8 bitmap at one byte per pixel, so src needs width*height
        // bytes.
        byte[] bgData = new byte[src.length];

        for (int i = 0; i < bgData.length; i++) {
            bgData[i] = (byte) (255 - src[i]);
        }

        ByteBuffer buffer = ByteBuffer.wrap(bgData);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        bm.copyPixelsFromBuffer(buffer);

        return bm;
    }

    public static Bitmap bgrToBitmap(byte[] bgr, int width, int height) {
        // BGR format
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int red = 0;
        int green = 0;
        int blue = 0;

        // The loop walks the array backwards one triple at a time and fills pixels leftwards from
        // the bottom-right corner, moving up a row each time w drops below zero. As a result, the
        // last triple lands at (width-1, height-1) and the first at (0, 0).
        int h = height - 1;
        int w = width - 1;

        for (int i = bgr.length - 1; i >= 2; i -= 3) {
            // Each triple is read as blue, green, red and packed into red in bits 16-23, green in
            // 8-15 and blue in 0-7. The masks strip sign extension from the signed bytes, and the
            // RGB_565 bitmap reduces each colour to 16 bits.
            blue = bgr[i - 2] & 0xFF;
            green = (bgr[i - 1] << 8) & 0xFF00;
            red = (bgr[i] << 16) & 0xFF0000;

            int color = red + green + blue + 0x00000000;
            bm.setPixel(w--, h, color);
            if (w < 0) {
                h--;
                w = width - 1;
            }
        }

        return bm;
    }

    /**
     * 自动纠正图片
     *
     * @param src
     * @param sensorRotation
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap src, float sensorRotation) {
        if (src == null) {
            return null;
        }
        Bitmap rect;
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap fits the output to the rotated bounds, so 90 or 270 degrees swap width and
        // height.
        matrix.postRotate(sensorRotation);
        rect = Bitmap.createBitmap(src, 0, 0, w, h, matrix, false);
        // When createBitmap hands back the source itself, as it can for a zero rotation of an
        // immutable bitmap, nothing is recycled. Otherwise the source is recycled and only the
        // returned bitmap stays usable.
        if (rect.equals(src)) {
            return rect;
        }
        src.recycle();
        return rect;
    }

}
