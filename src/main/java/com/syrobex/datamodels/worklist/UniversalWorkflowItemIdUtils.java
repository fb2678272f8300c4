package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * Reads the accession numbers of a workflow item.
 */
public final class UniversalWorkflowItemIdUtils {

    private UniversalWorkflowItemIdUtils() {
    }

    /**
     * @return the primary accession number followed by the linked ones, without repeats or blanks
     */
    public static ImmutableSet<String> extractAllAccessionNumbers(UniversalWorkflowItemId id) {
        ImmutableSet.Builder<String> accessions = ImmutableSet.builder();
        if (id.getAccessionNumber() != null && !id.getAccessionNumber().isEmpty()) {
            accessions.add(id.getAccessionNumber());
        }
        for (String linked : id.getLinkedAcccessionNumbers()) {
            if (linked != null && !linked.isEmpty()) {
                accessions.add(linked);
            }
        }
        return accessions.build();
    }

    /**
     * @return {@link #extractAllAccessionNumbers} as a list, primary first
     */
    public static ImmutableList<String> extractAllAccessionNumbersAsList(UniversalWorkflowItemId id) {
        return extractAllAccessionNumbers(id).asList();
    }
}
