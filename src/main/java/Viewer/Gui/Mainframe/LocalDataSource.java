/*
 * Holds the type, name, description and series searcher a data source is built with and hands them
 * back unchanged. Its connection kind is always LOCAL, and its text form is its name alone.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.intelepacs.ConnectionKind;

/**
 * The data source of the series stored on this machine by the local DICOM listener; searches go
 * through its series searcher.
 */
public class LocalDataSource implements DataSource {

    private final String type;
    private final String name;
    private final String description;
    private final GenericSeriesSearcher searcher;

    public LocalDataSource(String type, String name, String description, GenericSeriesSearcher searcher) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.searcher = searcher;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public GenericSeriesSearcher getSearcher() {
        return searcher;
    }

    /**
     * Fixed whatever values the constructor gets, so every instance counts as a local connection.
     */
    @Override
    public ConnectionKind getConnectionKind() {
        return ConnectionKind.LOCAL;
    }

    /**
     * Lists or combo boxes that show the source through its text form display only the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
