package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * An order that became current in the viewer or was closed there, as told to the worklist.
 */
public class OrderEvent {
    private final UniversalWorkflowItemId loadedItemId;
    private final WorklistLoadType loadType;
    private final WorklistLockingErrorHandler lockingErrorHandler;
    private final OrderClosingTabListener closingTabListener;
    private final String patientName;

    /** A closed order. */
    public OrderEvent(UniversalWorkflowItemId loadedItemId) {
        this(loadedItemId, WorklistLoadType.NO_LOAD, null, null, null);
    }

    public OrderEvent(UniversalWorkflowItemId loadedItemId, WorklistLoadType loadType,
            WorklistLockingErrorHandler lockingErrorHandler, OrderClosingTabListener closingTabListener,
            String patientName) {
        this.loadedItemId = loadedItemId;
        this.loadType = loadType;
        this.lockingErrorHandler = lockingErrorHandler;
        this.closingTabListener = closingTabListener;
        this.patientName = patientName;
    }

    public UniversalWorkflowItemId getLoadedItemId() {
        return loadedItemId;
    }

    public WorklistLoadType getLoadType() {
        return loadType;
    }

    /** May be null: the worklist's own handler applies. */
    public WorklistLockingErrorHandler getLockingErrorHandler() {
        return lockingErrorHandler;
    }

    /** May be null: no tab to return to. */
    public OrderClosingTabListener getClosingTabListener() {
        return closingTabListener;
    }

    public String getPatientName() {
        return patientName;
    }

    @Override
    public String toString() {
        return "OrderEvent[" + loadedItemId + ", " + loadType + "]";
    }
}
