package com.syrobex.viewer.mammocad;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.viewer.mammocad.processor.ImageCadResult;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * The shipped mammogram M2001 with its iCAD Mammography CAD SR. Opening the order makes the
 * window's CAD controller (a search provider of the frame) load the SR, parse it into a CAD report,
 * and give the R CC image its marks: the density finding's outline labelled "87%", the CAD having
 * run successfully on the image.
 */
class MammoCadReportLoaderTest {

    /** The SOP instance UID of the R CC image of M2001 (stubs/archive-data/dicom/mammo1.dump). */
    private static final String RCC_IMAGE = "2.25.13172976093737596985076619015610607645";

    @Test
    void openedMammogramGetsTheMarksOfItsCadReport() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P2001", "M2001");
        MammoCadViewingFrameController controller = controllerOf(frame);
        ReferencedImageIdentifier id = new ReferencedImageIdentifier(RCC_IMAGE, "1.2.840.10008.5.1.4.1.1.1.2");
        RunningViewer.waitFor(() -> !controller.getProcessor().getResults(id).isEmpty(), "the CAD report of M2001");

        ImageCadResult result = controller.getProcessor().getResults(id).get(0);
        assertEquals(ImageCadDetectionStatus.SUCCEEDED, result.getDetectionStatus());
        List<String> labels = result.getRenderables().stream().map(pair -> pair.getSecond())
                .filter(text -> text != null).map(RenderableText::getText).collect(Collectors.toList());
        assertEquals(Arrays.asList("87%"), labels);
    }

    private static MammoCadViewingFrameController controllerOf(ViewingFrame frame) throws Exception {
        Field field = ViewingFrame.class.getDeclaredField("searchProviders");
        field.setAccessible(true);
        for (Object provider : (List<?>) field.get(frame)) {
            if (provider instanceof MammoCadViewingFrameController) {
                return (MammoCadViewingFrameController) provider;
            }
        }
        throw new AssertionError("the window has no mammography CAD controller");
    }
}
