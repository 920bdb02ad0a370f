/*
 * Extends the face contract with a call pairing one input with an ImageFaceCallback.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.input.FaceInput;

public interface IImageQualerixFace extends IQualerixFace {
    void setImageFaceCallback(FaceInput faceInput, ImageFaceCallback callback);
}
