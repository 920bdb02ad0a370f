/*
 * Holds the tracking and recognition state for one tracked face: the SDK face, the image used for
 * recognition, search matches as label/score pairs, timing values and progress flags. Two caches
 * count as equal when their faces share a track id, so list lookups and removals match by track
 * rather than by object.
 */
package com.qualerix.facelib.model;

import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;

import java.util.List;

public class FaceCache {
    public Face face;
    public Image recogImage;
    public byte[] data;
    public boolean updated;
    public List<Pair<String, Float>> searchResult;
    public int lastALignRecogTime;
    public int faceAlignTime;
    public int faceRecogTime;
    public boolean aligned;
    public boolean outTime;
    public long createTime;
    /**
     * 对齐后的图片是否准备可用
     */
    public boolean readyRecog;
    /**
     * 正在识别中
     */
    public boolean isRecoging;
    /**
     * 是否足够的质量
     */
    public boolean qualityGoodEnough;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FaceCache) {
            return ((FaceCache) obj).face.getTrackid() == face.getTrackid();
        } else {
            return super.equals(obj);
        }
    }
}
