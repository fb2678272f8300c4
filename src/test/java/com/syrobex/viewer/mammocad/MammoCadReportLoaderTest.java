package com.syrobex.viewer.mammocad;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.viewer.mammocad.processor.ImageCadResult;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.mammo.MammoStudies;
import testsupport.mammo.MammoStudies.Image;
import testsupport.window.RunningViewer;

/**
 * J39: a mammogram stored on the archive with an iCAD Mammography CAD SR. Opening the order makes
 * the window's CAD controller (a search provider of the frame) load the SR, parse it into a CAD
 * report, and give the image its marks: the density finding's outline labelled "72%", the CAD having
 * run successfully on the image.
 */
class MammoCadReportLoaderTest {

    @TempDir
    Path folder;

    @Test
    void openedMammogramGetsTheMarksOfItsCadReport() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        List<DicomObject> objects = new ArrayList<>(MammoStudies.write(folder, "P3901", "A3901", MammoStudies.uid(),
                Collections.singletonList(Image.mg("L", "CC", "110000"))));
        DicomObject image = objects.get(0);
        objects.add(MammoStudies.cadReport(folder, image, "iCAD", 72));
        MammoStudies.upload(viewer.getSession(), objects);

        ViewingFrame frame = viewer.openOrder("P3901", "A3901");
        MammoCadViewingFrameController controller = controllerOf(frame);
        ReferencedImageIdentifier id = new ReferencedImageIdentifier(image.getS(63), image.getS(62));
        RunningViewer.waitFor(() -> !controller.getProcessor().getResults(id).isEmpty(), "the CAD report of A3901");

        ImageCadResult result = controller.getProcessor().getResults(id).get(0);
        assertEquals(ImageCadDetectionStatus.SUCCEEDED, result.getDetectionStatus());
        List<String> labels = result.getRenderables().stream().map(pair -> pair.getSecond())
                .filter(text -> text != null).map(RenderableText::getText).collect(Collectors.toList());
        assertEquals(Arrays.asList("72%"), labels);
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
