/*
 * A DetectFaceConf whose dataType starts at 2 instead of 0.
 */
package com.qualerix.facelib.conf;

public class VideoDetectFaceConf extends DetectFaceConf {

    public VideoDetectFaceConf() {
        super();
        dataType = 2;
    }
}
