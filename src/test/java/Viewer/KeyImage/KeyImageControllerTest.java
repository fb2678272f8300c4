package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.archimed.dicom.DicomObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testsupport.mammo.MammoStudies;
import testsupport.window.RunningViewer;

/**
 * Key images in the started program: with an order open, the key image feature's "Key Image"
 * button takes the selected view of the window as a key image of the frame, once per image, and
 * saves its key image note on the archive, which the order reads and shows in a view when opened
 * again; a key image note series (a PR series described as key images) opened with the order is
 * read into the frame's key image series, each note linked to the image it names.
 */
class KeyImageControllerTest {

    @Test
    void keyImageButtonMarksTheSelectedViewOnceAndSavesItsNote() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        KeyImageHandler handler = handlerOf(frame);
        ImageView selected = RunningViewer.onEventThread(() -> frame.getViewingArea().getSelection().getImageView());
        String imageUid = RunningViewer.onEventThread(() -> selected.getDataset().getSeriesHeader().getImageSopInstanceUid(selected.getImageId()));
        Path stored = viewer.getData().resolve("records/stored.log");
        int before = RunningViewer.lines(stored).size();

        RunningViewer.onEventThread(() -> {
            AbstractButton button = RunningViewer.button(frame.getContentPane(), KeyImageMessages.getString("KeyImageFeature.AddKeyImage.Action.Label"));
            button.doClick(0);
            button.doClick(0);
            return null;
        });
        // The key image is taken on a later pass of the event thread.
        List<ImageView> marked = RunningViewer.onEventThread(() -> handler.getKeyImageSource().getAnnotationModel().getMarkedViews());
        assertEquals(1, marked.size());
        assertSame(selected, marked.get(0));
        assertNotNull(marked.get(0).getSnapshot(), "the view's picture kept for the key image");

        // Its key image note reaches the archive, once.
        RunningViewer.waitFor(() -> RunningViewer.lines(stored).size() > before, "the key image note stored in the archive");
        Thread.sleep(500);
        assertEquals(before + 1, RunningViewer.lines(stored).size());
        String uid = RunningViewer.lines(stored).get(before).replaceAll(".*sopInstanceUid=(\\S+).*", "$1");
        DicomObject note = new DicomObject();
        note.read(new ByteArrayInputStream(Files.readAllBytes(viewer.getData().resolve("dicom/stored/" + uid + ".dcm"))), true);
        assertEquals("KEY IMAGE", KeyImageBuilder.text(note.get_ge(0x0070, 0x0080)));
        assertTrue(new String(Files.readAllBytes(viewer.getData().resolve("dicom/stored/" + uid + ".dcm")),
                StandardCharsets.ISO_8859_1).contains(imageUid), "the note names the marked image");

        // Opened again, the order reads the note into its key image series.
        ViewingFrame reopened = viewer.openOrder("P1001", "A1001");
        KeyImageSource source = handlerOf(reopened).getKeyImageSource();
        RunningViewer.waitFor(() -> {
            KeyImageSeries series = source.getAnnotationModel().getKeyImageSeries();
            KeyImageReference link = series.getImageCount() > 0 ? series.getLink(series.getHeader().getImageId(0)) : null;
            return link != null && imageUid.equals(link.getSopInstanceUid());
        }, "the saved key image in the key image series of the order");
        // The key image series shows in a view of its own, that image in it.
        RunningViewer.waitFor(() -> RunningViewer.shownPanes(reopened).stream()
                .anyMatch(pane -> pane.getDataset().isKeyImageDataset() && imageUid.equals(
                        pane.getDataset().getSeriesHeader().getImageSopInstanceUid(pane.getImageView().getImageId()))),
                "the key image shown in a view of the order opened again");
    }

    @Test
    void keyImageNoteOfTheStudyLinksTheImageItNames() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        Path folder = Files.createTempDirectory("key-image-note");
        String studyUid = MammoStudies.uid();
        String imageSeries = MammoStudies.uid();
        String imageUid = MammoStudies.uid();
        String image = new String(Files.readAllBytes(Paths.get("stubs/archive-data/dicom/image1.dump")), StandardCharsets.US_ASCII)
                .replaceAll("\\(0008,0018\\) UI \\[[^]]*]", "(0008,0018) UI [" + imageUid + "]")
                .replaceAll("\\(0008,0050\\) SH \\[[^]]*]", "(0008,0050) SH [A2424]")
                .replaceAll("\\(0010,0020\\) LO \\[[^]]*]", "(0010,0020) LO [P2424]")
                .replaceAll("\\(0020,000d\\) UI \\[[^]]*]", "(0020,000d) UI [" + studyUid + "]")
                .replaceAll("\\(0020,000e\\) UI \\[[^]]*]", "(0020,000e) UI [" + imageSeries + "]");
        String noteSeries = MammoStudies.uid();
        String note = "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.11.1]\n(0008,0018) UI [" + MammoStudies.uid() + "]\n"
                + "(0008,0020) DA [20260310]\n(0008,0050) SH [A2424]\n(0008,0060) CS [PR]\n(0008,103e) LO [Key Images]\n"
                + "(0008,1115) SQ\n(fffe,e000) na\n"
                + "(0008,1140) SQ\n(fffe,e000) na\n(0008,1150) UI [1.2.840.10008.5.1.4.1.1.2]\n(0008,1155) UI [" + imageUid + "]\n"
                + "(fffe,e00d) na\n(fffe,e0dd) na\n"
                + "(0020,000e) UI [" + imageSeries + "]\n(fffe,e00d) na\n(fffe,e0dd) na\n"
                + "(0010,0010) PN [DOE^JANE]\n(0010,0020) LO [P2424]\n"
                + "(0020,000d) UI [" + studyUid + "]\n(0020,000e) UI [" + noteSeries + "]\n"
                + "(0020,0011) IS [99]\n(0020,0013) IS [1]\n";
        MammoStudies.upload(viewer.getSession(), Arrays.asList(MammoStudies.convert(folder, "image", image), MammoStudies.convert(folder, "note", note)));

        // The order opens with its note series, which the window opens through the session's loader.
        ViewingFrame frame = viewer.openOrder("P2424", "A2424");
        KeyImageSource source = handlerOf(frame).getKeyImageSource();
        RunningViewer.waitFor(() -> {
            KeyImageSeries series = source.getAnnotationModel().getKeyImageSeries();
            KeyImageReference link = series.getLink(series.getHeader().getImageId(0));
            return link != null && link.getDataset() != null;
        }, "the note linked to its image");
        KeyImageSeries series = source.getAnnotationModel().getKeyImageSeries();
        assertEquals(1, series.getImageCount());
        assertEquals(studyUid, series.getStudyInstanceUid());
        KeyImageReference link = series.getLink(series.getHeader().getImageId(0));
        assertEquals(imageUid, link.getSopInstanceUid());
        assertEquals(imageSeries, link.getDataset().getSeriesHeader().getSeriesInstanceUid());
    }

    private static KeyImageHandler handlerOf(ViewingFrame frame) throws Exception {
        KeyImageHandler handler = RunningViewer.onEventThread(() -> {
            for (FrameExtender extender : frame.getFrameExtenderList()) {
                if (extender instanceof KeyImageFeature.KeyImageFrameExtender) {
                    return ((KeyImageFeature.KeyImageFrameExtender) extender).getHandler();
                }
            }
            return null;
        });
        assertNotNull(handler, "the frame's key image controller");
        return handler;
    }
}
