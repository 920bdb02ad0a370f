/*
 * Holds face detection settings as public mutable fields. Two nested classes group the int
 * constants meant for the type and keep fields. The defaults select TYPE_B for type and
 * CENTER_PRIORITY for keep.
 */
package com.qualerix.citrus.citrusfacesdk.Param;

public class ParamDet {
    public class DETTYPE{
        public static final int TYPE_A = 0;
        public static final int TYPE_B = 1;
    }

    public class KEEPSTRATEGY{
        public static final int CENTER_PRIORITY = 0;
        public static final int SCORE_PRIORITY = 1;
    }

    public float minsz = 0.0f;   //min scale
    public float maxsz = 1.0f; //max scale
    public int maxface = -1;      //max detect face number
    public int keep = 0;
    public int type = 1;
    public byte with_pts = (byte) 1;
}
