/*
 * Adds to the presentation state reader a pass over the object's graphic annotation items. For
 * each item, parse collects the referenced images and finds the series that holds the first of
 * them. It then hands each text object and each graphic object to the filter as a markup factory,
 * with no grid transform. Point values are read as flat x, y pairs into coordinates whose third
 * argument is zero.
 */
package Viewer.KeyImage;

import MelvaVo.MarkupFactory;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.GraphicalAnnotation;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the markups of a presentation state: the graphic annotations (texts and graphics, in
 * image pixel coordinates) with the images they belong to.
 */
public class PresentationParser extends PresentationStateObject {

    public PresentationParser(DicomObject object, boolean strict) throws DicomException {
        super(object, strict);
    }

    /**
     * Hands each text and graphic object to the filter. With strict set, an annotation that names
     * no image it belongs to is an error; otherwise it is skipped.
     */
    public void parse(MarkupFilter filter, boolean strict) throws DicomException {
        // This strict flag is separate from the constructor's; it only decides what happens to an
        // annotation item that references no image.
        for (DicomObject annotation : items(object, 0x0070, 0x0001)) {
            List<ReferencedImageIdentifier> refs = new ArrayList<>();
            for (DicomObject image : items(annotation, 0x0008, 0x1140)) {
                String sop = KeyImageBuilder.text(image.get_ge(0x0008, 0x1155));
                String frame = KeyImageBuilder.text(image.get_ge(0x0008, 0x1160));
                // A missing frame value refers to the whole instance; a frame value that is not an
                // integer throws NumberFormatException out of parse.
                refs.add(new ReferencedImageIdentifier(sop, KeyImageBuilder.text(image.get_ge(0x0008, 0x1150)),
                        frame == null ? ReferencedImageIdentifier.WHOLE_INSTANCE : Integer.parseInt(frame)));
            }
            if (refs.isEmpty()) {
                if (strict) {
                    throw new DicomException("Graphic annotation of " + getSopInstanceUid() + " references no image");
                }
                continue;
            }
            String refKey = refs.get(0).getSopInstanceUid();
            String refSeries = findSeries(refKey);
            for (DicomObject text : items(annotation, 0x0070, 0x0008)) {
                List<Coordinate4D> anchor = points(text, 0x0070, 0x0014);
                // Each text object gets its own factory with its anchor points and its text as
                // label; without anchor values the point list is empty.
                filter.accept(refs, factory(anchor, KeyImageBuilder.text(text.get_ge(0x0070, 0x0006))), null, refKey, refSeries);
            }
            for (DicomObject graphic : items(annotation, 0x0070, 0x0009)) {
                // Graphic objects carry no label.
                filter.accept(refs, factory(points(graphic, 0x0070, 0x0022), null), null, refKey, refSeries);
            }
        }
    }

    /**
     * Compares the text form of each stored entry with the UID, series by series in object order.
     * When none matches, it falls back to the first referenced series, or null if the object
     * references none.
     */
    private String findSeries(String sopInstanceUid) {
        for (String series : getReferencedSeriesUids()) {
            for (Object uid : getReferencedSopInstanceUids(series)) {
                if (sopInstanceUid.equals(KeyImageBuilder.text(uid))) {
                    return series;
                }
            }
        }
        List<String> all = getReferencedSeriesUids();
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<Coordinate4D> points(DicomObject item, int group, int element) throws DicomException {
        int size = item.getSize_ge(group, element);
        // Fewer than two values make no full pair; with an odd count the last value is dropped,
        // e.g. 5 values give 2 points. A value that is not a number throws NumberFormatException.
        if (size < 2) {
            return Collections.emptyList();
        }
        List<Coordinate4D> points = new ArrayList<>();
        for (int i = 0; i + 1 < size; i += 2) {
            points.add(new Coordinate4D(Double.parseDouble(KeyImageBuilder.text(item.get_ge(group, element, i))),
                    Double.parseDouble(KeyImageBuilder.text(item.get_ge(group, element, i + 1))), 0));
        }
        return points;
    }

    private static MarkupFactory factory(final List<Coordinate4D> points, final String label) {
        return new MarkupFactory() {
            @Override
            public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
                // Each call makes a new annotation over the same shared point list; the dataset
                // and image id are not used.
                return new GraphicalAnnotation(points, label);
            }
        };
    }
}
