package com.syrobex.rwl.dataservice;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * The worklist server's services, as the worklist component connected them for the session.
 */
public interface WorklistDataService {

    WorklistService getWorklistService();

    /**
     * The worklist service of the server, by interface version.
     */
    interface WorklistService {
        WorklistServices5 getWorklistServices5();
    }

    /**
     * Version 5 of the worklist queries.
     */
    interface WorklistServices5 {
        /**
         * @return the orders with these accession numbers, without their report texts
         */
        List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
                throws ServiceException;
    }
}
