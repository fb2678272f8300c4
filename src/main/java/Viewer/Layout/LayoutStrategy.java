package Viewer.Layout;

import Viewer.StudyInfo.Series2;

/**
 * How a layout places the series of a study in a frame's cells.
 */
public interface LayoutStrategy {

    /** Places the series' images in the free cells. */
    void placeStudy(Series2 series);

    /** How many of the series' images the visible cells show. */
    int countVisibleSeries(Series2 series);

    /** Takes the series out of the layout. */
    void removeStudy(Series2 series);
}
