package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Works out the dictation state of an order from what a dictation system knows of its report.
 */
@FunctionalInterface
public interface OrderDictationStateAlgorithm {

    /**
     * @param dictationLocked whether this session holds the dictation lock of the order's item
     */
    OrderDictationState determineState(WorklistOrder order, boolean dictationLocked);
}
