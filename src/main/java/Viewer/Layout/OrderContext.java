package Viewer.Layout;

import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

/**
 * The worklist order a protocol is matched for.
 */
public interface OrderContext {

    boolean hasOrder();

    /** The order's procedure for the study; null when none is known. */
    WorklistRequestedProcedure getProcedure(Study study);
}
