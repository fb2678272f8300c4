/*
 * Reads a DICOM object that must carry "PR" in the element checked at construction. From its
 * referenced series sequence it builds a map from series UID to the referenced SOP instance
 * values, in the order found. Accessors read single text values from the object, with
 * empty-string, null or zero defaults. The items helper, also used by PresentationParser, returns
 * the nested objects of a sequence. The static applyTo writes the chosen display items into the
 * display parameters of a slice's current image, optionally records what cannot be honoured in a
 * constraints builder, and then clears the slice's changed flag.
 */
package Viewer.KeyImage;

import Viewer.Imaging.SliceDisplay.SliceDisplayState;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParserUtilities;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A parsed presentation state (PR) object: the images it references and the display it holds,
 * and the step that puts that display on a slice.
 */
public class PresentationStateObject {

    /**
     * The single item a third-party presentation reports from getPresentationItems.
     */
    private static final String markupToolsKey = "MarkupTools";

    protected final DicomObject object;
    private final String sopInstanceUid;
    /**
     * Insertion order is kept, so getReferencedSeriesUids and the fallback in
     * PresentationParser.findSeries see series in the order the object lists them.
     */
    private final Map<String, List<Object>> referencedImages = new LinkedHashMap<>();

    /**
     * @param strict whether an object that is not a presentation state, or references no image,
     *        is refused
     */
    public PresentationStateObject(DicomObject object, boolean strict) throws DicomException {
        this.object = object;
        // This check runs whatever strict says; only the empty-reference check below depends on
        // strict.
        if (!"PR".equals(KeyImageBuilder.text(object.get_ge(0x0008, 0x0060)))) {
            throw new DicomException("DICOM object is not a presentation state (PR) object");
        }
        sopInstanceUid = KeyImageBuilder.text(object.get_ge(0x0008, 0x0018));
        for (DicomObject series : items(object, 0x0008, 0x1115)) {
            String seriesUid = KeyImageBuilder.text(series.get_ge(0x0020, 0x000E));
            // A series entry without a UID is skipped together with its image entries.
            if (seriesUid == null) {
                continue;
            }
            // Repeated entries for one series UID share one list. A series whose image entries
            // have no UID still gets an empty list and counts as referenced, so strict does not
            // refuse it.
            List<Object> images = referencedImages.computeIfAbsent(seriesUid, k -> new ArrayList<>());
            for (DicomObject image : items(series, 0x0008, 0x1140)) {
                // Raw values are stored, not text, so readers such as
                // PresentationParser.findSeries convert them with KeyImageBuilder.text.
                Object uid = image.get_ge(0x0008, 0x1155);
                if (uid != null) {
                    images.add(uid);
                }
            }
        }
        if (strict && referencedImages.isEmpty()) {
            throw new DicomException("Presentation state " + sopInstanceUid + " references no image");
        }
    }

    static List<DicomObject> items(DicomObject object, int group, int element) throws DicomException {
        int size = object.getSize_ge(group, element);
        // A missing or empty sequence gives an empty list rather than null.
        if (size <= 0) {
            return Collections.emptyList();
        }
        List<DicomObject> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Object item = object.get_ge(group, element, i);
            // Entries that are not nested objects are skipped, so the result can be shorter than
            // the reported size.
            if (item instanceof DicomObject) {
                items.add((DicomObject) item);
            }
        }
        return items;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public List<String> getReferencedSeriesUids() {
        return new ArrayList<>(referencedImages.keySet());
    }

    /** The referenced SOP instance entries of the series, as stored in the object. */
    public List<Object> getReferencedSopInstanceUids(String seriesInstanceUid) {
        List<Object> images = referencedImages.get(seriesInstanceUid);
        // For a known series this is the stored list itself, so changes to it reach this object;
        // an unknown series gives an immutable empty list.
        return images == null ? Collections.emptyList() : images;
    }

    public String getDescription() {
        String description = KeyImageBuilder.text(object.get_ge(0x0070, 0x0081));
        return description == null ? "" : description;
    }

    public String getContentLabel() {
        String label = KeyImageBuilder.text(object.get_ge(0x0070, 0x0080));
        return label == null ? "" : label;
    }

