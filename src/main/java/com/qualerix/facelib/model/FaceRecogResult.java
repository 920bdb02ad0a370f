/*
 * Carries the outcome of recognizing one face: the SDK face, the aligned image used, quality and
 * timeout flags, alignment and recognition times, and label/score matches. The face and the
 * matches are package-private and are reached through getters and setters.
 */
package com.qualerix.facelib.model;

import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;

import java.util.List;

public class FaceRecogResult {
    Face face;
    List<Pair<String, Float>> searchResult;
    public Image recogImage;
    public boolean qualityGoodEnough;
    public boolean recogOutTime;
    public int faceAlignTime;
    public int faceRecogTime;
    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public List<Pair<String, Float>> getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(List<Pair<String, Float>> searchResult) {
        this.searchResult = searchResult;
    }
}
