/*
 * Room DAO implementation over feature_info. Writes run through prepared adapters or a pooled
 * shared statement inside a transaction. That transaction is marked successful only after the
 * statement returns, so an exception rolls it back in endTransaction. Reads acquire a pooled
 * RoomSQLiteQuery and bind their arguments by position. They copy each cursor row into a new
 * FeatureInfo, and the finally block closes the cursor and releases the query.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FeatureInfoDao_Impl implements FeatureInfoDao {
  /**
   * The adapters are built against this database, and each write method opens and ends its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeatureInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeatureInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeatureInfo;

  private final SharedSQLiteStatement __preparedStmtOfRemoveFeatureInfoByUUID;

  public FeatureInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind order follows the ? positions: uuid at 1 and feature at 2. A null field binds SQL NULL,
    // which the NOT NULL uuid column rejects.
    this.__insertionAdapterOfFeatureInfo = new EntityInsertionAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `feature_info`(`uuid`,`feature`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.feature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.feature);
        }
      }
    };
    // Deletes by primary key only, so the feature value of the passed object plays no part.
    this.__deletionAdapterOfFeatureInfo = new EntityDeletionOrUpdateAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feature_info` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    this.__updateAdapterOfFeatureInfo = new EntityDeletionOrUpdateAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        // uuid is bound twice, at 1 as the new value and at 3 in WHERE. So an update can change
        // feature but never moves a row to another uuid.
        return "UPDATE OR ABORT `feature_info` SET `uuid` = ?,`feature` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.feature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.feature);
        }
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
      }
    };
    // This statement is compiled once and reused. acquire and release in removeFeatureInfoByUUID
    // hand it out and take it back.
    this.__preparedStmtOfRemoveFeatureInfoByUUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feature_info WHERE uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void addFeatureInfo(FeatureInfo featureInfo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeatureInfo.insert(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addFeatureInfoAll(List<FeatureInfo> featureInfoList) {
    __db.beginTransaction();
    try {
      // Inserts every element inside the one transaction. An ABORT on any duplicate throws before
      // setTransactionSuccessful, so none of the list is kept.
      __insertionAdapterOfFeatureInfo.insert(featureInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFeatureInfo(FeatureInfo featureInfo) {
    __db.beginTransaction();
    try {
      // Runs the delete for this one entity. A uuid with no row deletes nothing and does not
      // throw.
      __deletionAdapterOfFeatureInfo.handle(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFeatureInfo(FeatureInfo featureInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFeatureInfo.handle(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFeatureInfoByUUID(String uuid) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFeatureInfoByUUID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uuid);
      }
      // A uuid that matches no row changes nothing. Matching here is exact equality, unlike the
      // LIKE lookup in getFeatureInfo.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveFeatureInfoByUUID.release(_stmt);
    }
  }

  @Override
  public List<FeatureInfo> getList() {
    final String _sql = "SELECT * FROM feature_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      // The list is presized from the row count, and fields are read through column indexes looked
      // up once before the loop.
      final List<FeatureInfo> _result = new ArrayList<FeatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureInfo _item;
        _item = new FeatureInfo();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.feature = _cursor.getString(_cursorIndexOfFeature);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FeatureInfo> getList(int limit, int offset) {
    final String _sql = "SELECT * FROM feature_info LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Example: a limit of 10 with an offset of 20 skips 20 rows and returns up to the next 10. A
    // negative limit means no upper bound in SQLite.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final List<FeatureInfo> _result = new ArrayList<FeatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureInfo _item;
        _item = new FeatureInfo();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.feature = _cursor.getString(_cursorIndexOfFeature);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FeatureInfo getFeatureInfo(String uuid) {
    // SQLite's LIKE ignores ASCII case and treats % and _ in the uuid as wildcards. So the first
    // matching row is returned, not only an exact match.
    final String _sql = "SELECT * FROM feature_info WHERE uuid LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final FeatureInfo _result;
      // Returns null when no row matches; otherwise only the first row is read.
      if(_cursor.moveToFirst()) {
        _result = new FeatureInfo();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.feature = _cursor.getString(_cursorIndexOfFeature);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
