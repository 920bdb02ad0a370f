/*
 * Single-method listener that receives one FaceModel.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

public interface ImageFaceCallback{
    void onFaceModel(FaceModel model);
}
