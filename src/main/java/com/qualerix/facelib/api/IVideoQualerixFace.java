/*
 * Adds video controls to the face contract: quality by index, a Bitmap chosen by crop type and
 * FaceSize, and stopping and restarting recognition.
 */
package com.qualerix.facelib.api;

import android.graphics.Bitmap;

import com.qualerix.facelib.model.FaceSize;

public interface IVideoQualerixFace extends IQualerixFace {
    void clearFace();

    float getFaceQuality(int index);

    Bitmap getFaceImage(int cropType, FaceSize faceSize);

    void stopRecog();

    void restartRecog();

    void reStart();
}
