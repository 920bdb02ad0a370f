/*
 * Holds a face feature vector as a public, replaceable float array.
 */
package com.qualerix.facelib.citrusfacesdk;

public class Feat {
    public float[] feature;

    public Feat(float[] feature) {
        this.feature = feature;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }
}
