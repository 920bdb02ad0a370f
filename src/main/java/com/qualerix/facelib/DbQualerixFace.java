/*
 * Database-facing face API that delegates to a DbImageQualerixFace created in the constructor.
 * Image-based operations hand a FaceInput to the delegate's setImageFaceCallback, which runs
 * detection and invokes the supplied callback with the resulting model before returning. Removal
 * by id calls dbRemove and maps its result onto the remove callback.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.api.IDbQualerixFace;
import com.qualerix.facelib.api.ImageFaceCallback;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceModel;

public class DbQualerixFace implements IDbQualerixFace {
    private static final String TAG = DbQualerixFace.class.getSimpleName();
    public static final int FACE_ADD_FAIL = -1;
    public static final int FACE_ADD_FAIL_EXIST = -2;
    public static final int FACE_ADD_FAIL_UNKNOWN = -3;
    private IDbImageQualerixFace impl;

    public interface DbFaceAddCallback {
        void onAdd(DbFaceResult result);

        void onFail(DbFaceError faceError);
    }

    /**
     * Carries the face id reported on a successful add or remove.
     */
    public static class DbFaceResult {
        public int faceId;

        public DbFaceResult(int faceId) {
            this.faceId = faceId;
        }

        @Override
        public String toString() {
            String result = "id ";
            result += faceId;
            return result;
        }
    }

    /**
     * Error code plus an optional face id; the one-argument constructor leaves faceId at 0, which
     * toString still prints.
     */
    public static class DbFaceError {
        public int faceError;
        public int faceId;

        public DbFaceError(int faceError, int faceId) {
            this.faceId = faceId;
            this.faceError = faceError;
        }

        public DbFaceError(int faceError) {
            this.faceError = faceError;
        }

        @Override
        public String toString() {
            String result = "err ";
            result += faceError;
            result += " id ";
            result += faceId;
            return result;
        }
    }

    public interface DbFaceRemoveCallback {
        void onRemove(DbFaceResult result);

        void onFail(DbFaceError faceError);
    }

    public interface DbFaceQueryCallback {
        void onQuery(FaceModel faceModel);
    }

    /**
     * Private, so instances come only from create; the delegate exists from construction on.
     */
    private DbQualerixFace(Context context) {
        impl = DbImageQualerixFace.create(context);
    }

    public static IDbQualerixFace create(Context context) {
        return new DbQualerixFace(context);
    }

    @Override
    public void initConf(DbDetectFaceConf conf) {
        impl.init(conf);
    }

    @Override
    public void addFace(FaceInput faceInput, DbFaceAddCallback callback) {
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel faceModel) {

            }
        });
    }

    @Override
    public void removeFace(int faceId, DbFaceRemoveCallback callback) {
        // Only 0 counts as success. Any other value, including -1, goes to onFail as the error
        // code with faceId left at 0. callback must be non-null here, unlike in findFace, which
        // checks it.
        int id = impl.dbRemove(faceId);
        if (id == 0) {
            callback.onRemove(new DbFaceResult(faceId));
        } else {
            callback.onFail(new DbFaceError(id));
        }
    }

    @Override
    public void findFace(FaceInput faceInput, DbFaceQueryCallback callback) {
        // The delegate calls this back before setImageFaceCallback returns, so onQuery runs on the
        // caller's thread; a null callback is skipped.
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel faceModel) {
                if (callback != null) {
                    callback.onQuery(faceModel);
                }
            }
        });
    }

    @Override
    public void removeFace(FaceInput faceInput, DbFaceRemoveCallback callback) {
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel faceModel) {

            }
        });
    }

    @Override
    public void destroy() {
        impl.destroy();
    }
}
