package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * The stack of images a volume is built from, for the 3D renderer.
 */
public class FoviaSourceDataset extends ImageDataset {
    private final ImageDataset dataset;

    public FoviaSourceDataset(ImageDataset dataset) {
        super(dataset.getSeries(), dataset.getSeriesHeader(), dataset.getImageIds());
        this.dataset = dataset;
    }

    public FoviaSourceDataset(LoadedSeries series, SeriesHeader header, List<ImageId> imageIds) {
        super(series, header, imageIds);
        this.dataset = this;
    }

    /** The dataset the volume is built from. */
    public ImageDataset getDataset() {
        return dataset;
    }

    public String getSourceSeriesUid() {
        return dataset.getSeriesInstanceUid();
    }
}
