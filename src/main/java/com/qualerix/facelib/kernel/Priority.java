/*
 * Holds a private float score and int level, with no methods.
 */
package com.qualerix.facelib.kernel;

public class Priority {

    private float score;    //人脸分数
    private int level;      //人脸等级

}
