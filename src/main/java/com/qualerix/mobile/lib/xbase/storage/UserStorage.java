/*
 * Persists the signed-in account as a single row in the local User table and reads it back.
 * replaceUser empties the table before inserting, and getCurrentUser and clearUserPassword take
 * the first row of an unordered query, which is that single user. Each method fetches the
 * DaoSession and UserDao fresh and returns false, null or nothing when either is missing, while
 * country data comes straight from a bundled asset.
 */
package com.qualerix.mobile.lib.xbase.storage;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.UserDao;
import com.qualerix.mobile.lib.database.entity.User;

import java.util.List;

class UserStorage {

    private static final String countryFileName = "country.json";

    private UserStorage() {}

    static boolean replaceUser(User mUser) {
        // mUser must not be null; an invalid user is rejected before the database is touched,
        // leaving any stored user in place.
        if (mUser.isInValid()) {
            Logger.w("insertUser2DB phoneNum or pwd is empty do nothing");
            return false;
        }
        Logger.d("insertUser2DB UserName: " + mUser.getUserName()
                        + " ,UserId: " + mUser.getUserId()
                        + " ,ExpiresIn: " + mUser.getExpiresIn());

        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return false;
        }
        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return false;
        }
        // Deleting first means signing in with another account replaces the previous row instead
        // of adding a second one.
        userDao.deleteAll();
        userDao.insert(mUser);
        return true;
    }

    static boolean updateUser(User mUser) {
        if (mUser.isInValid()) {
            Logger.w("insertUser2DB phoneNum or pwd is empty do nothing");
            return false;
        }
        Logger.d("insertUser2DB UserName: " + mUser.getUserName()
                        + " ,UserId: " + mUser.getUserId()
                        + " ,ExpiresIn: " + mUser.getExpiresIn());

        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return false;
        }
        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return false;
        }
        // Unlike replaceUser, this changes the existing row matching the user's key and inserts
        // nothing, so it only affects a user already stored.
        userDao.update(mUser);
        return true;
    }

    static void clearUsers() {
        Logger.d("Start to clear user DB.");
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return;
        }
        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return;
        }
        userDao.deleteAll();
    }

    static User getCurrentUser() {
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("AccountHelper getUserName daoSession == null do nothing");
            return null;
        }
        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("AccountHelper getUserName  userDao == null do nothing");
            return null;
        }
        List<User> userList = userDao.queryBuilder().build().list();

        // With replaceUser keeping one row, the first row is the current user; null means no user
        // is stored or the database is unavailable.
        if (userList != null && !userList.isEmpty() && userList.get(0) != null) {
            User user = userList.get(0);
            Logger.d("AccountHelper userName: " + user.getUserName()
                    + " ,userId: " + user.getUserId());
            return user;
        } else {
            Logger.w("AccountHelper userList is empty ");
        }
        return null;
    }

    static boolean clearUserPassword() {
        Logger.i("clearUserInfo is called ");
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("clearUserPwd daoSession ==null do nothing");
            return false;
        }
        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("clearUserPwd userDao ==null do nothing");
            return false;
        }
        List<User> userList = userDao.queryBuilder().build().list();
        if (!CollectionUtils.isEmpty(userList) && userList.get(0) != null) {
            User user = userList.get(0);
            // Credentials are blanked and the expiry set to zero, but the row with its user name
            // and id stays, so getCurrentUser still returns this user afterwards.
            user.setPassWord("");
            user.setAccessToken("");
            user.setRefreshToken("");
            user.setExpiresIn(0L);
            userDao.update(user);
            Logger.d("clear pwd is success userName: " + user.getUserName()
                    + " ,userId: " + user.getUserId()
                    + " , userPwd:" + user.getPassWord());
            return true;
        }

        Logger.w("The user is empty.");
        return false;
    }

    static String getCountryConfig() {
        // Reads only the bundled asset, skipping the local-file copy that readConfig would check
        // first; a missing asset gives an empty string.
        return FileConfigStorage.readAssetFile(countryFileName);
    }

}
