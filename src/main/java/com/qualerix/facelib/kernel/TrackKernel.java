/*
 * Runs the engine's tracker on a frame and returns the detected faces, optionally restricted to a
 * configured region. Tracking holds the "SYN_FACE_LIST" string lock, which RecogKernel also takes
 * when reading track ids, so tracking and id collection never overlap.
 */
package com.qualerix.facelib.kernel;

import android.graphics.RectF;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.QualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.utils.VideoFaceEngineTools;

import java.util.List;

public class TrackKernel {

    private DetectFaceConf detectFaceConf;
    private CitrusFaceEngine faceSDK;

    public TrackKernel(DetectFaceConf detectFaceConf, CitrusFaceEngine faceSDK){
        this.detectFaceConf = detectFaceConf;
        this.faceSDK = faceSDK;
    }

    public void setDetectFaceConf(DetectFaceConf detectFaceConf){
        this.detectFaceConf = detectFaceConf;
    }

    /**
     * Returns null when the engine or config is missing. When QualerixFace.npuModel is set, only
     * faces inside the xywh region are returned.
     */
    public List<Face> track(CMat src){
        if (faceSDK == null || detectFaceConf == null){
            return null;
        }
        List<Face> mFaceList;
        synchronized ("SYN_FACE_LIST") {
            mFaceList = faceSDK.Track(src);
            if (QualerixFace.npuModel) {
                // xywh is read as x, y, width and height and converted to left, top, right and
                // bottom for RectF; for example, 10, 20, 100, 50 becomes 10, 20, 110, 70.
                mFaceList = VideoFaceEngineTools.filterRoi(mFaceList, new RectF(
                        detectFaceConf.xywh[0], detectFaceConf.xywh[1],
                        detectFaceConf.xywh[0] + detectFaceConf.xywh[2],
                        detectFaceConf.xywh[1] + detectFaceConf.xywh[3]));
            }
        }

        return mFaceList;
    }
}
