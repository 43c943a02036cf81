/*
 * Stores gift rows keyed by their code and reads them back singly by code or all together.
 */
package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.GiftDao;
import com.quaronia.tutulive.dldb.entity.Gift;

import java.util.List;

/**
 * @Description:   Gift数据库接口
 */
public class GiftApi {

    private GiftDao giftDao;

    /**
     * Instantiates a new Gift api.
     *
     * @param session the session
     */
    public GiftApi(DaoSession session) {
        giftDao = session.getGiftDao();
    }

    public void saveGift(Gift gift) {
        // If a row with this code already exists, the new gift is dropped and the stored row is
        // left as it was.
        if (hasGift(gift.getCode())) {
            return;
        }
        giftDao.insert(gift);
    }

    public boolean hasGift(String code) {
        return giftDao.queryBuilder().where(GiftDao.Properties.code.eq(code)).count() != 0;
    }

    public void clearGifts() {
        giftDao.deleteAll();
    }

    public Gift getGift(String code) {
        // unique() returns null when no row matches and throws when more than one does.
        return giftDao.queryBuilder().where(GiftDao.Properties.code.eq(code)).build().unique();
    }

    public List<Gift> getGifts() {
        return giftDao.loadAll();
    }

    public void deleteGift(Gift gift) {
        giftDao.update(gift);
    }
}
