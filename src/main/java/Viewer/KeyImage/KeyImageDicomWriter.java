/*
 * Writes one key image note. It calls KeyImageBuilder.create with shared Options, the slice's
 * dataset, image and display parameters, a fresh random instance UID and dates from the capture
 * time. When view bounds are given, it then overwrites the displayed area's corners with them.
 * Every note built from the same Options lands in one new series of the source study.
 */
package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ImageSliceState;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.Uid;

import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.List;

/**
 * Writes a key image note: a presentation state object, labelled KEY IMAGE, of the image shown in
 * a key image view, with the part of it the view showed.
 */
public class KeyImageDicomWriter {

    private final Options options;
    private final Date captureTime;
    private final ImageSliceState slice;
    private final Rectangle2D bounds;
    private final boolean keyImage;
    private final int instanceNumber;

    public KeyImageDicomWriter(Options options, Date captureTime, ImageSliceState slice, Rectangle2D bounds,
            boolean keyImage, int instanceNumber) {
        this.options = options;
        this.captureTime = captureTime;
        this.slice = slice;
        this.bounds = bounds;
        this.keyImage = keyImage;
        this.instanceNumber = instanceNumber;
    }

    /** The options of the notes of one save: one new series in the study of the source dataset. */
    public static Options options(ImageDataset sourceDataset) {
        // Each call makes a new random series UID, so notes share a series only when they share
        // one Options instance.
        return new Options(sourceDataset.getSeriesHeader().getStudyInstanceUid(), Uid.getRandomUid());
    }

    public DicomObject build() throws DicomException {
        DicomObject object = KeyImageBuilder.create(options, captureTime, slice.getDataset(), slice.getImageId(),
                slice.getDisplayParameters(), null, keyImage, instanceNumber, false);
        // Bounds are rounded outward, floor for the top-left corner and ceil for the bottom-right:
        // min 10.4 and max 99.2 become 10 and 100, so the area covers all of the bounds.
        if (bounds != null) {
            List<DicomObject> areas = PresentationStateObject.items(object, 0x0070, 0x005A);
            // When create wrote an area item, which happens when display parameters are present,
            // that item's pan corner is replaced and its zoom kept. Otherwise a new item holding
            // only the corners is added.
            DicomObject area = areas.isEmpty() ? new DicomObject() : areas.get(0);
            area.set_ge(0x0070, 0x0052, Long.valueOf((long) Math.floor(bounds.getMinX())), 0);
            area.set_ge(0x0070, 0x0052, Long.valueOf((long) Math.floor(bounds.getMinY())), 1);
            area.set_ge(0x0070, 0x0053, Long.valueOf((long) Math.ceil(bounds.getMaxX())), 0);
            area.set_ge(0x0070, 0x0053, Long.valueOf((long) Math.ceil(bounds.getMaxY())), 1);
            if (areas.isEmpty()) {
                object.set_ge(0x0070, 0x005A, area);
            }
        }
        return object;
    }

    /** The series-level values shared by the notes of one save. */
    public static final class Options implements KeyImageInfo {

        private final String studyInstanceUid;
        private final String seriesInstanceUid;

        Options(String studyInstanceUid, String seriesInstanceUid) {
            this.studyInstanceUid = studyInstanceUid;
            this.seriesInstanceUid = seriesInstanceUid;
        }

        @Override
        public String getStudyInstanceUid() {
            return studyInstanceUid;
        }

        @Override
        public String getSeriesInstanceUid() {
            return seriesInstanceUid;
        }

        /**
         * Series number 0 and a null content creator mean create writes "0" and leaves the creator
         * element out.
         */
        @Override
        public Integer getSeriesNumber() {
            return 0;
        }

        @Override
        public String getContentLabel() {
            return "KEY IMAGE";
        }

        @Override
        public String getContentDescription() {
            return "KEY IMAGES";
        }

        @Override
        public String getSeriesDescription() {
            return "Key Images";
        }

        @Override
        public Person getContentCreator() {
            return null;
        }
    }
}
