package MelvaVo;

import ReportViewerLibrary.Export.ReportImageProvider;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Study;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.imaging.ImageId;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The key images of the studies of a report, rendered at full range, for an exported report.
 */
public class StudyReportImageProvider implements ReportImageProvider {

    private final URL baseUrl;
    private final List<Study> studies;

    /**
     * @param viewingArea    the viewing area the report was exported from
     * @param displayContext the display of that window
     */
    public StudyReportImageProvider(URL baseUrl, List<Study> studies, ViewingArea viewingArea, Object displayContext) {
        this.baseUrl = baseUrl;
        this.studies = studies;
    }

    /**
     * Renders every image of each key-image dataset of the studies, in study and dataset order. An
     * image that cannot be rendered is left out and logged.
     */
    @Override
    public List<BufferedImage> getKeyImages() {
        List<BufferedImage> images = new ArrayList<>();
        for (Study study : studies) {
            for (ImageDataset dataset : study.getDatasets()) {
                if (!dataset.isKeyImageDataset()) {
                    continue;
                }
                for (ImageId imageId : dataset.getImageIds()) {
                    try {
                        images.add(dataset.render(imageId, null, false));
                    } catch (RuntimeException e) {
                        ViewerLog.warn("Key image " + imageId + " from " + baseUrl + " could not be rendered", e);
                    }
                }
            }
        }
        return images;
    }
}
