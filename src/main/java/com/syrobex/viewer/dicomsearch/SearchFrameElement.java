package com.syrobex.viewer.dicomsearch;

import MelvaVo.FrameElement;
import MelvaVo.SearchSession;

/**
 * The part of a viewing frame that searches: the session's search settings it uses.
 */
public class SearchFrameElement implements FrameElement {
    private final SearchSession searchSession;

    public SearchFrameElement(SearchSession searchSession) {
        this.searchSession = searchSession;
    }

    public SearchSession getSearchSession() {
        return searchSession;
    }
}
