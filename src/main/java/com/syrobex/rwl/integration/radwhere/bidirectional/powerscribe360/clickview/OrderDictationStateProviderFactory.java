package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.OrderDictationState;

import rx.functions.Func2;

/**
 * Gives, for a ClickView dictation system, the function that tells the dictation state of an
 * order of an item.
 */
@FunctionalInterface
public interface OrderDictationStateProviderFactory {

    Func2<UniversalWorkflowItemId, WorklistOrder, OrderDictationState> createProvider(
            PowerScribe360ClickViewDictationSystem system);
}
