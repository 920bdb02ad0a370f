/*
 * Single hook that maps one FaceModel to another FaceModel.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

public interface IFaceFilterCallback {
    FaceModel faceFilter(FaceModel result);
}
