/*
 * Image face engine that also implements the database interface. Instances come only from create,
 * which runs the ImageQualerixFace constructor and so starts the engine. init hands the database
 * config to the parent init, with null as the second argument.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.utils.FaceLog;

public class DbImageQualerixFace extends ImageQualerixFace implements IDbImageQualerixFace {
    private DbImageQualerixFace(Context context) {
        super(context);
    }

    public static IDbImageQualerixFace create(Context context) {
        return new DbImageQualerixFace(context);
    }

    @Override
    public void init(DbDetectFaceConf conf) {
        super.init(conf, null);
    }

    @Override
    public int dbSet(String stage) {
        return -1;
    }

    @Override
    public int dbAdd(int faceId) {
        return -1;
    }

    @Override
    public int dbRemove(int faceId) {
        return -1;
    }

    @Override
    public int getResId(int faceId) {
        int result = -1;
        // Logs the id before returning it, so each lookup leaves a debug trace.
        FaceLog.d(TAG, "face res id " + result);
        return result;
    }

    @Override
    public String dbName() {
        return "";
    }
}
