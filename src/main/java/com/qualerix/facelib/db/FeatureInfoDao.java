/*
 * Room DAO for feature_info. It inserts, updates and deletes rows keyed by uuid, and reads all
 * rows, one page of them, or a single row.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface FeatureInfoDao {
    /**
     * ABORT makes a duplicate uuid throw instead of overwriting the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addFeatureInfo(FeatureInfo featureInfo);

    /**
     * The implementation runs the batch in one transaction, so a single duplicate rolls back the
     * whole list.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addFeatureInfoAll(List<FeatureInfo> featureInfoList);

    @Delete
    void removeFeatureInfo(FeatureInfo featureInfo);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateFeatureInfo(FeatureInfo featureInfo);

    @Query("DELETE FROM feature_info WHERE uuid = :uuid")
    void removeFeatureInfoByUUID(String uuid);

    @Query("SELECT * FROM feature_info")
    List<FeatureInfo> getList();

    /**
     * There is no ORDER BY, so pages follow whatever row order SQLite returns.
     */
    @Query("SELECT * FROM feature_info LIMIT :limit OFFSET :offset")
    List<FeatureInfo> getList(int limit, int offset);

    @Query("SELECT * FROM feature_info WHERE uuid LIKE :uuid LIMIT 1")
    FeatureInfo getFeatureInfo(String uuid);

}
