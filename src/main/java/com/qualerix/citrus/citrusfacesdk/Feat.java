/*
 * Holds a face feature vector as a public float array that can be replaced after construction.
 */
package com.qualerix.citrus.citrusfacesdk;

public class Feat {
    public float[] feature;
    public Feat(float[] feat){
        this.feature=feat;
    }
    public void setFeature(float[] feat){
        this.feature=feat;
    }
}
