package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

/**
 * Which accession numbers of a worklist item, the primary order and the orders linked to it, are
 * reported together in the reporting program.
 */
public enum OrderLinkingDataStrategy {
    /** The primary order alone; the linked orders follow it on the server. */
    PRIMARY_ONLY {
        @Override
        public List<String> getAccessionNumbers(UniversalWorkflowItemId itemId) {
            return ImmutableList.of(itemId.getAccessionNumber());
        }
    },
    /** The primary order first, then every linked order. */
    PRIMARY_AND_LINKED {
        @Override
        public List<String> getAccessionNumbers(UniversalWorkflowItemId itemId) {
            return ImmutableList.<String>builder().add(itemId.getAccessionNumber())
                    .addAll(itemId.getLinkedAcccessionNumbers()).build();
        }
    };

    public abstract List<String> getAccessionNumbers(UniversalWorkflowItemId itemId);
}
