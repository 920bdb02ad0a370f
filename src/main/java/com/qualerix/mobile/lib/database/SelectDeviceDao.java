/*
 * Maps SelectDevice objects to rows of the SELECT_DEVICE table for greenDAO's AbstractDao. Writes
 * go through bindValues, which puts the entity's fields into statement slots 1 to 4. Reads go
 * through readEntity, which pulls the same four columns from a cursor, starting at an offset.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity. The column
 * order in createTable, the Properties ordinals, the bind slots and the cursor offsets must all
 * stay in step.
 */
package com.qualerix.mobile.lib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qualerix.mobile.lib.database.entity.SelectDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SELECT_DEVICE".
 */
public class SelectDeviceDao extends AbstractDao<SelectDevice, Long> {

    public static final String TABLENAME = "SELECT_DEVICE";

    /**
     * Properties of entity SelectDevice; greenDAO reads them by reflection, in column order.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties this property to the _id column; a new column
         * goes after QualerixNick with the next ordinal, bind slot and offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property QualerixNick = new Property(3, String.class, "qualerixNick", false, "QUALERIX_NICK");
    }

    public SelectDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SELECT_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER\" TEXT," +
                "\"DEVICE_ID\" TEXT," +
                "\"QUALERIX_NICK\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SelectDevice entity) {
        // The statement is reused across entities, so clearing it first makes a null id or null
        // text, whose bind is skipped, reach SQLite as NULL rather than the previous entity's
        // value; a NULL _id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // The null-skipping helper lives in UserDao, so a change there changes how this table is
        // written too.
        UserDao.bindText(stmt, 2, entity.getUser());
        UserDao.bindText(stmt, 3, entity.getDeviceId());
        UserDao.bindText(stmt, 4, entity.getQualerixNick());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SelectDevice entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SelectDevice readEntity(Cursor cursor, int offset) {
        SelectDevice entity = new SelectDevice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SelectDevice entity, int offset) {
        // The offset is where this entity's first column sits in the cursor row; each field is
        // read at offset plus its ordinal, and SQL NULL stays null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQualerixNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(SelectDevice entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SelectDevice entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(SelectDevice entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
