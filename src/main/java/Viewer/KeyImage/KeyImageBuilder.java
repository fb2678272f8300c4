/*
 * Turns one displayed image and its display parameters into a GSPS object. build picks the slice's
 * image and hands it to create. create sets the study, series, patient and content elements, adds
 * the instance UID and dates unless objectsOnly is set, and nests one Referenced Image item inside
 * one Referenced Series item. When display parameters exist it then appends zoom, pan, flip,
 * rotation, window/level and inversion. The static remove methods strip one of those parts from a
 * built object, and text normalises values read back from such objects.
 */
package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds a Grayscale Softcopy Presentation State (GSPS) object from what one displayed slice
 * shows: the image it references, zoom and pan, flip and rotation, window/level and inversion.
 * {@link PresentationStateObject} reads the same elements back.
 */
public class KeyImageBuilder {

    static final String gspsSopClassUid = "1.2.840.10008.5.1.4.1.1.11.1";

    private final KeyImageInfo info;
    private final Date now;
    private final DisplayedSlice slice;
    private final String sopInstanceUid;
    private final boolean keyImage;
    private final int presentationNumber;
    private final boolean objectsOnly;

    /**
     * @param sopInstanceUid the UID of the new object, or null for a new random one
     * @param keyImage whether the slice is marked as a key image (content label KEY IMAGE)
     * @param objectsOnly true to leave out the instance-specific values (UID, dates), so two
     *        objects built from equal displays compare equal
     */
    public KeyImageBuilder(KeyImageInfo info, Date now, DisplayedSlice slice, String sopInstanceUid, boolean keyImage,
            int presentationNumber, boolean objectsOnly) {
        this.info = info;
        this.now = now;
        this.slice = slice;
        this.sopInstanceUid = sopInstanceUid;
        this.keyImage = keyImage;
        this.presentationNumber = presentationNumber;
        this.objectsOnly = objectsOnly;
    }

    public DicomObject build() throws DicomException {
        ImageDataset dataset = slice.getDataset();
        // A slice that names no image falls back to the dataset's current image, so the object
        // still references an image.
        ImageId imageId = slice.getImageId() != null ? slice.getImageId() : dataset.getCurrentImageId();
        // The instance number is one more than the presentation number, so presentation 0 is
        // written as instance 1.
        return create(info, now, dataset, imageId, slice.getDisplayState().getDisplayParameters(imageId), sopInstanceUid,
                keyImage, presentationNumber + 1, objectsOnly);
    }

    /** The GSPS object of one image shown with the display parameters. */
    static DicomObject create(KeyImageInfo info, Date now, ImageDataset dataset, ImageId imageId, DisplayParameters dp,
            String sopInstanceUid, boolean keyImage, int instanceNumber, boolean objectsOnly) throws DicomException {
        SeriesHeader header = dataset.getSeriesHeader();
        DicomObject object = new DicomObject();

        object.set_ge(0x0008, 0x0016, gspsSopClassUid);
        object.set_ge(0x0008, 0x0060, "PR");
        object.set_ge(0x0020, 0x000D, info.getStudyInstanceUid());
        object.set_ge(0x0020, 0x000E, info.getSeriesInstanceUid());
        object.set_ge(0x0020, 0x0011, String.valueOf(info.getSeriesNumber()));
        object.set_ge(0x0020, 0x0013, String.valueOf(instanceNumber));
        object.set_ge(0x0008, 0x103E, info.getSeriesDescription());
        object.set_ge(0x0008, 0x0070, "Syrobex");
        // A missing patient name, patient ID or accession number is written as an empty string,
        // not skipped.
        object.set_ge(0x0010, 0x0010, nonNull(header.getPatientName()));
        object.set_ge(0x0010, 0x0020, nonNull(header.getPatientId()));
        object.set_ge(0x0008, 0x0050, nonNull(header.getStudyAccessionNumber()));
        // A key image always gets the label KEY IMAGE, whatever label the info gives.
        object.set_ge(0x0070, 0x0080, keyImage ? "KEY IMAGE" : info.getContentLabel());
        object.set_ge(0x0070, 0x0081, info.getContentDescription());
        if (info.getContentCreator() != null) {
            object.set_ge(0x0070, 0x0084, info.getContentCreator());
        }
        // With objectsOnly, the SOP instance UID and the series and content dates and times are
        // left out, so equal displays give objects that differ in no UID or time. Otherwise all
        // four dates and times come from now.
        if (!objectsOnly) {
            // A UID given by the caller is reused, while null gets a new random UID on each call.
            object.set_ge(0x0008, 0x0018, sopInstanceUid != null ? sopInstanceUid : Uid.getRandomUid());
            object.set_ge(0x0008, 0x0021, new SimpleDateFormat("yyyyMMdd").format(now));
            object.set_ge(0x0008, 0x0023, new SimpleDateFormat("yyyyMMdd").format(now));
            object.set_ge(0x0008, 0x0031, new SimpleDateFormat("HHmmss").format(now));
            object.set_ge(0x0008, 0x0033, new SimpleDateFormat("HHmmss").format(now));
        }
        // A reslice of a volume names the series the volume was built from.
        if (dataset instanceof FoviaResliceDataset && ((FoviaResliceDataset) dataset).getSourceDataset() != null) {
            PrivateElement.setPrivateString(object, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID,
                    ((FoviaResliceDataset) dataset).getSourceDataset().getSourceSeriesUid(), true);
        }

        DicomObject image = new DicomObject();
        image.set_ge(0x0008, 0x1150, nonNull(header.getImageSopClassUid(imageId)));
        image.set_ge(0x0008, 0x1155, nonNull(header.getImageSopInstanceUid(imageId)));
        int frame = header.getImageFrameNumberNoThrow(imageId);
        // The Referenced Frame Number is written only when it is positive; zero or less leaves the
        // element out.
        if (frame > 0) {
            image.set_ge(0x0008, 0x1160, String.valueOf(frame));
        }
        // KeyImageReference reads this nesting back: the series sequence, then the series UID,
        // then the image item's instance UID and frame.
        DicomObject series = new DicomObject();
        series.set_ge(0x0020, 0x000E, dataset.getSeriesInstanceUid());
        series.set_ge(0x0008, 0x1140, image);
        object.set_ge(0x0008, 0x1115, series);

        // Without display parameters the object only references the image and carries no display
        // elements.
        if (dp != null) {
            addDisplay(object, dp);
        }
        return object;
    }

