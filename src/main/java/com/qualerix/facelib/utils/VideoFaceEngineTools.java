/*
 * Reorders and filters lists of faces detected in a video frame. Faces can be ordered by whether
 * their track id appeared in the previous frame, or by box area with the largest first. They can
 * also be filtered by whether their box lies inside a region of interest. Each method returns null
 * when given a null face list.
 */
package com.qualerix.facelib.utils;

import android.graphics.RectF;

import com.qualerix.citrus.citrusfacesdk.Face;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFaceEngineTools {
    private static final String TAG = "VideoFaceEngineTools";

    public static List<Face> sortFacesByPreAlignId(ArrayList<Integer> lastFaceIds, List<Face> faces) {
        if(faces==null) return null;
        if(lastFaceIds==null || lastFaceIds.size()==0) return faces;

        // The method works on an array copy, so the passed list is left unchanged and the returned
        // list is fixed-size.
        Face[] tempfaces = new Face[faces.size()];
        tempfaces = faces.toArray(tempfaces);

        // 将上一帧出现过的人脸依次移到数组末尾
        for (int lastId:lastFaceIds){
            for (int k=0;k<tempfaces.length;k++){
                Face face = tempfaces[k];
                // Each match is shifted to the end, so repeated faces are ordered by lastFaceIds
                // with the last id furthest back; e.g. ids [1,2,3] with lastFaceIds [2,1] become
                // [3,2,1].
                if(face.getTrackid()==lastId){
                    for (int m=k;m<tempfaces.length-1;m++){
                        tempfaces[m] = tempfaces[m+1];
                    }
                    tempfaces[tempfaces.length-1] = face;
                }
            }
        }

        return Arrays.asList(tempfaces);
    }

    public static List<Face> sortFacesByArea(List<Face> faces){
        if(faces==null) return null;

        // The passed list is sorted in place and must be modifiable; equal areas keep their order
        // because Collections.sort is stable.
        Collections.sort(faces, new Comparator<Face>() {
            @Override
            public int compare(Face face, Face compareFace) {
                if(face.getBox().area()-compareFace.getBox().area()>0){
                    return -1;
                }
                if(face.getBox().area()-compareFace.getBox().area()<0){
                    return 1;
                }
                return 0;
            }
        });
        return faces;

    }

    public static List<Face> filterRoi(List<Face> faces, RectF faceRoiRect) {
        if(faces==null) return null;

        List<Face> results = new ArrayList<>();

        for (Face item_face : faces){
            RectF faceRect = new RectF(item_face.getBox().x,(item_face.getBox().y),(item_face.getBox().x+item_face.getBox().width),(item_face.getBox().y+item_face.getBox().height));
            // Only faces lying entirely inside the ROI are kept, in their original order; the ROI
            // must use the same coordinates as the face boxes.
            if(faceRoiRect.contains(faceRect)){
                results.add(item_face);
            }
        }

        return results;
    }

}
