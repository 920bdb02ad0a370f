package com.qualerix.facelib.api;

import com.qualerix.facelib.DbQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.input.FaceInput;

/**
 * Face database operations; each one reports its result through the matching DbQualerixFace callback
 * instead of returning it.
 */
public interface IDbQualerixFace {

    void addFace(FaceInput input, DbQualerixFace.DbFaceAddCallback callback);

    void findFace(FaceInput input, DbQualerixFace.DbFaceQueryCallback callback);

    void removeFace(final int id, DbQualerixFace.DbFaceRemoveCallback callback);

    void removeFace(FaceInput input, DbQualerixFace.DbFaceRemoveCallback callback);

    void initConf(DbDetectFaceConf conf);

    void destroy();
}
