/*
 * Mutable recognition settings with public fields and chainable setters that return this.
 * Recognition starts off, and targetScore defaults to 75.
 */
package com.qualerix.facelib.conf;

public class RecogFaceConf {
    public boolean isRecog = false;
    public String dbPath;
    public String searchEnignePath;
    public int recogParam;
    public float targetScore = 75.0f;
    public int outTime = 3000;
    public int recogInterval = 5000;
    /**
     * There is no setter for maxFaceNum; it changes only through the public field.
     */
    public int maxFaceNum = 5;

    public RecogFaceConf() {

    }

    public RecogFaceConf setRecog(boolean isRecog, String dbPath) {
        this.isRecog = isRecog;
        this.dbPath = dbPath;
        // Every setRecog call clears searchEnignePath, so any value assigned to that field
        // directly must be set after this call.
        this.searchEnignePath = null;
        return this;
    }

    public RecogFaceConf setRecogParam(int recogParam) {
        this.recogParam = recogParam;
        return this;
    }

    public RecogFaceConf setTargetScore(float targetScore) {
        this.targetScore = targetScore;
        return this;
    }

    public RecogFaceConf setOutTime(int outTime) {
        this.outTime = outTime;
        return this;
    }

    public RecogFaceConf setRecogInterval(int interval) {
        this.recogInterval = interval;
        return this;
    }
}
