/*
 * Reads and writes three config tables, payments, reports and conversions, through DAOs from one
 * session. The save methods log and swallow any exception, so a failed write returns normally. The
 * read and delete methods catch nothing, so their exceptions reach the caller.
 */
package com.quaronia.tutulive.dldb.api;

import com.quaronia.tutulive.dldb.dao.ConversionDao;
import com.quaronia.tutulive.dldb.dao.DaoSession;
import com.quaronia.tutulive.dldb.dao.PaymentDao;
import com.quaronia.tutulive.dldb.dao.ReportDao;
import com.quaronia.tutulive.dldb.entity.Playback;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.dldb.entity.Tag;

import java.util.List;

import com.quaronia.tutulive.dlcommon.log.Logger;

/**
 * @Description:   Config数据库接口
 */
public class ConfigApi {
    private PaymentDao paymentDao;

    private ReportDao reportDao;

    private ConversionDao conversionDao;

    /**
     * Instantiates a new Config api.
     *
     * @param session the session
     */
    public ConfigApi(DaoSession session) {
        paymentDao = session.getPaymentDao();
        reportDao = session.getReportDao();
        conversionDao = session.getConversionDao();
    }


    public void savePayments(List<Progress> payments) {
        try {
            // The whole list is inserted in one transaction, so a failure leaves none of it
            // written and is only logged.
            paymentDao.insertInTx(payments);

        } catch (Exception ex) {
            Logger.error("ConfigAPI", ex.getMessage());
        }
    }

    public void saveReports(List<Tag> reports) {
        try {
            reportDao.insertInTx(reports);

        } catch (Exception ex) {
            Logger.error("ConfigAPI", ex.getMessage());
        }
    }

    public void saveConversions(List<Playback> conversions) {
        try {
            conversionDao.insertInTx(conversions);

        } catch (Exception ex) {
            Logger.error("ConfigAPI", ex.getMessage());
        }
    }

    public List<Progress> getPayments(int type) {
        // Returns only rows whose payType equals type. An unmatched type gives an empty list.
        return paymentDao.queryBuilder().where(PaymentDao.Properties.payType.eq(type)).list();
    }

    public List<Tag> getReports() {
        return reportDao.loadAll();
    }

    public List<Playback> getConversions() {
        return conversionDao.loadAll();
    }


    public void deletePayments(int type) {
        List<Progress> list = getPayments(type);
        // With no matching rows it returns at once. Otherwise it deletes the rows one at a time,
        // not in one transaction.
        if (list.size() == 0) {
            return;
        }
        for (Progress payment : list) {
            paymentDao.delete(payment);
        }
    }

    public void clearReports() {
        // Removes every report row whatever its content. clearConversions does the same for
        // conversions.
        reportDao.deleteAll();
    }

    public void clearConversions() {
        conversionDao.deleteAll();
    }
}
