/*
 * Engine-wide settings: how many images are processed at once, detection scaling and its enable
 * flag, motion-detection, crop and deep-copy flags, output resolution, and a statistics region
 * given as fractions of the input image.
 */
package com.qualerix.facelib.citrusfacesdk.Param;

public class ParamEngine {
    public int poolnum = 20; //并发处理的图片张数
    public float detscale = 1.f; //应用于人脸检测的图片缩放比例，范围：（0,1.0]
    public byte usedetscale = 0; //是否使用detscale，1表示使用，0表示不使用
    public byte usemovedetect = 0; //是否使用移动侦测功能，1表示使用，0表示不使用
    public byte useroi = 0; //图像是否有剪裁，1表示有，0表示没有
    public byte isCopyDatabuffer = 0; //是否需要对传入的图片数据进行深度拷贝
    public int h = 0; //出图的分辨率的高
    public int w = 0; //出图的分辨率的宽
    /**
     * The defaults rx=ry=0 and rw=rh=1 make the statistics region cover the whole input image.
     */
    public float ry = 0.f; //统计区域的y坐标，相对于输入图像左上角点的坐标，范\u56f40.0至1.0
    public float rx = 0.f; //统计区域的x坐标，相对于输入图像左上角点的坐标，范\u56f40.0至1.0
    public float rh = 1.f; //统计区域的高，范\u56f40.0至1.0
    public float rw = 1.f; //统计区域的宽，范\u56f40.0至1.0

}
