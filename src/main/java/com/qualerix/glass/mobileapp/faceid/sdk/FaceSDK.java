package com.qualerix.glass.mobileapp.faceid.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.qualerix.facelib.ImageQualerixFace;
import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.input.BitmapInput;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.utils.FaceCropUtils;

import java.io.File;
import java.util.Locale;

/**
 * The face screens' way into the face library: finds the largest face of a photo and cuts it out
 * with some room around it. init and unInit pair with the screen's life; the calls are serialised,
 * so a photo may be processed from a worker thread.
 */
public class FaceSDK {

    /**
     * Folder of the phone's storage the batch add takes its photos from (FaceListPresenter.batchAddFace).
     */
    public static String getBatchDir() {
        return Environment.getExternalStorageDirectory() + "/faceid/";
    }

    /**
     * The crop is this many times the face box, for hair and chin.
     */
    private static final float CROP_SCALE = 1.5f;

    public interface OnProcessListener {
        void onFailed();

        void onComplete(Bitmap faceBitmap);
    }

    private static final FaceSDK INSTANCE = new FaceSDK();

    private IImageQualerixFace imageFace;

    public static FaceSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (imageFace == null) {
            imageFace = ImageQualerixFace.create(context);
        }
    }

    /**
     * Answers on the calling thread: onComplete with the cut-out face, or onFailed when the photo
     * holds no face.
     */
    public synchronized void processPhoto(Bitmap bitmap, OnProcessListener listener) {
        imageFace.setImageFaceCallback(new BitmapInput(bitmap), model -> {
            FaceDO face = model.getMaxFace();
            if (face == null) {
                listener.onFailed();
            } else {
                listener.onComplete(FaceCropUtils.cropBitmap(bitmap,
                        face.toRectScale(bitmap.getWidth(), bitmap.getHeight(), CROP_SCALE)));
            }
        });
    }

    public synchronized void unInit() {
        if (imageFace != null) {
            imageFace.destroy();
            imageFace = null;
        }
    }

    /**
     * True when the batch folder holds at least one JPEG or PNG photo.
     */
    public boolean isHaveBatchFaceImage() {
        File[] photos = new File(getBatchDir()).listFiles(file -> {
            String name = file.getName().toLowerCase(Locale.ROOT);
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
        });
        return photos != null && photos.length > 0;
    }
}
