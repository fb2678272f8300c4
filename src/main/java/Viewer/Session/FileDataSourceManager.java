package Viewer.Session;

import MelvaVo.DataStore;

import com.syrobex.viewer.datasource.DataSource;

/**
 * Gives the loaders and the study registry of a session the session's data sources and its
 * local data store.
 */
public class FileDataSourceManager {

    private final ViewerSession session;
    private final DataStore dataStore;

    public FileDataSourceManager(ViewerSession session, DataStore dataStore) {
        this.session = session;
        this.dataStore = dataStore;
    }

    /**
     * Creates the local store of the data a session reads.
     */
    public static DataStore createDataStore(ViewerSession session) {
        return new DataStore();
    }

    public ViewerSession getSession() {
        return session;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * Returns the session's default data source, or null before it is set.
     */
    public DataSource getDefaultDataSource() {
        return session.getDefaultDataSource();
    }
}
