package com.qualerix.mobile.lib.database;

import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.database.entity.SelectDevice;
import com.qualerix.mobile.lib.database.entity.User;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session over one opened database: one DAO per table. No identity scope, so every query
 * reads fresh rows.
 */
public class DaoSession extends AbstractDaoSession {

    /** Schema version; raise it when a table changes. */
    public static final int SCHEMA_VERSION = 1;

    private final UserDao userDao;
    private final CardInfoDao cardInfoDao;
    private final SelectDeviceDao selectDeviceDao;

    public DaoSession(Database db) {
        super(db);
        userDao = new UserDao(new DaoConfig(db, UserDao.class), this);
        cardInfoDao = new CardInfoDao(new DaoConfig(db, CardInfoDao.class), this);
        selectDeviceDao = new SelectDeviceDao(new DaoConfig(db, SelectDeviceDao.class), this);
        registerDao(User.class, userDao);
        registerDao(CardInfo.class, cardInfoDao);
        registerDao(SelectDevice.class, selectDeviceDao);
    }

    /** Creates every table; called once when the database file is new. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        CardInfoDao.createTable(db, ifNotExists);
        SelectDeviceDao.createTable(db, ifNotExists);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CardInfoDao getCardInfoDao() {
        return cardInfoDao;
    }

    public SelectDeviceDao getSelectDeviceDao() {
        return selectDeviceDao;
    }
}
