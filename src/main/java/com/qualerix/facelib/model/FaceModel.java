/*
 * Collects the faces found in one frame together with the frame's size and raw bytes. Faces are
 * appended with addFace, read by index or as the live list, and emptied with clear. toString
 * prints each face's pixel box using the stored width and height, so those must be set before
 * faces are printed.
 */
package com.qualerix.facelib.model;

import java.util.ArrayList;
import java.util.List;

public class FaceModel {
    public int width;
    public int height;
    public byte[] data;
    private List<FaceDO> faces = new ArrayList<>();

    public int size() {
        return faces != null ? faces.size() : 0;
    }

    public void clear() {
        if (faces != null) {
            faces.clear();
        }
    }

    public void addFace(FaceDO faceDO) {
        faces.add(faceDO);
    }

    public List<FaceDO> getFaceList() {
        return faces;
    }

    public FaceDO getFace(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (index >= 0 && index < size()) {
            return faces.get(index);
        } else {
            return null;
        }
    }

    public FaceDO getMaxFace() {
        // Starting from zero means a face is chosen only if its normalized width is positive. On
        // ties the earlier face is kept, and an empty list yields null.
        float maxWidth = 0;
        FaceDO maxFace = null;
        for (FaceDO face : faces) {
            if (face.faceRectF.width() > maxWidth) {
                maxWidth = face.faceRectF.width();
                maxFace = face;
            }
        }
        return maxFace;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("facemodel ");
        str.append(" width " + width);
        str.append(" height " + height);
        str.append(" size " + size());
        if (faces != null && faces.size() > 0) {
            for (FaceDO faceDO : faces) {
                str.append(" " + faceDO.toRect(width, height).toString() +
                        "quality " + faceDO.goodQuality +
                        " trackTime " + faceDO.trackInterval +
                        " " + (faceDO.featid != null ? faceDO.featid : "null"));
            }
        } else {
            str.append("null");
        }
        return str.toString();
    }


}
