package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.ImageId;

/**
 * Finds, within a study, the dataset that holds the image a display shows.
 */
public class DatasetResolver {
    private final Study study;

    public DatasetResolver(Study study) {
        this.study = study;
    }

    /**
     * The display's own dataset when it holds the image, otherwise the first dataset of the
     * study's series that does; null when none does. The resolved dataset's series is prepared,
     * and the caller must release it once.
     */
    public ResolvedImage resolve(SliceDisplayState state, ImageId imageId) {
        ImageDataset own = state.getImageDataset();
        if (own != null && own.getImageIds().contains(imageId)) {
            own.getSeries().prepare();
            return new ResolvedImage(own, imageId);
        }
        for (LoadedSeries series : study.getSeries()) {
            ImageDataset found = series.findImage(imageId);
            if (found != null) {
                series.prepare();
                return new ResolvedImage(found, imageId);
            }
        }
        return null;
    }
}
