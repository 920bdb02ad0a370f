/*
 * Four float edge values (left, top, right, bottom) with chainable setters. Each value is 0 until
 * it is set. The field names start with a capital letter and have no annotations, so
 * reflection-based serialisers use those capitalised names as keys.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.bean;

public class Alignment {
    private float AlignmentLeft;
    private float AlignmentTop;
    private float AlignmentRight;
    private float AlignmentBottom;

    public float getAlignmentLeft() {
        return AlignmentLeft;
    }

    public Alignment setAlignmentLeft(float alignmentLeft) {
        AlignmentLeft = alignmentLeft;
        return this;
    }

    public float getAlignmentTop() {
        return AlignmentTop;
    }

    public Alignment setAlignmentTop(float alignmentTop) {
        AlignmentTop = alignmentTop;
        return this;
    }

    public float getAlignmentRight() {
        return AlignmentRight;
    }

    public Alignment setAlignmentRight(float alignmentRight) {
        AlignmentRight = alignmentRight;
        return this;
    }

    public float getAlignmentBottom() {
        return AlignmentBottom;
    }

    public Alignment setAlignmentBottom(float alignmentBottom) {
        AlignmentBottom = alignmentBottom;
        return this;
    }
}
