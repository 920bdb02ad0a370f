/*
 * Room database over FeatureInfo rows, held in one static cached instance.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {FeatureInfo.class}, version = 1, exportSchema = true)
public abstract class FeatureDatabase extends RoomDatabase {
    private static FeatureDatabase sDb;
    // The database is built only on the first call. Later calls return the cached instance and
    // ignore context and dbName until destroy clears the reference.
    public static FeatureDatabase create(Context context, String dbName) {
        if (sDb == null) {
            sDb = FeatureDbCreator.create(context, dbName);
        }
        return sDb;
    }

    public static void destroy() {
        sDb = null;
    }

    public abstract FeatureInfoDao getUserInfoDao();
}
