/*
 * Encodes text as a QR code with ZXing, paints it into a bitmap and writes it as a PNG in the
 * app's cache folder, named by the current time. deleteQRFile removes such a file by name from
 * that same folder. Failures are logged and come back as a null file rather than being thrown.
 */
package com.qualerix.glass.mobileapp.lib.base.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * QR code images as PNG files in the app's cache folder.
 */
public class QRUtils {

    /**
     * A size x size QR code of the content with the given quiet-zone margin; null when it can't be
     * made or saved.
     */
    public static File createQRCode(String content, int size, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets text outside Latin-1 be encoded. MARGIN counts modules, so a larger value
        // widens the white border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The buffer is row-major, so the pixel at x, y sits at y * size + x. With size 300,
            // the point (5, 2) is index 605. Set modules become black and the rest white.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            File file = new File(BaseLibrary.getInstance().getContext().getCacheDir(),
                    "qr_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (WriterException | IOException e) {
            Logger.e("Can't create the QR code: " + e);
            return null;
        }
    }

    /**
     * fileName is a name inside the cache folder, such as getName of a file from createQRCode. A
     * missing file is not an error, and a failed delete is only logged.
     */
    public static void deleteQRFile(String fileName) {
        File file = new File(BaseLibrary.getInstance().getContext().getCacheDir(), fileName);
        if (file.exists() && !file.delete()) {
            Logger.w("Can't delete " + file);
        }
    }
}
