package com.syrobex.viewer.layout.alm3.capture;

import DataModels.SearchFramework.Operator;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;

import java.util.Map;

/**
 * The operators a text clause (such as a series description clause) offers, and how they map to
 * the operators of DICOM searches.
 */
public final class StringMatchOperator {

    private static final ImmutableBiMap<Operator, Alm3Operator> OPERATOR_MAP = ImmutableBiMap.of(
            Operator.EQUALS, Alm3Operator.EQUALS,
            Operator.BEGINS, Alm3Operator.STARTS_WITH,
            Operator.ENDS, Alm3Operator.ENDS_WITH,
            Operator.CONTAINS, Alm3Operator.CONTAINS,
            Operator.CONTAINSNONE, Alm3Operator.CONTAINS_NONE);

    /** The operators a text clause offers, in the order the editor lists them. */
    public static final ImmutableList<Alm3Operator> ALM3_STRING_MATCH_OPERATORS = ImmutableList.of(
            Alm3Operator.EQUALS, Alm3Operator.STARTS_WITH, Alm3Operator.ENDS_WITH, Alm3Operator.CONTAINS,
            Alm3Operator.CONTAINS_NONE);

    public static final Map<Operator, Alm3Operator> SEARCH_TO_ALM3_OPERATORS = OPERATOR_MAP;

    public static final Map<Alm3Operator, Operator> ALM3_TO_SEARCH_OPERATORS = OPERATOR_MAP.inverse();

    private StringMatchOperator() {
    }

    /** The words an operator is shown with, such as "contains". */
    public static String getLabel(Alm3Operator operator) {
        return operator.getLabel();
    }
}
