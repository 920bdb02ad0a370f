/*
 * Single-method listener handed a FaceModel through onFaceCallback.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

public interface QualerixFaceCallback {
    void onFaceCallback(FaceModel model);
}
