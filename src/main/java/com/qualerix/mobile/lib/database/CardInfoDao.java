/*
 * Maps CardInfo beans to rows of the CARD_INFO table for greenDAO. The table is created with an
 * autoincrement _id and three nullable columns. Values are bound by position for inserts and
 * updates, and rows are read back by column offset. Properties, createTable, bindValues and
 * readEntity each use fixed indexes, so their column order must agree. The key is the row id,
 * which is written back into the bean after an insert.
 */
package com.qualerix.mobile.lib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qualerix.mobile.lib.database.entity.CardInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CARD_INFO".
 */
public class CardInfoDao extends AbstractDao<CardInfo, Long> {

    public static final String TABLENAME = "CARD_INFO";

    /**
     * Properties of entity CardInfo; greenDAO reads them by reflection, in column order.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MasterId = new Property(1, String.class, "masterId", false, "MASTER_ID");
        public final static Property CardJson = new Property(2, String.class, "cardJson", false, "CARD_JSON");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
    }

    public CardInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call be repeated on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MASTER_ID\" TEXT," +
                "\"CARD_JSON\" TEXT," +
                "\"DATE\" INTEGER);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CardInfo entity) {
        // Clearing first matters because a skipped bind below would otherwise keep the previous
        // entity's value on a reused statement.
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, so it is NULL and SQLite assigns the next autoincrement
        // id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        UserDao.bindText(stmt, 2, entity.getMasterId());
        UserDao.bindText(stmt, 3, entity.getCardJson());
        // A null date is likewise left unbound and stored as NULL.
        if (entity.getDate() != null) {
            stmt.bindLong(4, entity.getDate());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CardInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CardInfo readEntity(Cursor cursor, int offset) {
        CardInfo entity = new CardInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CardInfo entity, int offset) {
        // Offsets are relative to the start of this entity's columns, so the same code can read
        // the entity out of a wider joined row.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMasterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(CardInfo entity, long rowId) {
        // Writes the new row id into the bean, so later updates and deletes of that bean find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CardInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(CardInfo entity) {
        // A null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
