/*
 * Pairs a feature id string with a rectangle that starts empty rather than null.
 */
package com.qualerix.facelib.face;

import android.graphics.Rect;

public class DbAddResult {

    public String featId;
    public Rect maxFaceRect = new Rect();

}