    private static void addDisplay(DicomObject object, DisplayParameters dp) throws DicomException {
        DicomObject area = new DicomObject();
        area.set_ge(0x0070, 0x0100, "MAGNIFY");
        area.set_ge(0x0070, 0x0103, Float.valueOf((float) dp.getZoom()));
        // Pan X goes to value index 0 and pan Y to index 1 of the top-left corner element.
        area.set_ge(0x0070, 0x0052, Long.valueOf(dp.getPanX()), 0);
        area.set_ge(0x0070, 0x0052, Long.valueOf(dp.getPanY()), 1);
        object.set_ge(0x0070, 0x005A, area);

        // GSPS has only a horizontal flip: a vertical flip is a horizontal one turned by 180.
        boolean horizontal = dp.getFlipX() != dp.getFlipY();
        // Wrapping twice keeps the result in 0..359 even for negative angles. With flipY and angle
        // 90 the flip is Y and the rotation 270; both flips at angle 0 give N and 180; an
        // unflipped -90 gives 270.
        int rotation = ((dp.getRotationAngle() + (dp.getFlipY() ? 180 : 0)) % 360 + 360) % 360;
        object.set_ge(0x0070, 0x0041, horizontal ? "Y" : "N");
        object.set_ge(0x0070, 0x0042, Integer.valueOf(rotation));

        // The VOI LUT item holding centre and width is written only when a window/level is set.
        if (dp.getWindowLevel() != null) {
            DicomObject voi = new DicomObject();
            voi.set_ge(0x0028, 0x1050, Double.valueOf(dp.getWindowLevel().getCentre()));
            voi.set_ge(0x0028, 0x1051, Double.valueOf(dp.getWindowLevel().getWidth()));
            object.set_ge(0x0028, 0x3110, voi);
        }
        // Missing colourmap parameters count as not inverted, so the LUT shape is always written,
        // IDENTITY by default.
        boolean inverted = dp.getColourmapParameters() != null && dp.getColourmapParameters().isInverted();
        object.set_ge(0x2050, 0x0020, inverted ? "INVERSE" : "IDENTITY");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Each remove method deletes one top-level element. Zoom and pan share the single
     * displayed-area item, so they are removed together.
     */
    public static void removeZoomAndPan(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x0070, 0x005A);
    }

    public static void removeFlip(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x0070, 0x0041);
    }

    public static void removeRotation(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x0070, 0x0042);
    }

    public static void removeWindowLevel(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x0028, 0x3110);
    }

    public static void removeInvert(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x2050, 0x0020);
    }

    /**
     * Markup spans the Graphic Annotation and Graphic Layer sequences, so both are deleted; create
     * itself writes neither.
     */
    public static void removeMarkup(DicomObject object) throws DicomException {
        object.deleteItem_ge(0x0070, 0x0001);
        object.deleteItem_ge(0x0070, 0x0060);
    }

    /** A value read back as text: strings, numbers, and the bytes of elements of unknown type. */
    static String text(Object value) {
        // Null stays null, so callers can tell an absent element from an empty one.
        if (value == null) {
            return null;
        }
        // Bytes are decoded with the platform's default charset; both paths trim, which drops the
        // padding space DICOM adds to odd-length values.
        if (value instanceof byte[]) {
            return new String((byte[]) value).trim();
        }
        return value.toString().trim();
    }
}
