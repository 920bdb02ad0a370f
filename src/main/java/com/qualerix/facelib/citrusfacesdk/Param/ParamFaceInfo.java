/*
 * Chooses which face attributes are computed. The type byte holds bit flags, topk sets how many
 * recognition matches are returned, and need_iqa with iqa_pm controls image-quality checks. Two
 * lookup tables turn gender and emotion codes into labels.
 */
package com.qualerix.facelib.citrusfacesdk.Param;

import java.util.HashMap;

public class ParamFaceInfo {
    // reg all
    public static final byte INFOTYPE_RECG = 1;     // recognition
    public static final byte INFOTYPE_AGE = 2;      // age
    public static final byte INFOTYPE_GENDER = 4;   // gender
    public static final byte INFOTYPE_CHILD = 8;    // child
    public static final byte INFOTYPE_EMOTION = 16; // emotion

    /**
     * Both maps give -1 the label "unknown", so an undetermined code still has a label.
     */
    public static final HashMap<Integer,String> GENDER_MAP = new HashMap<Integer, String>(){{
        put(-1,"unknown");
        put(0,"Female");
        put(1,"Male");
    }};

    public static final HashMap<Integer,String> EMOTION_MAP = new HashMap<Integer, String>(){{
        put(-1,"unknown");
        put(0,"Natural");
        put(1,"Happy");
        put(2,"UnHappy");
    }};

    // default
    public byte type = 0;
    public boolean need_iqa = true; // iqa
    public int topk=1;       // recg top k

    public ParamIQA iqa_pm = new ParamIQA();

}
