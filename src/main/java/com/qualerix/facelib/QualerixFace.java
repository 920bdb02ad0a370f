/*
 * Wraps a face engine, a video or an image variant chosen by an int type, and turns its detection
 * or recognition output into FaceModel snapshots. Subclasses pass frames to setData, which hands
 * the bytes to the engine and keeps only a weak reference to them. Engine work is then scheduled
 * on the two handler threads through queueEventDetect and queueEventRecog, which drop new work
 * while a task is running. getModel reads the engine's current results: search results when
 * recogFaceConf.isRecog is set, plain detections otherwise, and both are converted to FaceDO with
 * the box optionally mapped out of the ROI. destroy stops both threads, clears the callback and
 * frees the engine 200 ms later.
 */
package com.qualerix.facelib;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.api.IQualerixFace;
import com.qualerix.facelib.api.QualerixFaceCallback;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.engine.IQualerixFaceEngine;
import com.qualerix.facelib.engine.ImageFaceEngine;
import com.qualerix.facelib.engine.VideoFaceEngine;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.model.FaceRecogResult;
import com.qualerix.facelib.utils.FaceBitmapUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base front-end over an IQualerixFaceEngine. Each instance owns two max-priority handler threads,
 * one for detection and one for recognition, from construction until destroy().
 */
public abstract class QualerixFace implements IQualerixFace {

    public static final String TAG = QualerixFace.class.getSimpleName();

    protected QualerixFaceCallback faceCallback;

    protected IQualerixFaceEngine faceEngine;
    /**
     * Becomes true once dconfig applies a non-null config to an existing engine.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    protected Context context;

    /**
     * Defaults until dconfig or sconfig replaces them; toFaceDO reads the ROI and frame size from
     * detectFaceConf, and getModel reads isRecog from recogFaceConf.
     */
    protected DetectFaceConf detectFaceConf = new DetectFaceConf();
    protected RecogFaceConf recogFaceConf = new RecogFaceConf();

    /**
     * These values match the literals 0 and 1 tested in initEngine.
     */
    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_IMAGE = 1;
    /**
     * Static, so it is shared by every instance; when true, toFaceDO skips the ROI remapping. Only
     * the two-argument Init sets it.
     */
    public static boolean npuModel = false;

    public static void Init(Context context) {
        CitrusFaceEngine.Init(context);
    }

    public static void Init(Context context, boolean useNpuModel) {
        CitrusFaceEngine.Init(context, useNpuModel);
        npuModel = useNpuModel;
    }

    /**
     * Both threads are running before any engine exists; subclass constructors call initEngine
     * afterwards.
     */
    public QualerixFace(Context context) {
        this.context = context;

        detectThread = new HandlerThread("faceDetect#thread");
        detectThread.setPriority(Thread.MAX_PRIORITY);
        detectThread.start();
        detecdtH = new Handler(detectThread.getLooper());

        recogThread = new HandlerThread("faceRecogAll#thread");
        recogThread.setPriority(Thread.MAX_PRIORITY);
        recogThread.start();
        recogH = new Handler(recogThread.getLooper());
    }

    /**
     * Type 0 builds a video engine from dfcfg, and type 1 builds an image engine without it. Any
     * other value leaves faceEngine as it was, null on first use, so the dconfig call that follows
     * does nothing.
     */
    protected void initEngine(Context context, int type, DetectFaceConf dfcfg) {
        if (type == 0) {
            faceEngine = new VideoFaceEngine(context, dfcfg);
        } else if (type == 1) {
            faceEngine = new ImageFaceEngine(context);
        }
        dconfig(dfcfg);
    }

    /**
     * These wrappers are null-guarded so that tasks which run after destroyEngine do nothing.
     */
    protected void faceDetect() {
        if (faceEngine != null) {
            faceEngine.detect();
        }
    }

    protected void stop() {
        if (faceEngine != null) {
            faceEngine.stop();
        }
    }

    protected void restart() {
        if (faceEngine != null) {
            faceEngine.reStart();
        }
    }

    protected void faceRecogAll() {
        if (faceEngine != null) {
            faceEngine.recogAll();
        }
    }

    HandlerThread recogThread;
    Handler recogH;
    HandlerThread detectThread;
    Handler detecdtH;
    /**
     * These flags are written on the handler threads and read on the calling thread, and they are
     * plain booleans.
     */
    boolean isDetect = false;
    boolean isRecog = false;

