/*
 * Integer result codes for recognition and for resource-id lookups, with a source-retained IntDef
 * that lets lint check ints annotated with RecogResult.
 */
package com.qualerix.facelib.constants;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaceConstants {
    public static final int FACE_SUC = 0;

    public static final int RECOG_DONE = -1;   //识别完成
    public static final int RECOG_STRANGE = -5; //识别人脸为陌生人脸
    public static final int RECOG_SUC = 0;     //识别成功
    public static final int RECOG_QUALITY_BAD = -2; //质量不佳
    public static final int RECOG_FACE_SMALL = -4;    //人脸过小
    public static final int RECOG_DOING = -6;   //检测中
    public static final int RECOG_UNINIT = -1001;    //未初始化

    /**
     * Codes overlap across the groups: RECOG_DONE and RES_ID_NOEXIST are both -1, and
     * RECOG_QUALITY_BAD and RES_ID_FAIL are both -2, so a value alone does not tell which group it
     * came from. flag = true also lets lint accept OR-ed combinations.
     */
    @IntDef(flag = true,
            value = {
                    RES_ID_NOEXIST,
                    RES_ID_FAIL,
                    RECOG_DOING,
                    RECOG_DONE,
                    RECOG_QUALITY_BAD,
                    RECOG_SUC,
                    RECOG_UNINIT,
                    RECOG_STRANGE,
                    RECOG_FACE_SMALL
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecogResult {
    }

    public static final int RES_ID_NOEXIST = -1;
    public static final int RES_ID_FAIL = -2;
}
