package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

/**
 * Makes the match of a set of terms that must all hold.
 */
public final class MatchFactory {
    private MatchFactory() {
    }

    public static Match create(Term[] terms) {
        return DataSourceSearch.createMatch(terms);
    }
}
