package com.syrobex.viewer.integration;

import Viewer.Session.ViewerSession;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The state of one window's integration with an outside program: the session it runs in and the
 * series handed over to the program since the last reset.
 */
public class Integration {
    private final ViewerSession session;
    private final Set<String> handedOverSeries = new LinkedHashSet<>();

    public Integration(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Records a series given to the program. */
    public synchronized void addSeries(String seriesInstanceUid) {
        handedOverSeries.add(seriesInstanceUid);
    }

    public synchronized Set<String> getSeries() {
        return new LinkedHashSet<>(handedOverSeries);
    }

    /** Forgets what was handed over, when the window's data changes. */
    public synchronized void reset() {
        handedOverSeries.clear();
    }
}
