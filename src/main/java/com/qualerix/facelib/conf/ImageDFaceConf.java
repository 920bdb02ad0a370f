package com.qualerix.facelib.conf;

/**
 * 图片检测配置
 */

public class ImageDFaceConf extends DFaceConf {

}
