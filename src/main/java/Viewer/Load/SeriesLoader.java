package Viewer.Load;

import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesInfo;

import java.util.List;

/**
 * Loads series in the background and reports each result to its listeners.
 */
public interface SeriesLoader {
    void addListener(LoadListener listener);

    void removeListener(LoadListener listener);

    /**
     * Starts loading the series of the source.
     *
     * @param loadScale fraction of the images to load up front (1 for all)
     * @param reload true when the series is loaded again
     */
    void load(LoadableSeries source, double loadScale, boolean reload);

    /** Starts loading each located series. */
    void load(List<SeriesInfo> locatedSeries);
}
