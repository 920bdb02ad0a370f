package com.qualerix.facelib.engine;

import android.content.Context;

import com.qualerix.citrus.citrusfacesdk.Param.ParamEngine;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.QualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.kernel.TrackKernel;

/**
 * Engine for a camera stream: every frame set is tracked at once, while detect (on the detect
 * thread) finds new faces in the latest frame and hands them to the tracker. Frames are cut to
 * the config's ROI, except with the NPU model, where TrackKernel filters by it instead.
 */
public class VideoFaceEngine extends QualerixFaceEngine {

    private CMat trackMat = new CMat();
    private CMat detectMat = new CMat();
    private TrackKernel trackKernel;

    public VideoFaceEngine(Context context, DetectFaceConf dfcfg) {
        super(context, dfcfg);
        ParamEngine cfg = new ParamEngine();
        cfg.w = dfcfg.width;
        cfg.h = dfcfg.height;
        cfg.poolnum = dfcfg.poolNum;
        faceSDK.createVideoEngin(cfg);
        trackKernel = new TrackKernel(dfcfg, faceSDK);
    }

    @Override
    public void dconfig(DetectFaceConf conf) {
        super.dconfig(conf);
        trackKernel.setDetectFaceConf(conf);
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
        setFrame(trackMat, data);
        alignFaces(trackMat, trackKernel.track(trackMat));
    }

    @Override
    public void detect() {
        byte[] frame = data;
        if (frame == null) {
            return;
        }
        setFrame(detectMat, frame);
        faceSDK.detectVideo(detectMat);
    }

    private void setFrame(CMat mat, byte[] frame) {
        DetectFaceConf conf = detectFaceConf;
        if (QualerixFace.npuModel) {
            mat.set(frame, conf.width, conf.height, frame.length, conf.dataType, (byte) 0);
        } else {
            mat.setWithRoi(frame, conf.width, conf.height, frame.length, conf.dataType, (byte) 0,
                    conf.xywh[0], conf.xywh[1], conf.xywh[2], conf.xywh[3]);
        }
    }

    /**
     * Drops every track; the next detect starts afresh.
     */
    @Override
    public void stop() {
        faceSDK.stop();
        faceCaches.evictAll();
        faceList = null;
    }

    @Override
    public void reStart() {
        faceSDK.reStart();
    }
}
