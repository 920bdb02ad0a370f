/*
 * Stores and pages card JSON records in the local database, scoped to the signed-in user's id from
 * RKAccountCenter, and keeps a per-user native novice flag in RKStorageCenter. Each database
 * method fetches the DaoSession and CardInfoDao fresh and gives up quietly, returning false or
 * null or doing nothing, when either is missing or, for save and list, when no user id is
 * available.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.CardInfoDao;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;

import java.util.List;

class CardInfoStorage {

    /**
     * 添加 Card 信息
     */
    static boolean saveCard(String cardJson, Long date) {
        // date must not be null, since this log line calls toString on it before any check runs.
        Logger.d("Add the Card info to DB. cardJson: " + cardJson + "Date=" + date.toString());
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return false;
        }

        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();
        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return false;
        }
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.w("userId is null do nothing.");
            return false;
        }
        // The record is tagged with the current user's id, which getCardList later filters on;
        // insert returns the new row id, which is unboxed for the check below.
        Long queryId = cardInfoDao.insert(new CardInfo(userId, cardJson, date));

        if (queryId < 0) {
            Logger.w("Insert DB error.");
            return false;
        }

        return true;
    }

    /**
     * Returns up to 25 of this user's cards with id below lastId, highest ids first. With ids 1 to
     * 99 stored and lastId 100, this gives ids 99 down to 75. Returns null, not an empty list, when the
     * database or user id is unavailable.
     */
    static List<CardInfo> getCardList(long lastId) {
        Logger.d("Get Card data list. lastId: " + lastId);
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return null;
        }

        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();
        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return null;
        }

        String masterId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(masterId)) {
            Logger.w("masterId is null do nothing.");
            return null;
        }

        // Both where conditions must hold; sorting by id descending before the limit yields the
        // newest 25 below lastId, so a caller pages back by passing the lowest id of the previous
        // page.
        return cardInfoDao.queryBuilder()
                .orderDesc(CardInfoDao.Properties.Id)
                .limit(25)
                .where(CardInfoDao.Properties.Id.lt(lastId), CardInfoDao.Properties.MasterId.eq(masterId))
                .build()
                .list();
    }

    /**
     * 清空卡片存储
     */
    static void clearCards() {
        Logger.i("Start to delete all card.");
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return;
        }
        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();
        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return;
        }
        // Unlike getCardList, this removes the cards of every user, not only the signed-in one.
        cardInfoDao.deleteAll();
    }


    /**
     * 获取本地原生新手指引标记
     */
    static boolean getNativeNovice() {
        // The key is the user id plus a fixed suffix, giving each user a separate flag; there is
        // no empty-id check here, and a null id yields the key "null_NativeNovice".
        String key = RKAccountCenter.getInstance().getUserId() + "_NativeNovice";
        return RKStorageCenter.getInstance().getBoolean(key, false);
    }

    /**
     * 保存原生新手指引标记
     */
    static boolean saveNativeNovice(boolean show) {
        String key = RKAccountCenter.getInstance().getUserId() + "_NativeNovice";
        return RKStorageCenter.getInstance().save(key, show);
    }

}
