/*
 * Handles video frames: each frame given to setData reaches the engine and triggers throttled
 * detection and, while recognition is enabled, throttled recognition, and then the callback
 * receives a fresh FaceModel. The first five frames after construction are discarded. clearFace
 * pauses engine work and reStart resumes it, while frames still reach faceTrack during the pause.
 */
package com.qualerix.facelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualerix.facelib.api.IVideoQualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceSize;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoQualerixFace extends QualerixFace implements IVideoQualerixFace {

    private static final String TAG = VideoQualerixFace.class.getSimpleName();
    private AtomicInteger initFrameCount = new AtomicInteger(0);
    private boolean stop = false;

    protected VideoQualerixFace(Context context, DetectFaceConf dfcfg) {
        super(context);
        initEngine(context, TYPE_VIDEO, dfcfg);
    }

    public static IVideoQualerixFace create(Context context, DetectFaceConf dfcfg){
        return new VideoQualerixFace(context, dfcfg);
    }

    @Override
    public void setData(FaceInput input) {
        // getAndAdd returns the old count, so counts 0 to 4 return early, skipping faceTrack as
        // well. The sixth frame passes, and nulling the counter turns the check off for good.
        if (initFrameCount != null && initFrameCount.getAndAdd(1) < 5) {
            return;
        }
        initFrameCount = null;
        if (stop == false) {
            super.setData(input);
            queueEventDetect(new Runnable() {
                @Override
                public void run() {
                    faceDetect();
                }
            });
            if (recogFaceConf.isRecog) {
                queueEventRecog(new Runnable() {
                    @Override
                    public void run() {
                        faceRecogAll();
                    }
                });
            }
        }
        // Runs even while stopped, so the callback keeps receiving models built from the engine's
        // last results.
        faceTrack(input);
    }

    @Override
    public void faceTrack(FaceInput input) {
        if (faceCallback != null) {
            faceCallback.onFaceCallback(getModel());
        }
    }

    /**
     * Flipping the shared flag also switches getModel from search results to plain detections.
     */
    @Override
    public void stopRecog(){
        recogFaceConf.isRecog = false;
    }

    @Override
    public void restartRecog(){
        recogFaceConf.isRecog = true;
    }

    @Override
    public void clearFace(){
        stop = true;
        // The counter is reset only if warm-up has not finished, since it is null afterwards.
        if (initFrameCount != null) {
            initFrameCount.set(0);
        }
        stop();
    }

    @Override
    public void reStart(){
        stop = false;
        restart();
    }

    @Override
    public Bitmap getFaceImage(int index, FaceSize faceSize) {
        return null;
    }

    @Override
    public float getFaceQuality(int index) {
        return 0;
    }
}
