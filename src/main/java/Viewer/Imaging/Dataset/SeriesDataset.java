package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * A whole series as one thumbnail-able unit: the series and its images.
 */
public class SeriesDataset {
    private final LoadedSeries series;

    public SeriesDataset(LoadedSeries series) {
        this.series = series;
    }

    public LoadedSeries getSeries() {
        return series;
    }

    public SeriesHeader getImages() {
        return series.getHeader();
    }
}
