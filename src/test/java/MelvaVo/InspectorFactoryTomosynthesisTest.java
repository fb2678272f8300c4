/*
 * Writes DICOM files into a JUnit temporary folder with MammoStudies, wraps each object in a
 * series header of that one object, and runs InspectorFactory.inspectSeries on it. Three cases are
 * compared: a plain mammogram, a three-slice tomosynthesis object, and a mammogram altered to
 * carry three frames. Only the inspectors of the first two then feed a MammographyViewInfoCache,
 * which is queried by study UID.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfo;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfoCache;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.mammo.MammoStudies;
import testsupport.mammo.MammoStudies.Image;

/**
 * A study of a 2D mammogram and a three-slice breast tomosynthesis object (dcmtk-made DICOM).
 * The tomosynthesis series gives one inspector for its SOP instance, holding all slices, while a
 * multi-frame mammogram gives one per frame; the view-info cache keeps only the tomosynthesis view,
 * with its series number and study.
 */
class InspectorFactoryTomosynthesisTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files written here never
     * carry over between runs.
     */
    @TempDir
    Path folder;

    @Test
    void tomosynthesisIsGroupedBySopInstanceAndCachedWithItsView() throws Exception {
        String studyUid = MammoStudies.uid();
        // Both images are left CC in one study; the returned objects come in the order given,
        // index 0 the mammogram and index 1 the tomosynthesis.
        List<DicomObject> objects = MammoStudies.write(folder, "P3701", "A3701", studyUid,
                Arrays.asList(Image.mg("L", "CC", "080000"), Image.tomo("L", "CC", "080100", 3)));
        List<DatasetInspector> mammogram = InspectorFactory.inspectSeries(header(objects.get(0)));
        List<DatasetInspector> tomo = InspectorFactory.inspectSeries(header(objects.get(1)));
        assertEquals(1, mammogram.size());
        assertEquals(1, tomo.size());
        // The tomosynthesis view is left CC with the BTO modifier added.
        assertEquals(MammographyView.create(ImageLaterality.Left, MammographyViewCode.CC, MammographyViewCode.BTO),
                InspectorFactory.getMammographyView(tomo.get(0)));

        List<DicomObject> framed = MammoStudies.write(folder, "P3702", "A3702", MammoStudies.uid(),
                Arrays.asList(Image.mg("R", "MLO", "080200")));
        // Sets DICOM Number of Frames (0028,0008) to 3 and copies the tomosynthesis object's Pixel
        // Data (7FE0,0010), so the mammogram carries three frames of pixels and inspectSeries
        // gives one inspector per frame.
        framed.get(0).set_ge(0x0028, 0x0008, "3");
        framed.get(0).set_ge(0x7fe0, 0x0010, objects.get(1).get_ge(0x7fe0, 0x0010));
        assertEquals(3, InspectorFactory.inspectSeries(header(framed.get(0))).size());

        MammographyViewInfoCache cache = new MammographyViewInfoCache();
        List<DatasetInspector> all = new ArrayList<>(mammogram);
        all.addAll(tomo);
        cache.addViewInfosForDatasetInspectors(all);
        // Only the first study is cached, because the framed study's inspectors were never added.
        assertEquals(Arrays.asList(studyUid), new ArrayList<>(cache.getCachedStudies()));
        List<MammographyViewInfo> infos = cache.getViewInfosByStudyUid(studyUid);
        assertEquals(1, infos.size());
        // The single entry carries series number 2 and the BTO modifier, so it is the
        // tomosynthesis view; the mammogram's inspector adds none.
        assertEquals(2, (int) infos.get(0).getSeriesNumber().get());
        assertTrue(infos.get(0).getMammographyView().getModifiers().contains(MammographyViewCode.BTO));
    }

    /**
     * Each header holds one object, so every inspector count above comes from that single object.
     */
    private static DicomSeriesHeader header(DicomObject object) {
        return new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(object));
    }
}
