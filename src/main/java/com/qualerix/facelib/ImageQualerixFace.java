/*
 * Single-image face processing on top of QualerixFace. Each input goes through setData, which
 * stores it via the parent and then runs detection, optional recognition of all faces and the
 * parent's face callback. setImageFaceCallback also reconfigures the engine when the image changes
 * and reports the model to an image-specific callback.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.api.ImageFaceCallback;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.input.FaceInput;

public class ImageQualerixFace extends QualerixFace implements IImageQualerixFace {

    /**
     * Last callback and input given to setImageFaceCallback; imageInput is compared with the next
     * input to decide whether the engine needs reconfiguring.
     */
    ImageFaceCallback imageCallback;
    FaceInput imageInput;


    public static IImageQualerixFace create(Context context) {
        return new ImageQualerixFace(context);
    }

    protected ImageQualerixFace(Context context) {
        super(context);
        // The engine is set up here, before any subclass constructor body runs.
        initEngine(context, 1, null);
    }

    @Override
    public void setData(FaceInput faceInput) {
        super.setData(faceInput);
        faceTrack(faceInput);
    }

    /**
     * Does nothing while faceEngine is null. Otherwise detection runs first, so recognition and
     * the face callback follow the latest detection.
     */
    @Override
    public void faceTrack(FaceInput faceInput) {
        if (faceEngine == null) {
            return;
        }
        faceEngine.detect();

        if (recogFaceConf.isRecog) {
            faceRecogAll();
        }

        if (faceCallback != null) {
            faceCallback.onFaceCallback(getModel());
        }
    }

    @Override
    public void setImageFaceCallback(FaceInput faceInput, ImageFaceCallback callback) {
        imageCallback = callback;
        if (!faceInput.equals(imageInput) && faceInput.width > 0 && faceInput.height > 0) {
            if (faceEngine != null) {
                DetectFaceConf conf = new DetectFaceConf().setSize(faceInput.width, faceInput.height)
                        .setDataType(faceInput.format);
                faceEngine.dconfig(conf);
            }
        }
        // Stored after the comparison, so the next call compares against this input.
        imageInput = faceInput;
        setData(faceInput);
        // Called after setData has run detection for this input.
        if (imageCallback != null) {
            imageCallback.onFaceModel(getModel());
        }
    }
}