    /**
     * If a detect task is running, the new request is discarded. Otherwise any posted task that
     * has not yet started is removed before this one is posted, so at most one waits, and frames
     * that arrive faster than detection finishes are skipped rather than queued. The 100 ms sleep
     * keeps isDetect true after the work ends: for example, a 50 ms detection allows at most about
     * one run per 150 ms, roughly 6 a second.
     */
    protected void queueEventDetect(Runnable runnable) {
        if (isDetect){
            return;
        }
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                isDetect = true;
                runnable.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isDetect = false;
            }
        };
        // The handler is null after destroy, so late requests are silently dropped.
        if (detecdtH != null) {
            detecdtH.removeCallbacksAndMessages(null);
            detecdtH.post(runnable1);
        }
    }

    /**
     * Same throttling as queueEventDetect, but with a 50 ms hold after each task.
     */
    protected void queueEventRecog(Runnable runnable) {
        if (isRecog){
            return;
        }
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                isRecog = true;
                runnable.run();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isRecog = false;
            }
        };
        if (recogH != null) {
            recogH.removeCallbacksAndMessages(null);
            recogH.post(runnable1);
        }
    }

    @Override
    public void dconfig(DetectFaceConf dfcfg) {
        // If either argument is null, the stored config is left unchanged.
        if (faceEngine != null && dfcfg != null) {
            detectFaceConf = dfcfg;
            faceEngine.dconfig(dfcfg);
            isInit.set(true);
        }
    }

    @Override
    public void sconfig(RecogFaceConf rfcfg) {
        if (faceEngine != null && rfcfg != null) {
            recogFaceConf = rfcfg;
            // The config is stored even without a dbPath, so isRecog still controls getModel, but
            // the engine only receives it when dbPath is set.
            if (rfcfg.dbPath != null) {
                faceEngine.sconfig(rfcfg);
            }
        }
    }

    @Override
    public void init(DetectFaceConf dfcfg, RecogFaceConf rfcfg) {
        // Does nothing before initEngine has created an engine.
        if (faceEngine == null) {
            return;
        }
        dconfig(dfcfg);
        sconfig(rfcfg);
    }

    @Override
    public void reset() {
        if (faceEngine != null) {
        }
    }

    @Override
    public void destroy() {
        // Pending tasks are removed and the threads quit. A task already running finishes on its
        // thread, and the 200 ms delay before destroyEngine gives it that long before the engine
        // goes away.
        if (detectThread != null) {
            if (detecdtH != null) {
                detecdtH.removeCallbacksAndMessages(null);
                detecdtH = null;
            }
            detectThread.quit();
            detectThread = null;
        }
        if (recogThread != null) {
            if (recogH != null) {
                recogH.removeCallbacksAndMessages(null);
                recogH = null;
            }
            recogThread.quit();
            recogThread = null;
        }

        stopTrack();
        // The delayed destroy runs on the calling thread's looper if it has one, otherwise on the
        // main thread.
        Looper looper = Looper.getMainLooper();
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
        }
        Handler handler = new Handler(looper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyEngine();
            }
        }, 200);
    }

    private void destroyEngine() {
        if (faceEngine != null) {
            faceEngine.destroy();
            faceEngine = null;
        }
        bytesRef.clear();
    }

    /**
     * A weak reference keeps this object from holding the last frame alive, so getBytes can return
     * null after garbage collection.
     */
    protected WeakReference<byte[]> bytesRef = new WeakReference<>(null);

    @Override
    public void setData(FaceInput input) {
        if (faceEngine != null) {
            faceEngine.setData(input.bytes);
        }
        // The reference is updated even when no engine exists.
        bytesRef = new WeakReference<>(input.bytes);
    }

    @Override
    public byte[] getBytes() {
        return bytesRef != null ? bytesRef.get() : null;
    }

    /**
     * Returns null before an engine exists or after destroyEngine. When the engine has no results,
     * the model carries only the size and frame bytes, with no faces.
     */
    @Override
    public FaceModel getModel() {
        if (faceEngine == null) {
            return null;
        }
        FaceModel faceModel = new FaceModel();
        faceModel.width = faceEngine.getWidth();
        faceModel.height = faceEngine.getHeight();
        faceModel.data = getBytes();

        if (recogFaceConf != null && recogFaceConf.isRecog) {
            List<FaceRecogResult> faceRecogResults = faceEngine.getFaceSearchResultList();
            if (faceRecogResults == null || faceRecogResults.size() <= 0) {
                return faceModel;
            }
            for (FaceRecogResult result : faceRecogResults) {
                faceModel.addFace(toFaceDO(result));
            }
        } else {
            List<Face> list = faceEngine.getFaceList();
            if (list == null || list.size() == 0) {
                return faceModel;
            }
            for (Face face : list) {
                faceModel.addFace(toFaceDO(face));
            }
        }
        return faceModel;
    }

    /**
     * The box is converted from x, y, width and height into left, top, right and bottom; the
     * locals named width and height actually hold right and bottom. With an ROI and NPU mode off,
     * each value is scaled by the ROI size, offset by the ROI origin and divided by the frame
     * size. For example, with an ROI left of 100, an ROI width of 200 and a frame width of 400, x
     * = 0.5 gives (0.5*200+100)/400 = 0.5. Otherwise the raw box values pass through unchanged.
     */
    protected FaceDO toFaceDO(Face face) {
        if (face == null) {
            return null;
        }
        FaceDO faceDO = new FaceDO();
        float left = face.getBox().x;
        float top = face.getBox().y;
        float width = face.getBox().x + face.getBox().width;
        float height = face.getBox().y + face.getBox().height;
        Log.i(TAG, "roiTest   face.getBox():" + face.getBox().x + "," + face.getBox().y + "," + face.getBox().width + "," + face.getBox().height);
        if (detectFaceConf != null && detectFaceConf.roiRect != null&& !npuModel) {
            Log.i(TAG, "roiTest   dFaceConf.roiRect:" + detectFaceConf.roiRect.left + "," + detectFaceConf.roiRect.top + "," + detectFaceConf.roiRect.right + "," + detectFaceConf.roiRect.bottom);
            left = (left * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            top = (top * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
            width = (width * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            height = (height * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
            Log.i(TAG, "roiTest   toFaceDO rect:" + left + "," + top + "," + width + "," + height);
        }
        faceDO.faceRectF = new RectF(left, top, width, height);

        faceDO.trackId = face.getTrackid();
        // Only the value 1 counts as true; any other int gives false.
        faceDO.goodQuality = face.isGoodQuality() == 1;
        faceDO.goodPose = face.isGoodHeadPose() == 1;
        faceDO.pose = face.getPose();
        faceDO.quality = face.getIQA();
        faceDO.pts = face.getPTS();
        faceDO.faceScore = face.getFaceSocre();
        return faceDO;
    }

    /**
     * Uses the same box mapping as toFaceDO(Face), without logging. It adds timings and the
     * quality flag, plus a bitmap built from the BGR recognition image when that image and its
     * data are present.
     */
    protected FaceDO toFaceDO(FaceRecogResult result) {
        if (result == null) {
            return null;
        }
        FaceDO retDO = new FaceDO();
        retDO.faceAlignTime = result.faceAlignTime;
        retDO.faceRecogTime = result.faceRecogTime;

        Face face = result.getFace();

        if (result.recogImage != null && result.recogImage.data != null) {
            retDO.recogBitmap = FaceBitmapUtils.bgrToBitmap(result.recogImage.data, result.recogImage.width, result.recogImage.height);
        }

        float left = face.getBox().x;
        float top = face.getBox().y;
        float width = face.getBox().x + face.getBox().width;
        float height = face.getBox().y + face.getBox().height;
        if (detectFaceConf != null && detectFaceConf.roiRect != null&& !npuModel) {
            left = (left * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            top = (top * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
            width = (width * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            height = (height * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
        }
        retDO.faceRectF = new RectF(left, top, width, height);

        retDO.trackId = face.getTrackid();
        retDO.goodQuality = face.isGoodQuality() == 1;
        retDO.goodPose = face.isGoodHeadPose() == 1;
        retDO.quality = face.getIQA();
        retDO.pose = face.getPose();
        retDO.recogOutTime = result.recogOutTime;
        retDO.pts = face.getPTS();
        retDO.faceScore = face.getFaceSocre();
        retDO.qualityGoodEnough = result.qualityGoodEnough;

        // Only the first entry of the search list is copied into featid and userInfoScore.
        List<Pair<String, Float>> resultList = result.getSearchResult();
        if (resultList != null) {
            retDO.featid = resultList.get(0).first;
            retDO.userInfoScore = resultList.get(0).second;
        }
        return retDO;
    }


    /**
     * Subclasses invoke the stored callback from faceTrack, and stopTrack sets it back to null.
     */
    @Override
    public void startTrack(QualerixFaceCallback faceCallback) {
        this.faceCallback = faceCallback;
    }

    @Override
    public void stopTrack() {
        this.faceCallback = null;
    }
}
