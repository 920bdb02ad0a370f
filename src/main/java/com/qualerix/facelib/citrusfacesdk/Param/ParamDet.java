/*
 * Face-detection settings: crop-size bounds as fractions of the capture area's short side, a face
 * limit, a search strategy, a target type and a keypoint-output flag.
 */
package com.qualerix.facelib.citrusfacesdk.Param;

public class ParamDet {
    //人脸检测的对象类型
    public class DETTYPE {
        public static final int TYPE_A = 0;
        public static final int TYPE_B = 1;
    }

    //人脸检测的搜索策略
    public class KEEPSTRATEGY {
        public static final int CENTER_PRIORITY = 0;
        public static final int SCORE_PRIORITY = 1;
    }

    /**
     * With the defaults minsz 0 and maxsz 1, any crop size up to the full short side is allowed.
     */
    public float minsz = 0.f; //人脸检测的裁剪框的最小边长(相对于取图区域短边)，0.0至1.0
    public float maxsz = 1.f; //人脸检测的裁剪框的最大边长(相对于取图区域短边)，0.0至1.0
    public int maxface = -1; //单帧图片检测的最多人脸数
    public int keep = KEEPSTRATEGY.CENTER_PRIORITY;
    public int type = DETTYPE.TYPE_B;  //人脸检测的对象类型
    public byte with_pts = 1; //标识是否输出关键点信息，1表示输出，0表示不输出
}
