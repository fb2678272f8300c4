package com.syrobex.datamodels.worklist.util;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.function.Function;

/**
 * Functions reading worklist orders and their procedures.
 */
public final class WorklistOrderUtils {

    private WorklistOrderUtils() {
    }

    /**
     * @return a function giving a procedure's normalized modality
     */
    public static Function<WorklistRequestedProcedure, String> extractNormalizedModality() {
        return procedure -> procedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
    }
}
