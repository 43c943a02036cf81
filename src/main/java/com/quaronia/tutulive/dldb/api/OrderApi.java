/*
 * Stores order rows and reads them back, either all of them or only those with a given pay type.
 */
package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.OrderDao;
import com.quaronia.tutulive.dldb.entity.Order;

import java.util.List;

/**
 * @Description:   Order数据库接口
 */
public class OrderApi {

    private OrderDao orderDao;

    /**
     * Instantiates a new Order api.
     *
     * @param session the session
     */
    public OrderApi(DaoSession session) {
        orderDao = session.getOrderDao();
    }

    public List<Order> getOrders(int type) {
        return orderDao.queryBuilder().where(OrderDao.Properties.payType.eq(type)).list();
    }

    public List<Order> getAllOrders() {
        return orderDao.loadAll();
    }

    public void saveOrder(Order order) {
        // If a row with the same key exists, the whole row is replaced. Otherwise the order is
        // inserted.
        orderDao.insertOrReplace(order);
    }
}
