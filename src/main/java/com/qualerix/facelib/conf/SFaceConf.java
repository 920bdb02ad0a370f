/*
 * Search-library settings with chained setters: a recognition switch, database and search-engine
 * paths, a recognition parameter, a target score, timing values and face and database limits.
 */
package com.qualerix.facelib.conf;

/**
 * 搜索库配置
 */
public class SFaceConf {
    public boolean isRecog = false;
    public String dbPath;
    public String searchEnignePath;
    public int recogParam;
    /**
     * Default target score is 75.
     */
    public float targetScore = 75f;
    public int outTime = 3000;
    public int recogInterval = 5000;
    public int maxFaceNum = 5;
    public int maxDbSize = 100000;

    /**
     * Turning recognition on or off also sets searchEnignePath to null, so any earlier value is
     * lost.
     */
    public SFaceConf setRecog(boolean isRecog, String dbPath) {
        this.isRecog = isRecog;
        this.dbPath = dbPath;
        this.searchEnignePath = null;
        return this;
    }

    public SFaceConf setMaxDbSize(int maxDbSize) {
        this.maxDbSize = maxDbSize;
        return this;
    }

    public SFaceConf setRecogParam(int recogParam) {
        this.recogParam = recogParam;
        return this;
    }

    public SFaceConf setTargetScore(float targetScore) {
        this.targetScore = targetScore;
        return this;
    }

    public SFaceConf setOutTime(int outTime) {
        this.outTime = outTime;
        return this;
    }

    public SFaceConf setRecogInterval(int recogInterval) {
        this.recogInterval = recogInterval;
        return this;
    }
}