    public Date getContentDate() {
        String date = KeyImageBuilder.text(object.get_ge(0x0008, 0x0023));
        if (date == null || date.isEmpty()) {
            return null;
        }
        String time = KeyImageBuilder.text(object.get_ge(0x0008, 0x0033));
        // The time is cut to its first six characters, dropping fractions, e.g. "101530.25"
        // becomes "101530"; a missing or shorter time counts as 000000.
        String value = date + (time == null || time.length() < 6 ? "000000" : time.substring(0, 6));
        try {
            // SimpleDateFormat is lenient by default and uses the default time zone, so an
            // out-of-range field rolls over instead of failing; only an unparsable value gives
            // null.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * What a third-party presentation offers beyond its markups: nothing. Own presentations give
     * an empty set, which stands for every item.
     */
    public Set<String> getPresentationItems() {
        // Whether a presentation counts as third-party rests only on its content label.
        if (DicomPresentationStateParserUtilities.isThirdParty(getContentLabel())) {
            return Collections.singleton(markupToolsKey);
        }
        return Collections.emptySet();
    }

    public String getManufacturer() throws DicomException {
        String manufacturer = KeyImageBuilder.text(object.get_ge(0x0008, 0x0070));
        return manufacturer == null ? "" : manufacturer;
    }

    public int getInstanceNumber() throws DicomException {
        String number = KeyImageBuilder.text(object.get_ge(0x0020, 0x0013));
        try {
            // A missing value gives 0; a non-numeric one becomes a DicomException that names the
            // value.
            return number == null ? 0 : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new DicomException("Instance number is not a number: " + number);
        }
    }

    /**
     * Puts the chosen items of the presentation on the image shown in the slice state, and records
     * in the constraints what of the presentation the display cannot honour.
     */
    public static void applyTo(SliceDisplayState state, PresentationStateObject presentation, Set<PresentationItem> items,
            Optional<DisplayParametersConstraintsBuilder> constraints) throws DicomException {
        // These are the parameters of the slice's current image, changed in place by the steps
        // below.
        ImageId imageId = state.getImageSource().getCurrentImage();
        DisplayParameters dp = state.getDisplayParameters(imageId);
        if (dp == null) {
            throw new DicomException("No display parameters for image " + imageId);
        }
        DicomObject object = presentation.object;
        List<DicomObject> areas = items(object, 0x0070, 0x005A);
        if (!areas.isEmpty()) {
            // Only the first item of this sequence is read.
            DicomObject area = areas.get(0);
            String sizeMode = KeyImageBuilder.text(area.get_ge(0x0070, 0x0100));
            // Zoom changes only in MAGNIFY mode and only when a ratio value is present, e.g. "2.0"
            // sets zoom 2.0.
            if (items.contains(PresentationItem.ZOOM) && "MAGNIFY".equals(sizeMode)) {
                String ratio = KeyImageBuilder.text(area.get_ge(0x0070, 0x0103));
                if (ratio != null) {
                    dp.setZoom(Double.parseDouble(ratio));
                }
            }
            // Pan needs a second value. Both values parse as integers, so a decimal value throws
            // NumberFormatException.
            if (items.contains(PresentationItem.PAN) && area.get_ge(0x0070, 0x0052, 1) != null) {
                dp.setPan(Integer.parseInt(KeyImageBuilder.text(area.get_ge(0x0070, 0x0052, 0))),
                        Integer.parseInt(KeyImageBuilder.text(area.get_ge(0x0070, 0x0052, 1))));
            }
            // These two flags are set whether or not zoom or pan were chosen; any size mode other
            // than the two named clears both.
            if (constraints.isPresent()) {
                constraints.get().setTrueSize("TRUE SIZE".equals(sizeMode));
                constraints.get().setForcedScaleToFit("SCALE TO FIT".equals(sizeMode));
            }
        }
        if (items.contains(PresentationItem.FLIP) && object.get_ge(0x0070, 0x0041) != null) {
            // Only "Y" sets horizontal flip, and vertical flip is always cleared, so a vertical
            // flip already on the parameters is dropped.
            dp.setFlipX("Y".equals(KeyImageBuilder.text(object.get_ge(0x0070, 0x0041))));
            dp.setFlipY(false);
        }
        if (items.contains(PresentationItem.ROTATION) && object.get_ge(0x0070, 0x0042) != null) {
            dp.setRotationAngle(Integer.parseInt(KeyImageBuilder.text(object.get_ge(0x0070, 0x0042))));
        }
        List<DicomObject> voi = items(object, 0x0028, 0x3110);
        // Both values of the first item must be present; they go to WindowLevel in the order read.
        if (items.contains(PresentationItem.WINDOW_LEVEL) && !voi.isEmpty()
                && voi.get(0).get_ge(0x0028, 0x1050) != null && voi.get(0).get_ge(0x0028, 0x1051) != null) {
            dp.setWindowLevel(new WindowLevel(Double.parseDouble(KeyImageBuilder.text(voi.get(0).get_ge(0x0028, 0x1050))),
                    Double.parseDouble(KeyImageBuilder.text(voi.get(0).get_ge(0x0028, 0x1051)))));
        }
        if (constraints.isPresent()) {
            // These flags are set whatever items were chosen, from the mere presence of each LUT
            // element.
            constraints.get().setModalityLutIgnored(object.get_ge(0x0028, 0x3000) != null);
            constraints.get().setVoiLutIgnored(!voi.isEmpty() && voi.get(0).get_ge(0x0028, 0x3010) != null);
        }
        String shape = KeyImageBuilder.text(object.get_ge(0x2050, 0x0020));
        // Needs the chosen item, a shape value and a colour map; any shape other than "INVERSE"
        // clears inversion.
        if (items.contains(PresentationItem.INVERT) && shape != null && dp.getColourmapParameters() != null) {
            dp.getColourmapParameters().setInvert("INVERSE".equals(shape));
        }
        // Reached only if every step above succeeded; an exception leaves the flag unchanged while
        // earlier writes to the parameters stay.
        state.setChanged(false);
    }
}
