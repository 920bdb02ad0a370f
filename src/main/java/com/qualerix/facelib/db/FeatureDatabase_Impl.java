/*
 * Room database implementation for the feature_info table. createOpenHelper wires up a
 * RoomOpenHelper whose delegate creates the schema on first open, hooks up the invalidation
 * tracker on each open, and checks the table shape after migrations. The resulting helper opens
 * the file under the configured name. clearAllTables empties the table and compacts the file, and
 * getUserInfoDao hands out one lazily built DAO per database instance.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class FeatureDatabase_Impl extends FeatureDatabase {
  // This field is volatile so the unlocked first read in getUserInfoDao sees a fully built DAO.
  // The recheck under the lock keeps two threads from creating separate DAOs.
  private volatile FeatureInfoDao _featureInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first string after the delegate must equal the identity hash written
    // into room_master_table below, because Room compares the two when it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_info` (`uuid` TEXT NOT NULL, `feature` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_feature_info_uuid` ON `feature_info` (`uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single row under that fixed id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2726757a02ba7fddd3b295d6f551a66c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `feature_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and starts invalidation tracking before the builder callbacks
        // run, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: uuid as TEXT NOT NULL at primary-key position 1, feature as nullable
        // TEXT outside the key, and the unique uuid index. Any difference from the table read back
        // throws and stops the open.
        final HashMap<String, TableInfo.Column> _columnsFeatureInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsFeatureInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsFeatureInfo.put("feature", new TableInfo.Column("feature", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatureInfo = new HashSet<TableInfo.Index>(1);
        _indicesFeatureInfo.add(new TableInfo.Index("index_feature_info_uuid", true, Arrays.asList("uuid")));
        final TableInfo _infoFeatureInfo = new TableInfo("feature_info", _columnsFeatureInfo, _foreignKeysFeatureInfo, _indicesFeatureInfo);
        final TableInfo _existingFeatureInfo = TableInfo.read(_db, "feature_info");
        if (! _infoFeatureInfo.equals(_existingFeatureInfo)) {
          throw new IllegalStateException("Migration didn't properly handle feature_info(com.qualerix.facelib.db.FeatureInfo).\n"
                  + " Expected:\n" + _infoFeatureInfo + "\n"
                  + " Found:\n" + _existingFeatureInfo);
        }
      }
    }, "2726757a02ba7fddd3b295d6f551a66c", "f0fa3bb26b04bcd576df6079a4cccd5d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "feature_info");
  }

  @Override
  public void clearAllTables() {
    // Applies Room's main-thread rule; the builder in FeatureDbCreator enables
    // allowMainThreadQueries, which Room honours in this check.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feature_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run after endTransaction so they see no open transaction. SQLite refuses
      // VACUUM inside a transaction, hence the inTransaction guard for an outer transaction still
      // open. With the TRUNCATE journal mode there is no WAL, and SQLite treats the checkpoint as
      // a no-op.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeatureInfoDao getUserInfoDao() {
    if (_featureInfoDao != null) {
      return _featureInfoDao;
    } else {
      synchronized(this) {
        if(_featureInfoDao == null) {
          _featureInfoDao = new FeatureInfoDao_Impl(this);
        }
        return _featureInfoDao;
      }
    }
  }
}
