package com.qualerix.facelib.conf;

/**
 * 底库服务图片检测配置
 */

public class DbDFaceConf extends ImageDFaceConf{
}
