package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import java.util.Arrays;

/**
 * Builds search matches for data sources.
 */
public final class DataSourceSearch {
    private DataSourceSearch() {
    }

    /** A match of one clause holding all the terms. */
    public static Match createMatch(Term... terms) {
        return new Match(new Clause(Arrays.asList(terms)));
    }
}
