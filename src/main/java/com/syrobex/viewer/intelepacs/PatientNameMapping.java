/*
 * Turns a "Family, Given Middle" name into caret-separated components. For example, "DOE, JOHN A"
 * splits once on ", " into DOE and "JOHN A"; the tail splits on commas and spaces into JOHN and A,
 * and the result is "DOE^JOHN^A".
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;

import StringUtilities.StringJoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

class PatientNameMapping extends ValueMapping {

    public PatientNameMapping() {
        super("PName");
    }

    @Override
    public Object getValue(SearchRecordBase entry) {

        // Empty pieces are dropped, so an empty name gives "" and ", JOHN" leaves only JOHN, which
        // is then returned as the family name.
        List<String> names = filterEmpty(Arrays.asList(((String) entry.getAttribute(key)).split(", ", 2)));
        if (names.isEmpty()) {
            return "";
        }
        String familyName = names.get(0);
        if (names.size() > 1) {
            // Runs of separators produce empty strings, which filterEmpty removes, so "JOHN,  A"
            // still gives JOHN and A.
            List<String> tail = filterEmpty(Arrays.asList(names.get(1).split("[, ]")));
            List<String> components = new ArrayList<String>();
            components.add(familyName);
            components.addAll(tail);
            return StringJoin.listJoin(components, "^");
        } else {
            return familyName;
        }
    }

    private List<String> filterEmpty(List<String> strings) {

        Predicate nonEmpty = new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                return !((String) object).isEmpty();
            }
        };
        // Filters a copy, because the list from Arrays.asList cannot remove elements.
        List<String> filtered = new ArrayList<String>(strings);
        CollectionUtils.filter(filtered, nonEmpty);
        return filtered;
    }
}
