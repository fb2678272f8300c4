/*
 * Opens order A1001, waits for its prior, and switches to a two-view layout. On the event thread
 * it then shows a reslice of the first view's series in that view, selects the second view and
 * saves the presentation. The newly stored objects are read back from the archive's store log and
 * files and sorted by the series they reference. The object of the source series must not be a
 * reslice itself but must carry exactly one reformat, whose source is the first series.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.View3D.Fovia.FoviaResliceDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * A reslice of a volume shown in a viewing window is saved with the window's presentation
 * states. The window's ReformatSeriesProvider (registered by ViewFeature on the window's
 * PresentationEvent) creates a presentation object of the source series and carries the reslice's
 * object inside it; both reach the archive stand-in with the window's other presentation state.
 */
class ReformatSeriesProviderTest {

    @Test
    void savedPresentationCarriesTheResliceInsideAnObjectOfItsSourceSeries() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        RunningViewer.onEventThread(() -> {
            // A one-by-two grid gives two views, one for each series of A1001.
            new ChangeLayoutHandler(frame, new Grid(1, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        // Waits until at least two views are shown, since the test below uses the first two.
        RunningViewer.waitFor(() -> RunningViewer.shownPanes(frame).size() >= 2, "views showing both series of A1001");
        Path stored = viewer.getData().resolve("records/stored.log");
        // Lines already in the log are counted so that only objects stored by this save are
        // checked.
        int before = RunningViewer.lines(stored).size();

        // The 3D renderer's part: a volume of the first shown series, resliced into its view.
        List<ViewPane> panes = RunningViewer.shownPanes(frame);
        // The views are read and changed on the event thread, and the save runs there too.
        String[] series = RunningViewer.onEventThread(() -> {
            ViewPane volumeView = panes.get(0);
            ViewPane otherView = panes.get(1);
            ImageDataset dataset = volumeView.getDataset();
            // The reslice wraps a source dataset built over the first view's dataset, under the
            // name volume.
            FoviaResliceDataset reslice = new FoviaResliceDataset(new FoviaSourceDataset(dataset), "volume");
            // Shows the reslice in the first view with the same series, in place of its plain
            // dataset, as the 3D renderer would.
            frame.getViewingLayout().getViewingGrid().display(volumeView.getIndex(), dataset.getSeries(), 0,
                    PersistentImageId.NOT_USED, reslice, ViewingGridElementContext.SYSTEM);
            // The save runs with the second view selected; the source series must still get its
            // own stored object.
            frame.getViewingArea().selectView(otherView.getIndex(), 0);
            frame.getAction("save-presentation").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "save-presentation"));
            // The two series UIDs leave the event thread so the stored objects can be told apart.
            return new String[] {dataset.getSeriesInstanceUid(), otherView.getDataset().getSeriesInstanceUid()};
        });

        // At least two new lines are needed: one object for each series.
        RunningViewer.waitFor(() -> RunningViewer.lines(stored).size() >= before + 2, "two presentation objects stored in the archive");
        DicomObject sourceObject = null;
        DicomObject otherObject = null;
        for (String record : RunningViewer.lines(stored).subList(before, RunningViewer.lines(stored).size())) {
            // Each record names its stored file by the SOP instance UID, found under dicom/stored.
            String uid = record.replaceAll(".*sopInstanceUid=(\\S+).*", "$1");
            DicomObject saved = new DicomObject();
            saved.read(new ByteArrayInputStream(Files.readAllBytes(viewer.getData().resolve("dicom/stored/" + uid + ".dcm"))), true);
            // Objects are matched by the series they reference; an object that names neither UID
            // is ignored.
            String referenced = ReformatSeriesProvider.getSourceSeriesUid(saved);
            if (series[0].equals(referenced)) {
                sourceObject = saved;
            } else if (series[1].equals(referenced)) {
                otherObject = saved;
            }
        }
        assertNotNull(otherObject, "the other series' presentation state is stored as well");
        assertFalse(FoviaDatasetUtils.isReslice(otherObject));
        assertNotNull(sourceObject, "a presentation object of the volume's source series is stored");
        assertFalse(FoviaDatasetUtils.isReslice(sourceObject));
        assertEquals(otherObject.getS(426), sourceObject.getS(426), "it joins the saved presentation series");
        assertTrue(FoviaDatasetUtils.isReformatted(sourceObject), "it carries the reslice");
        // ReformatLinks reads the reslices carried inside the source object; exactly one is
        // expected, for the one reslice shown.
        List<DicomObject> reformats = new ReformatLinks(sourceObject).getReformats();
        assertEquals(1, reformats.size());
        DicomObject reslice = reformats.get(0);
        assertEquals("PR", reslice.getS(81));
        // The carried reslice names the first series both through the provider's lookup and in the
        // private original-dataset element.
        assertEquals(series[0], ReformatSeriesProvider.getSourceSeriesUid(reslice));
        assertEquals(series[0], PrivateElement.getPrivateString(reslice,
                PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID));
    }
}
