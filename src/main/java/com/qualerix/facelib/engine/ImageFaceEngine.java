package com.qualerix.facelib.engine;

import android.content.Context;

import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.conf.DetectFaceConf;

/**
 * Engine for single images: each detect looks at the whole of the last image set.
 */
public class ImageFaceEngine extends QualerixFaceEngine {

    private CMat cMat = new CMat();

    public ImageFaceEngine(Context context) {
        super(context, new DetectFaceConf());
        faceSDK.createImgEngin();
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
        cMat.set(data, detectFaceConf.width, detectFaceConf.height, data.length, detectFaceConf.dataType, (byte) 0);
    }

    /**
     * The faces of an earlier image, and what was recognised of them, are dropped.
     */
    @Override
    public void detect() {
        faceCaches.evictAll();
        alignFaces(cMat, faceSDK.detectImage(cMat));
    }

    @Override
    public void stop() {
    }

    @Override
    public void reStart() {
    }
}
