package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Study;

import com.syrobex.viewer.layout.protocol.RealizedStepUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * The shipped mammogram M2001 (R CC, L CC, R MLO, L MLO, and the left CC taken again later),
 * opened from the archive: the window hangs RCC, LCC / RMLO, LMLO and the annotations it draws label
 * the views "RCC", "LCC : 1/2", "RMLO", "LMLO"; the label of each left CC tells its place among the repeats, by study order, the
 * single right CC gets none, and the next repeat of a view is the one acquired after it (else the
 * first one).
 */
class MammographyViewAnnotationTest {

    @Test
    void repeatedViewsAreLabelledAndNavigatedByAcquisitionTime() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P2001", "M2001");
        Study study = RunningViewer.onEventThread(() -> frame.getSeriesTracker().getSeriesByStudy().keySet().iterator().next());
        RunningViewer.waitFor(() -> RealizedStepUtils.getDatasets(study).size() == 5, "the five images of M2001");
        ImageDataset rcc = dataset(study, 1);
        ImageDataset firstLcc = dataset(study, 2);
        ImageDataset secondLcc = dataset(study, 5);

        // The window hangs RCC, LCC / RMLO, LMLO, and its annotations label each view.
        RunningViewer.waitFor(() -> Arrays.asList("RCC", "LCC : 1/2", "RMLO", "LMLO").equals(viewLabels(frame)),
                "the hanging of M2001, labelled: " + viewLabels(frame));

        MammographyViewAnnotation annotation = new MammographyViewAnnotation("view");
        assertEquals("LCC : 1/2", annotation.getAnnotationText(null, firstLcc, null, firstLcc, null));
        assertEquals("LCC : 2/2", annotation.getAnnotationText(null, secondLcc, null, secondLcc, null));
        assertEquals("RCC", annotation.getAnnotationText(null, rcc, null, rcc, null));

        assertSame(secondLcc, RealizedStepUtils.getNextRepeatedMammographyView(firstLcc));
        assertSame(firstLcc, RealizedStepUtils.getNextRepeatedMammographyView(secondLcc));
        assertNull(RealizedStepUtils.getNextRepeatedMammographyView(rcc));
    }

    /** The view label each view of the window draws (the second line top right). */
    private static List<String> viewLabels(ViewingFrame frame) {
        try {
            return RunningViewer.onEventThread(() -> {
                List<String> labels = new ArrayList<>();
                for (SeriesView pane : frame.getViewingArea().getPanes()) {
                    ImageView view = pane.getImageView();
                    AnnotationOverlay overlay = (AnnotationOverlay) view.getViewExtensions().stream()
                            .filter(extension -> extension instanceof AnnotationOverlay).findFirst().get();
                    labels.add(view.getDisplayItem() == null ? null : overlay.topRight((DisplayedSlice) view.getDisplayItem()).get(1));
                }
                return labels;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ImageDataset dataset(Study study, int seriesNumber) {
        List<ImageDataset> datasets = RealizedStepUtils.getDatasets(study);
        return datasets.stream().filter(d -> String.valueOf(seriesNumber).equals(d.getSeries().getSeriesNumber())).findFirst().get();
    }
}
