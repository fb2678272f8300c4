package com.syrobex.viewer.intelepacs;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.datasource.DataSource;

import java.util.List;

/**
 * The archive data sources of the open sessions, kept in the data source manager under
 * {@link #KEY}.
 */
public final class PacsDataSources {
    public static final String KEY = IntelePacsDataSource.TYPE;

    private PacsDataSources() {
    }

    /** The archive source of the session in the list, or null. */
    public static DataSource findForSession(ViewerSession session, List<DataSource> sources) {
        for (DataSource source : sources) {
            if (source instanceof IntelePacsDataSource && ((IntelePacsDataSource) source).getSession() == session) {
                return source;
            }
        }
        return null;
    }
}
