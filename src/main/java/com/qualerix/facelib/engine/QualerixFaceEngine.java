package com.qualerix.facelib.engine;

import android.content.Context;
import android.os.SystemClock;
import android.util.LruCache;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Feat;
import com.qualerix.citrus.citrusfacesdk.Param.ParamDet;
import com.qualerix.citrus.citrusfacesdk.Param.ParamFaceInfo;
import com.qualerix.citrus.citrusfacesdk.Param.ParamIQA;
import com.qualerix.citrus.citrusfacesdk.Param.ParamTrack;
import com.qualerix.citrus.citrusfacesdk.SearchEngineFace;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.db.FeatureInfo;
import com.qualerix.facelib.kernel.AlignKernel;
import com.qualerix.facelib.kernel.RecogKernel;
import com.qualerix.facelib.model.FaceCache;
import com.qualerix.facelib.model.FaceRecogResult;
import com.qualerix.facelib.utils.FaceLog;
import com.qualerix.facelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the image and video engines share: one native engine, the faces of the last frame with a
 * cache entry per track id, and recognition of those faces against the features stored in the
 * FeatureDatabase that RecogFaceConf.dbPath names.
 */
public abstract class QualerixFaceEngine implements IQualerixFaceEngine {
    private static final String TAG = QualerixFaceEngine.class.getSimpleName();

    /**
     * Engine logs; FaceLog.setLogLevel(FaceLog.LOG_QUALERIX_ENGING, ...) switches them.
     */
    public static boolean DEBUG = false;

    /**
     * Checks each face must pass before it is recognised.
     */
    protected static final byte IQA_CHECKS = ParamIQA.IQA_SHARPNESS | ParamIQA.IQA_HEADPOSE | ParamIQA.IQA_LIGHTNESS;

    protected Context context;
    protected CitrusFaceEngine faceSDK = new CitrusFaceEngine();
    protected DetectFaceConf detectFaceConf;
    protected RecogFaceConf recogFaceConf;
    protected LruCache<Integer, FaceCache> faceCaches;
    protected AlignKernel alignKernel;
    protected RecogKernel recogKernel;
    protected SearchEngineFace searchEngine;
    protected volatile List<Face> faceList;
    protected volatile byte[] data;

    protected QualerixFaceEngine(Context context, DetectFaceConf dfcfg) {
        this.context = context;
        detectFaceConf = dfcfg;
        faceCaches = new LruCache<>(dfcfg.poolNum);
        alignKernel = new AlignKernel(dfcfg, faceSDK);
        alignKernel.setFaceCaches(faceCaches);
    }

    @Override
    public void dconfig(DetectFaceConf conf) {
        detectFaceConf = conf;
        alignKernel.setDetectFaceConf(conf);
        ParamDet det = new ParamDet();
        det.minsz = conf.minSize;
        det.maxsz = conf.maxSize;
        det.maxface = conf.detectMaxFace;
        faceSDK.setParam(det, new ParamIQA(), new ParamFaceInfo(), new ParamTrack());
    }

    /**
     * Loads every stored feature into a fresh search index, so a call after the database changed
     * brings the change in.
     */
    @Override
    public void sconfig(RecogFaceConf conf) {
        recogFaceConf = conf;
        List<FeatureInfo> features = FeatureDatabase.create(context, conf.dbPath).getUserInfoDao().getList();
        if (searchEngine == null) {
            searchEngine = new SearchEngineFace();
        }
        searchEngine.Reset(features.size(), CitrusFaceEngine.featLen, 0);
        for (FeatureInfo info : features) {
            searchEngine.AddWithFeat(new Feat(StringUtils.StringToFloatArray(info.feature)), info.uuid);
        }
        searchEngine.BuildIndex();
        if (DEBUG) {
            FaceLog.d(TAG, "search index: " + features.size() + " features from " + conf.dbPath);
        }
        recogKernel = new RecogKernel(conf, faceSDK, searchEngine);
        recogKernel.setFaceCaches(faceCaches);
    }

    /**
     * Aligns and checks each face of the frame, then marks the good ones ready for recognition.
     */
    protected void alignFaces(CMat mat, List<Face> faces) {
        faceList = faces;
        if (faces == null) {
            return;
        }
        for (Face face : faces) {
            faceSDK.Process(mat, face, IQA_CHECKS);
        }
        alignKernel.setFaceList(faces);
        alignKernel.updateCache();
    }

    /**
     * A face still unknown outTime ms after its first search is given up (FaceCache.outTime).
     */
    @Override
    public void recogAll() {
        RecogKernel kernel = recogKernel;
        if (kernel == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        for (FaceCache cache : faceCaches.snapshot().values()) {
            if (cache.searchResult == null && cache.createTime > 0 && now - cache.createTime > recogFaceConf.outTime) {
                cache.outTime = true;
            }
        }
        kernel.setFaceList(faceList);
        kernel.recogAll();
    }

    @Override
    public List<Face> getFaceList() {
        return faceList;
    }

    /**
     * One result per face of the last frame, with what recognition has found for its track so far.
     */
    @Override
    public List<FaceRecogResult> getFaceSearchResultList() {
        List<FaceRecogResult> results = new ArrayList<>();
        List<Face> faces = faceList;
        if (faces == null) {
            return results;
        }
        for (Face face : faces) {
            FaceRecogResult result = new FaceRecogResult();
            result.setFace(face);
            FaceCache cache = faceCaches.get(face.getTrackid());
            if (cache != null) {
                result.setSearchResult(cache.searchResult);
                result.recogImage = cache.recogImage;
                result.qualityGoodEnough = cache.readyRecog;
                result.recogOutTime = cache.outTime;
                result.faceAlignTime = cache.faceAlignTime;
                result.faceRecogTime = cache.faceRecogTime;
            }
            results.add(result);
        }
        return results;
    }

    @Override
    public int getWidth() {
        return detectFaceConf.width;
    }

    @Override
    public int getHeight() {
        return detectFaceConf.height;
    }

    @Override
    public void destroy() {
        faceList = null;
        faceCaches.evictAll();
        faceSDK.Release();
        if (searchEngine != null) {
            searchEngine.Destroy();
            searchEngine = null;
        }
    }
}
