/*
 * Detection configuration that presets dataType to 2; all other defaults come from DFaceConf.
 */
package com.qualerix.facelib.conf;

public class VideoDFaceConf extends DFaceConf {

    public VideoDFaceConf() {
        dataType = 2;
    }
}
