/*
 * Image-quality options: type holds a bitwise OR of the flag constants, so SHARPNESS | HEADPOSE
 * gives 3.
 */
package com.qualerix.facelib.citrusfacesdk.Param;

/*
 *IqaParam: 人脸图片信息获取的控制参数，进行位或操作，假如需要获取纹理清晰度和人脸角度
 *则需要将CITRUS_IQA_PARAM_SHARPNESS与CITRUS_IQA_PARAM_HEADPOSE进行或操作
 *
 * */

public class ParamIQA {

    public static final byte IQA_SHARPNESS = 1;  //清晰度信息
    public static final byte IQA_HEADPOSE = 2; //角度信息
    public static final byte IQA_LIGHTNESS = 4; //光照信息
    public byte type = 0;

}
