package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

/**
 * What a load is made for: where it goes, and the series it has loaded.
 */
public interface LoadedSeriesTarget {

    LoadRequestType getRequestType();

    /** Records the series the load has brought in. */
    void setSeries(ImmutableSet<LoadedSeriesInfo> series);
}
