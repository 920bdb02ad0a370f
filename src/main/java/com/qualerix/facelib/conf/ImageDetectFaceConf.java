/*
 * Adds nothing to DetectFaceConf; DbDetectFaceConf extends it.
 */
package com.qualerix.facelib.conf;

public class ImageDetectFaceConf extends DetectFaceConf {
}
