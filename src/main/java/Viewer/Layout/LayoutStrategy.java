package Viewer.Layout;

import Viewer.StudyInfo.LoadedSeries;

/**
 * How a layout places the series of a study in a frame's cells.
 */
public interface LayoutStrategy {

    /** Places the series' images in the free cells. */
    void placeStudy(LoadedSeries series);

    /** How many of the series' images the visible cells show. */
    int countVisibleSeries(LoadedSeries series);

    /** Takes the series out of the layout. */
    void removeStudy(LoadedSeries series);
}
