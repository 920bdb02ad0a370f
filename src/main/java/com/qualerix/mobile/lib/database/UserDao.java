/*
 * Maps User objects to the USER table for greenDAO's AbstractDao. bindValues writes the seven
 * fields into statement slots, readEntity rebuilds a User from seven cursor columns beginning at
 * an offset, and updateKeyAfterInsert stores the new row id in the entity. It also owns bindText,
 * the null-skipping string bind that SelectDeviceDao reuses. The columns, Properties ordinals,
 * bind slots and cursor offsets must keep one order.
 */
package com.qualerix.mobile.lib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qualerix.mobile.lib.database.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User; greenDAO reads them by reflection, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property PassWord = new Property(3, String.class, "passWord", false, "PASS_WORD");
        public final static Property AccessToken = new Property(4, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property RefreshToken = new Property(5, String.class, "refreshToken", false, "REFRESH_TOKEN");
        /**
         * ExpiresIn is a primitive long mapped to a NOT NULL column, so it is always bound and
         * read without a null check; a User whose expiry was never set stores 0.
         */
        public final static Property ExpiresIn = new Property(6, long.class, "expiresIn", false, "EXPIRES_IN");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"PASS_WORD\" TEXT," +
                "\"ACCESS_TOKEN\" TEXT," +
                "\"REFRESH_TOKEN\" TEXT," +
                "\"EXPIRES_IN\" INTEGER NOT NULL );");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing the reused statement means that a null id and null strings, which are not
        // bound, reach SQLite as NULL; the NULL _id makes SQLite assign the next AUTOINCREMENT
        // key.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindText(stmt, 2, entity.getUserId());
        bindText(stmt, 3, entity.getUserName());
        bindText(stmt, 4, entity.getPassWord());
        bindText(stmt, 5, entity.getAccessToken());
        bindText(stmt, 6, entity.getRefreshToken());
        stmt.bindLong(7, entity.getExpiresIn());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * It is package-private and static so SelectDeviceDao can share it; binding nothing leaves the
     * slot as clearBindings left it, which is NULL.
     */
    static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccessToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRefreshToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check here, which matches the NOT NULL column and the primitive field.
        entity.setExpiresIn(cursor.getLong(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // greenDAO calls this after an insert with the row id SQLite returned; writing it into the
        // entity lets a later update or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
