package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Study;

import com.syrobex.viewer.layout.protocol.RealizedStepUtils;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.mammo.MammoStudies;
import testsupport.mammo.MammoStudies.Image;
import testsupport.window.RunningViewer;

/**
 * J38: a mammogram with the left CC taken twice, opened from the archive: the view label of each
 * left CC tells its place among the repeats, by study order, the single right CC gets none, and the
 * next repeat of a view is the one acquired after it (else the first one).
 */
class MammographyViewAnnotationTest {

    @TempDir
    Path folder;

    @Test
    void repeatedViewsAreLabelledAndNavigatedByAcquisitionTime() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        MammoStudies.store(viewer.getSession(), folder, "P3801", "A3801", Arrays.asList(Image.mg("L", "CC", "091000"),
                Image.mg("R", "CC", "091100"), Image.mg("L", "CC", "092000")));
        ViewingFrame frame = viewer.openOrder("P3801", "A3801");
        Study study = RunningViewer.onEventThread(() -> frame.getSeriesTracker().getSeriesByStudy().keySet().iterator().next());
        RunningViewer.waitFor(() -> RealizedStepUtils.getDatasets(study).size() == 3, "the three images of A3801");
        ImageDataset firstLcc = dataset(study, 1);
        ImageDataset rcc = dataset(study, 2);
        ImageDataset secondLcc = dataset(study, 3);

        MammographyViewAnnotation annotation = new MammographyViewAnnotation("view");
        assertEquals("LCC : 1/2", annotation.getAnnotationText(null, firstLcc, null, firstLcc, null));
        assertEquals("LCC : 2/2", annotation.getAnnotationText(null, secondLcc, null, secondLcc, null));
        assertEquals("RCC", annotation.getAnnotationText(null, rcc, null, rcc, null));

        assertSame(secondLcc, RealizedStepUtils.getNextRepeatedMammographyView(firstLcc));
        assertSame(firstLcc, RealizedStepUtils.getNextRepeatedMammographyView(secondLcc));
        assertNull(RealizedStepUtils.getNextRepeatedMammographyView(rcc));
    }

    private static ImageDataset dataset(Study study, int seriesNumber) {
        List<ImageDataset> datasets = RealizedStepUtils.getDatasets(study);
        return datasets.stream().filter(d -> String.valueOf(seriesNumber).equals(d.getSeries().getSeriesNumber())).findFirst().get();
    }
}
