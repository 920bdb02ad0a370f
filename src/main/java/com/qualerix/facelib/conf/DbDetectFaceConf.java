/*
 * Adds nothing to ImageDetectFaceConf; it is the type that IDbImageQualerixFace.init takes.
 */
package com.qualerix.facelib.conf;

public class DbDetectFaceConf extends ImageDetectFaceConf{
}
