package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * The worklist side of an archive data source: the orders of patients, from the worklist services
 * the worklist component supplies (reached by reflection, like the rest of that component), and
 * whether reports are deferred.
 */
public class WorklistStudyInfoProvider {
    private final Object worklistServices;
    private final boolean deferReports;
    private final Object studyDateFieldProvider;

    public WorklistStudyInfoProvider(Object worklistServices, boolean deferReports, Object studyDateFieldProvider) {
        this.worklistServices = worklistServices;
        this.deferReports = deferReports;
        this.studyDateFieldProvider = studyDateFieldProvider;
    }

    public boolean isDeferReports() {
        return deferReports;
    }

    public Object getStudyDateFieldProvider() {
        return studyDateFieldProvider;
    }

    /** The orders of the given patients. */
    @SuppressWarnings("unchecked")
    public List<WorklistOrder> findOrders(Set<String> patientIds) throws ServiceException {
        try {
            Method method = worklistServices.getClass().getMethod("findOrders", Set.class);
            return (List<WorklistOrder>) method.invoke(worklistServices, patientIds);
        } catch (InvocationTargetException e) {
            throw new ServiceException("Worklist order query failed", e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ServiceException("The worklist services cannot list orders", e);
        }
    }
}
