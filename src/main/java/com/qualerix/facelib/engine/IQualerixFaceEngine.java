package com.qualerix.facelib.engine;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.model.FaceRecogResult;

import java.util.List;

/**
 * The engine under a QualerixFace: it takes frames, detects and recognises faces in them and hands
 * back the faces of the last frame.
 */
public interface IQualerixFaceEngine {
    void dconfig(DetectFaceConf conf);

    void sconfig(RecogFaceConf conf);

    void setData(byte[] data);

    void detect();

    void recogAll();

    void stop();

    void reStart();

    void destroy();

    int getWidth();

    int getHeight();

    List<Face> getFaceList();

    List<FaceRecogResult> getFaceSearchResultList();
}
