/*
 * Common face contract that takes a detect config and a recognition config, either together in
 * init or separately, and accepts FaceInput through faceTrack and setData. It exposes a FaceModel
 * and bytes, and startTrack with a QualerixFaceCallback is paired with stopTrack.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceModel;

public interface IQualerixFace {
    void init(DetectFaceConf dConf, RecogFaceConf sConf);
    void dconfig(DetectFaceConf conf);

    void sconfig(RecogFaceConf conf);

    void faceTrack(FaceInput faceInput);

    void destroy();

    void reset();

    FaceModel getModel();

    byte[] getBytes();

    void startTrack(QualerixFaceCallback callback);

    void stopTrack();

    void setData(FaceInput faceInput);

}
