package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.Series2;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * A whole series as one thumbnail-able unit: the series and its images.
 */
public class SeriesDataset {
    private final Series2 series;

    public SeriesDataset(Series2 series) {
        this.series = series;
    }

    public Series2 getSeries() {
        return series;
    }

    public SeriesHeader getImages() {
        return series.getHeader();
    }
}
