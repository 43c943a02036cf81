package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.UserInfoDao;
import com.quaronia.tutulive.dldb.entity.UserInfo;

import java.util.List;

import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * @Description:   UserInfo数据库接口
 */
public class UserApi {

    private UserInfoDao userInfoDao;

    /**
     * 构造函数
     *
     * @param session the session
     */
    public UserApi(DaoSession session) {
        userInfoDao = session.getUserInfoDao();
    }


    /**
     * Gets user info.
     *
     * @return the user info
     */
    public UserInfo getUserInfo() {
        // The first row returned is the one used as the current user. Returns null when the table
        // is empty.
        List<UserInfo> list = userInfoDao.queryBuilder().list();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Delete user info.
     */
    public void deleteUserInfo() {
        // Only the row getUserInfo returns is passed to the DAO. Any further rows are not touched.
        UserInfo info = getUserInfo();
        if (info != null) {
            userInfoDao.delete(info);
        }
    }

    /**
     * Save user info boolean.
     *
     * @param info the info
     * @return the boolean
     */
    public boolean saveUserInfo(UserInfo info) {
        // Returns false instead of throwing when the DAO call fails. The message is logged under
        // "UserAPI".
        boolean result = false;
        try {
            userInfoDao.insertOrReplace(info);
            result = true;
        } catch (Exception ex) {
            Logger.error("UserAPI", ex.getMessage());
        }
        return result;
    }

}
