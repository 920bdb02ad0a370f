/*
 * Merges the latest tracked faces into a shared LRU cache keyed by track id, and marks
 * good-quality faces as ready for recognition. The face list and the cache must both be set
 * through their setters before updateCache runs. The method returns the same cache object, so
 * other kernels read the same entries.
 */
package com.qualerix.facelib.kernel;

import android.util.LruCache;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.model.FaceCache;

import java.util.ArrayList;
import java.util.List;

public class AlignKernel {
    private static final String TAG = "AlignKernel";

    private DetectFaceConf detectFaceConf;
    private CitrusFaceEngine faceSDK;
    private LruCache<Integer, FaceCache> faceCaches;
    private List<Face> faceList;

    private boolean everyFaceGoodQuality = false;
    private boolean isFaceAlign = false;

    private int goodFaceCount = 0;
    private ArrayList<Integer> preAlignIds;

    public AlignKernel(DetectFaceConf detectFaceConf, CitrusFaceEngine faceSDK){
        this.detectFaceConf = detectFaceConf;
        this.faceSDK = faceSDK;
    }

    public void setFaceList(List<Face> faceList){
        this.faceList = faceList;
    }

    public void setDetectFaceConf(DetectFaceConf detectFaceConf){
        this.detectFaceConf = detectFaceConf;
    }

    public void setFaceCaches(LruCache<Integer, FaceCache> faceCaches){
        this.faceCaches = faceCaches;
    }

    public LruCache<Integer, FaceCache> updateCache(){
        goodFaceCount = 0;
        for (Face face:faceList) {
            FaceCache faceCache = faceCaches.get(face.getTrackid());
            // Faces that already hold a search result are skipped entirely: their entry is not
            // refreshed and they never count toward goodFaceCount.
            if (faceCache != null && null != faceCache.searchResult){
                continue;
            }

            if (null == faceCache) {
                faceCache = new FaceCache();
                faceCache.face = face;
                // A createTime of 0 marks an entry not yet searched; RecogKernel stamps the real
                // time on the first search attempt.
                faceCache.createTime = 0;
            }
            // readyRecog is only ever set to true here and is never reset, so once a face has been
            // good quality it stays eligible.
            if (face.isGoodQuality() == 1){
                faceCache.readyRecog = true;
                goodFaceCount ++;
            }
            faceCaches.put(face.getTrackid(), faceCache);
        }
        // For example, three faces with one already matched and two of good quality give 2 != 3,
        // so the flag is false.
        everyFaceGoodQuality = (goodFaceCount == faceList.size());
        return faceCaches;
    }

    private void addPreAlignId(int trackId){
        if (preAlignIds == null) {
            preAlignIds = new ArrayList<>();
        }
        preAlignIds.add(trackId);
        // Keeps at most poolNum ids and drops the oldest first; with poolNum 2, adding 5, 6 and 7
        // leaves 6 and 7.
        if (preAlignIds.size() > detectFaceConf.poolNum){
            preAlignIds.remove(0);
        }


    }
}
