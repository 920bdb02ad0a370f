/*
 * Opens the database once, in the private constructor, through greenDAO's DatabaseOpenHelper, and
 * keeps the resulting DaoSession for getDaoSession(). The env suffix is read from RKStorageCenter
 * at that moment, so the file used stays the same for the rest of the process.
 */
package com.qualerix.mobile.lib.xbase.storage;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.database.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Holds the one DaoSession of the app's database, opened on first use. The file name carries the
 * env suffix, like the preference files ("qualerix_db_dev" for "dev").
 */
class DatabaseManager {

    private static final String DB_NAME_FORMAT = "qualerix_db%s";

    private static volatile DatabaseManager mInstance;

    private final DaoSession mDaoSession;

    static DatabaseManager getInstance() {
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseManager();
                }
            }
        }
        return mInstance;
    }

    private DatabaseManager() {
        // onCreate builds every table only when the file is new; passing false means the create
        // statements carry no IF NOT EXISTS guard.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(BaseLibrary.getInstance().getContext(),
                String.format(DB_NAME_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()), DaoSession.SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                DaoSession.createAllTables(db, false);
            }
        };
        // getWritableDb opens or creates the file right here, on whichever thread first calls
        // getInstance().
        mDaoSession = new DaoSession(helper.getWritableDb());
    }

    DaoSession getDaoSession() {
        return mDaoSession;
    }
}
