/*
 * Adds database calls, keyed by integer resource ids or a string, to the image face contract.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.conf.DbDetectFaceConf;

public interface IDbImageQualerixFace extends IImageQualerixFace {
    int dbAdd(int resID);

    String dbName();

    int dbSet(String str);

    int dbRemove(int resId);

    int getResId(int resId);

    void init(DbDetectFaceConf conf);
}
