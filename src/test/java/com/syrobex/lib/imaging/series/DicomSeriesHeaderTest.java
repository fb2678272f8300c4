/*
 * Builds DicomObjects in image(), feeds them to DicomSeriesHeader through a supplier list and
 * addSopInstance, and checks the header's image count, frame numbering, element lookups and the
 * grid SeriesHeaderUtils derives from the orientation, position and spacing values.
 */
package com.syrobex.lib.imaging.series;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Builds a series header from a multi-frame and a single-frame CT object, and reads frames, a
 * private archive tag and the image grid (size, origin, per-pixel row and column steps).
 */
class DicomSeriesHeaderTest {

    @BeforeAll
    static void registerDictionaryEntries() {
        // As CViewer does at start-up (JDT set-up).
        CustomDDictEntries.addMissingDicomDictionaryEntries();
    }

    @Test
    void framesPrivateTagsAndGridComeFromTheObjects() throws Exception {
        // A three-frame object, which gives images 0 to 2; the single-frame object added next
        // becomes image 3.
        DicomObject multiFrame = image("1.2.3.1", "1.2.3", 3);
        PrivateElement.setImsSourceAeTitle(multiFrame, "MODALITY1", true);
        List<DicomObjectSupplier> suppliers = Collections.singletonList(new DefaultDicomObjectSupplier(multiFrame));
        DicomSeriesHeader header = new DicomSeriesHeader(suppliers);

        List<ImageId> added = header.addSopInstance(image("1.2.3.2", "1.2.3", 1));
        // addSopInstance returns the ids of only the images it added.
        assertEquals(Collections.singletonList(new ImageId(3)), added);
        assertEquals(4, header.getNumberOfImages());
        // Image 2 is the third frame of the first object and reports frame number 2, so frame
        // numbers start at zero.
        assertEquals(2, header.getImageFrameNumber(2));
        // Image 3 is the added object, whose element 63 image() set to the SOP UID passed in.
        assertEquals("1.2.3.2", header.getElementValue(3, 63));
        // Image 1, a frame of the first object, reads the private tag written on that object.
        assertEquals("MODALITY1", header.getElementValue(1, -1));

        ImageGrid grid = SeriesHeaderUtils.getImageGrid(header, new ImageId(1));
        assertEquals(64, grid.getNumberOfColumns());
        assertEquals(32, grid.getNumberOfRows());
        assertTrue(grid.isPositionKnown() && grid.isOrientationKnown());
        // The origin is the position (-100, -50, 20) that image() writes; indexes 0 and 2 are
        // checked.
        assertEquals(-100.0, grid.getOrigin().get(0), 1e-9);
        assertEquals(20.0, grid.getOrigin().get(2), 1e-9);
        // Spacing is written as 0.5 then 0.8; the row vector's x is the row direction (1, 0, 0)
        // times 0.8, and the column vector's y is (0, 1, 0) times 0.5.
        assertEquals(0.8, grid.getPixelRowVector().get(0), 1e-9);
        assertEquals(0.5, grid.getPixelColumnVector().get(1), 1e-9);
    }

    @Test
    void foreignDuplicateOrMixedObjectsAreRejected() throws Exception {
        DicomSeriesHeader header = new DicomSeriesHeader(
                Collections.singletonList(new DefaultDicomObjectSupplier(image("1.2.3.1", "1.2.3", 1))));
        // A different series UID is refused.
        assertThrows(IllegalArgumentException.class, () -> header.addSopInstance(image("1.2.4.1", "1.2.4", 1)));
        // The same SOP UID as the object already held is refused.
        assertThrows(IllegalArgumentException.class, () -> header.addSopInstance(image("1.2.3.1", "1.2.3", 1)));
        DicomObject report = image("1.2.3.9", "1.2.3", 1);
        // With element 466 cleared, the object is refused as well.
        report.set(466, null);
        assertThrows(IllegalArgumentException.class, () -> header.addSopInstance(report));
        // None of the refused objects was counted.
        assertEquals(1, header.getNumberOfImages());
    }

    private static DicomObject image(String sopUid, String seriesUid, int frames) throws Exception {
        DicomObject dicom = new DicomObject();
        dicom.set(62, "1.2.840.10008.5.1.4.1.1.2");
        dicom.set(63, sopUid);
        dicom.set(425, "1.2");
        dicom.set(426, seriesUid);
        dicom.set(466, Integer.valueOf(32));
        dicom.set(467, Integer.valueOf(64));
        if (frames > 1) {
            dicom.set(464, String.valueOf(frames));
        }
        String[] orientation = {"1", "0", "0", "0", "1", "0"};
        for (int i = 0; i < orientation.length; i++) {
            dicom.set_ge(0x0020, 0x0037, orientation[i], i);
        }
        String[] position = {"-100", "-50", "20"};
        for (int i = 0; i < position.length; i++) {
            dicom.set_ge(0x0020, 0x0032, position[i], i);
        }
        dicom.set_ge(0x0028, 0x0030, "0.5", 0);
        dicom.set_ge(0x0028, 0x0030, "0.8", 1);
        dicom.set_ge(0x0020, 0x0052, "1.2.9");
        return dicom;
    }
}
