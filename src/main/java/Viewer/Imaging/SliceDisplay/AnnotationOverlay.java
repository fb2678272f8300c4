package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The text annotations drawn over a view's image: the patient's name and ID and the study date top
 * left, the series description and the view label of a mammogram ({@link MammographyViewAnnotation},
 * with its count when the view is repeated) top right, the image number bottom left, and the
 * orientation labels of the image's patient orientation at the middle of its edges.
 */
public class AnnotationOverlay extends RenderableOverlay {
    private static final int STUDY_DATE = CustomDDictEntries.indexOf(0x0008, 0x0020);
    private static final int PATIENT_ORIENTATION = CustomDDictEntries.indexOf(0x0020, 0x0020);
    private static final int MARGIN = 4;

    private final Supplier<DisplayItem> shown;
    private final AnnotationItem mammographyView = new MammographyViewAnnotation("Mammography view");

    /** The overlay of the item a view shows now. */
    public AnnotationOverlay(Supplier<DisplayItem> shown) {
        this.shown = shown;
    }

    @Override
    public void render(Graphics2D graphics, int viewWidth, int viewHeight) {
        DisplayItem item = shown.get();
        if (!(item instanceof DisplayedSlice) || !item.isImageDisplay()
                || !((DisplayedSlice) item).getDisplayOptions().isAnnotationsShown()) {
            return;
        }
        DisplayedSlice slice = (DisplayedSlice) item;
        ImageDataset dataset = slice.getDataset();
        ImageId id = slice.getImageId();
        SeriesHeader header = dataset.getSeriesHeader();
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(Color.WHITE);
            FontMetrics metrics = g.getFontMetrics();
            List<String> topLeft = new ArrayList<>();
            topLeft.add(header.getPatientName());
            topLeft.add(header.getPatientId());
            topLeft.add(header.getElementValueString(id, STUDY_DATE, null));
            List<String> topRight = topRight(slice);
            int y = metrics.getAscent() + MARGIN;
            for (int i = 0; i < Math.max(topLeft.size(), topRight.size()); i++) {
                drawLeft(g, i < topLeft.size() ? topLeft.get(i) : null, y);
                drawRight(g, i < topRight.size() ? topRight.get(i) : null, viewWidth, y);
                y += metrics.getHeight();
            }
            // The image's place among the images of the dataset (a key image dataset holds images
            // of other series).
            drawLeft(g, "Im: " + (dataset.getImageIds().indexOf(id) + 1) + "/" + dataset.getImageCount(), viewHeight - metrics.getDescent() - MARGIN);
            // Patient orientation names the directions of the rows and of the columns, e.g. "A\R".
            String[] orientation = orientationOf(header.getElementValue(id.getSeriesHeaderIndex(), PATIENT_ORIENTATION));
            if (orientation.length == 2 && !orientation[0].trim().isEmpty() && !orientation[1].trim().isEmpty()) {
                String row = orientation[0].trim();
                String column = orientation[1].trim();
                int middle = (viewHeight + metrics.getAscent()) / 2;
                drawLeft(g, opposite(row), middle);
                drawRight(g, row, viewWidth, middle);
                g.drawString(opposite(column), (viewWidth - metrics.stringWidth(opposite(column))) / 2, metrics.getAscent() + MARGIN);
                g.drawString(column, (viewWidth - metrics.stringWidth(column)) / 2, viewHeight - metrics.getDescent() - MARGIN);
            }
        } finally {
            g.dispose();
        }
    }

    /** The lines top right: the series description and the view label of a mammogram. */
    List<String> topRight(DisplayedSlice slice) {
        List<String> lines = new ArrayList<>();
        lines.add(slice.getDataset().getDescription());
        if (slice.getOverlay() != null) {
            lines.add(mammographyView.getAnnotationText(slice.getOverlay(), slice.getDataset(), slice.getImageId(),
                    slice.getDataset(), slice.getImageId()));
        }
        return lines;
    }

    /** The two values of the patient orientation, as a multi-valued element or as its text. */
    private static String[] orientationOf(Object value) {
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            return values.length == 2 ? new String[] {String.valueOf(values[0]), String.valueOf(values[1])} : new String[0];
        }
        return value == null ? new String[0] : value.toString().split("\\\\");
    }

    /** The direction opposite the one named, letter by letter: "FL" gives "HR". */
    static String opposite(String direction) {
        StringBuilder result = new StringBuilder();
        for (char letter : direction.toCharArray()) {
            int index = "APRLHF".indexOf(letter);
            result.append(index < 0 ? letter : "PALRFH".charAt(index));
        }
        return result.toString();
    }

    private static void drawLeft(Graphics2D g, String text, int y) {
        if (text != null && !text.isEmpty()) {
            g.drawString(text, MARGIN, y);
        }
    }

    private static void drawRight(Graphics2D g, String text, int viewWidth, int y) {
        if (text != null && !text.isEmpty()) {
            g.drawString(text, viewWidth - g.getFontMetrics().stringWidth(text) - MARGIN, y);
        }
    }
}
