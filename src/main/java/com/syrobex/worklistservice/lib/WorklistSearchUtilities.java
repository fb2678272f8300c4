package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Builds searches over worklist orders and runs them on orders already fetched. A term's
 * attribute is the name of a {@link WorklistOrder} property.
 */
public final class WorklistSearchUtilities {

    private static final List<ModelProperty<String>> ORDER_PROPERTIES = Arrays.asList(WorklistOrder.PatientId,
            WorklistOrder.AccessionNumber, WorklistOrder.AccessionNumberPostFix, WorklistOrder.OrganizationCode);

    private WorklistSearchUtilities() {
    }

    /**
     * @return a match for the order with that patient id and accession number
     */
    public static Match buildPatientIdAndAccessionMatch(String patientId, String accessionNumber) {
        Clause clause = new Clause();
        clause.addTerm(new Term(WorklistOrder.PatientId.getName(), Operator.EQUALS, patientId));
        clause.addTerm(new Term(WorklistOrder.AccessionNumber.getName(), Operator.EQUALS, accessionNumber));
        return new Match(clause);
    }

    /**
     * @return the orders the match accepts, in the collection's order
     */
    public static List<WorklistOrder> filterOrders(Collection<WorklistOrder> orders, Match match) {
        List<WorklistOrder> result = new ArrayList<>();
        for (WorklistOrder order : orders) {
            if (matches(order, match)) {
                result.add(order);
            }
        }
        return result;
    }

    static boolean matches(WorklistOrder order, Match match) {
        for (Clause clause : match.getClauseList()) {
            boolean all = true;
            for (Term term : clause.getTermList()) {
                if (!matches(valueOf(order, term.getAttribute()), term)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String valueOf(WorklistOrder order, String attribute) {
        for (ModelProperty<String> property : ORDER_PROPERTIES) {
            if (property.getName().equals(attribute)) {
                return order.getProperty(property);
            }
        }
        return null;
    }

    private static boolean matches(String actual, Term term) {
        String expected = term.getValue();
        if (actual == null || expected == null) {
            return term.getOperator() == Operator.CONTAINSNONE || (actual == null && expected == null);
        }
        switch (term.getOperator()) {
            case EQUALS:
                return actual.equals(expected);
            case BEGINS:
                return actual.startsWith(expected);
            case ENDS:
                return actual.endsWith(expected);
            case CONTAINS:
                return actual.toLowerCase(Locale.ROOT).contains(expected.toLowerCase(Locale.ROOT));
            case CONTAINSNONE:
                for (String word : expected.toLowerCase(Locale.ROOT).split("\\s+")) {
                    if (!word.isEmpty() && actual.toLowerCase(Locale.ROOT).contains(word)) {
                        return false;
                    }
                }
                return true;
            case EXACTLYIN:
                return Arrays.asList(expected.split("\\\\", -1)).contains(actual);
            default:
                return false;
        }
    }
}
