/*
 * Runs feature extraction and a database search for cached faces that are still visible, ready and
 * unmatched. recogAll snapshots the shared LRU cache and collects the current track ids from the
 * face list. It holds the "SYN_FACE_LIST" lock while collecting, the same interned literal
 * TrackKernel locks while tracking. It then calls recog for each eligible entry. recog extracts a
 * feature and searches for matches, stores the result when the top score beats targetScore, and
 * counts attempts per face. setFaceCaches and setFaceList must be called before recogAll.
 */
package com.qualerix.facelib.kernel;

import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.SearchEngineFace;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.model.FaceCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecogKernel {

    private static final String TAG = "RecogKernel";

    private CitrusFaceEngine faceSDK;
    private RecogFaceConf sConfig;
    private SearchEngineFace searchEngine;
    private LruCache<Integer, FaceCache> faceCaches;
    private List<Face> faceList;

    private ArrayList<Integer> ids = new ArrayList<>();

    public RecogKernel(RecogFaceConf sConfig, CitrusFaceEngine faceSDK, SearchEngineFace searchEngine){
        this.sConfig = sConfig;
        this.faceSDK = faceSDK;
        this.searchEngine = searchEngine;
    }

    public void setFaceCaches(LruCache<Integer, FaceCache> faceCaches){
        this.faceCaches = faceCaches;
    }

    public void setFaceList(List<Face> faceList){
        this.faceList = faceList;
    }

    private void recog(Face face){
        if (faceSDK == null){
            return;
        }

        FaceCache cache = faceCaches.get(face.getTrackid());

        Log.i(TAG, "ExtractFeature:" + face.getTrackid());
        cache.isRecoging = true;
        // Locks on an interned string of the track id, so extraction for the same track id is
        // serialized across threads using this idiom.
        synchronized (("" + face.getTrackid()).intern()) {
            int extractResult = faceSDK.ExtractFeature(face);
            // A nonzero result means extraction failed; the entry stays unmatched with its
            // counters unchanged, so a later recogAll retries it.
            if (0 != extractResult) {
                cache.isRecoging = false;
                return;
            }
        }
        cache.isRecoging = false;

        List<Pair<String, Float>> searchResult = searchEngine.Search(face, 1, 5);
        if (null != searchResult && null != cache){
            cache.recogImage = face.getImage();
            // Only the top result's score is compared. With targetScore 0.8, a best score of 0.85
            // is stored and 0.75 is not, though both still count as an attempt.
            if (searchResult.get(0).second > sConfig.targetScore){
                //识别到人脸
                cache.searchResult = searchResult;
                faceCaches.put(face.getTrackid(), cache);

            }
            // faceRecogTime counts search attempts, and createTime is stamped only on the first,
            // replacing the 0 set for new entries.
            cache.faceRecogTime ++;
            if (cache.faceRecogTime == 1){
                cache.createTime = SystemClock.elapsedRealtime();
            }
        }

    }

    public void recogAll(){
        // Iterating a snapshot keeps the puts that recog makes during the loop from disturbing
        // iteration.
        Map<Integer, FaceCache> caches = faceCaches.snapshot();
        getIds();
        for (Map.Entry<Integer, FaceCache> entry : caches.entrySet()){
            FaceCache faceCache = entry.getValue();
            // The ids check excludes tracks still cached but no longer in the current face list.
            if (faceCache.readyRecog && ids.contains(entry.getKey())
                && faceCache.searchResult == null && !faceCache.outTime){
                recog(faceCache.face);
            }
        }
    }

    private void getIds(){
        // ids is cleared first, so a null or empty face list leaves it empty and recogAll then
        // recognizes nothing.
        ids.clear();
        synchronized ("SYN_FACE_LIST") {
            if (faceList == null || faceList.size() <= 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (Face face : faceList) {
                ids.add(face.getTrackid());
                sb.append(face.getTrackid() + ",");
            }
        }
    }

}
