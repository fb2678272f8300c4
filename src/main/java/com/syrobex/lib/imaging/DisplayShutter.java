/*
 * Reads the shutter attributes of group 0x0018 into an Area in 0-based pixel coordinates. Each
 * shape named in the shape string whose values parse is intersected into that area. The result is
 * null when there is no shape, or when none of the named shapes has usable values. The
 * package-level helpers values and intArray read multi-valued elements and turn numbers, arrays
 * and backslash-separated text into ints, and the overlay factory uses them as well.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DicomObject;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * The display shutter of an image (DICOM Display Shutter module): the region outside which pixels
 * are blanked. Built from the rectangular, circular and polygonal shutter attributes; the visible
 * region is their intersection.
 */
public class DisplayShutter {
    private static final int GROUP = 0x0018;
    private static final int SHAPE = 0x1600;
    private static final int LEFT = 0x1602;
    private static final int RIGHT = 0x1604;
    private static final int UPPER = 0x1606;
    private static final int LOWER = 0x1608;
    private static final int CENTER = 0x1610;
    private static final int RADIUS = 0x1612;
    private static final int VERTICES = 0x1620;
    /**
     * These are the elements deleteFromDicom removes: the named ones plus two more of the same
     * group.
     */
    private static final int[] ELEMENTS = {SHAPE, LEFT, RIGHT, UPPER, LOWER, CENTER, RADIUS, VERTICES, 0x1622, 0x1624};

    private final Shape visibleArea;
    private final String shape;

    public DisplayShutter(String shape, Shape visibleArea) {
        this.shape = shape;
        this.visibleArea = visibleArea;
    }

    /** Null when the object has no (valid) shutter. */
    public static DisplayShutter createDisplayShutter(DicomObject dicomObject) {
        String shape = string(dicomObject, SHAPE);
        if (shape == null || shape.trim().isEmpty()) {
            return null;
        }
        Area area = null;
        String upper = shape.toUpperCase();
        // The tests check whether the name occurs in the string, and string joins several values
        // with a backslash, so a shape such as RECTANGULAR\CIRCULAR passes both tests.
        if (upper.contains("RECTANGULAR")) {
            int[] v = ints(dicomObject, LEFT, RIGHT, UPPER, LOWER);
            // ints gives null unless all four values are present, so a partial rectangle is
            // skipped. For example, left 11, right 20, upper 1 and lower 5 give x 10, y 0, width
            // 10 and height 5.
            if (v != null) {
                // Columns left..right, rows upper..lower, 1-based and inclusive.
                area = intersect(area, new Area(new Rectangle(v[0] - 1, v[2] - 1, v[1] - v[0] + 1, v[3] - v[2] + 1)));
            }
        }
        if (upper.contains("CIRCULAR")) {
            int[] centre = intArray(get(dicomObject, CENTER));
            int[] radius = ints(dicomObject, RADIUS);
            // The circle's box puts x at the 0-based column and y at the 0-based row, each minus
            // the radius, with a width and height of twice the radius.
            if (centre != null && centre.length >= 2 && radius != null) {
                // Center of Circular Shutter is row\column.
                area = intersect(area, new Area(new Ellipse2D.Double(centre[1] - 1 - radius[0], centre[0] - 1 - radius[0],
                        2.0 * radius[0], 2.0 * radius[0])));
            }
        }
        if (upper.contains("POLYGONAL")) {
            int[] vertices = intArray(get(dicomObject, VERTICES));
            // Six values make three row and column pairs, the fewest that enclose an area; the
            // loop drops an odd last value.
            if (vertices != null && vertices.length >= 6) {
                Polygon polygon = new Polygon();
                for (int i = 0; i + 1 < vertices.length; i += 2) {
                    // Each vertex gives the row first, so the column becomes x and the row becomes
                    // y, both moved to 0-based.
                    polygon.addPoint(vertices[i + 1] - 1, vertices[i] - 1);
                }
                area = intersect(area, new Area(polygon));
            }
        }
        return area == null ? null : new DisplayShutter(shape, area);
    }

    /** Removes every shutter attribute from the object. */
    public static void deleteFromDicom(DicomObject dicomObject) {
        for (int element : ELEMENTS) {
            // Each element is deleted in its own try, so a failure on one does not stop the rest.
            try {
                dicomObject.deleteItem_ge(GROUP, element);
            } catch (Exception ignored) {
                // absent attribute
            }
        }
    }

    /** Visible region in pixel coordinates (column = x, row = y, 0-based). */
    public Shape getVisibleArea() {
        return visibleArea;
    }

    private static Area intersect(Area area, Area next) {
        // The first shape found becomes the area, and each later one cuts it down in place.
        if (area == null) {
            return next;
        }
        area.intersect(next);
        return area;
    }

    private static Object get(DicomObject dicomObject, int element) {
        return values(dicomObject, GROUP, element);
    }

    /** All values of the element: one value as is, several as an array, none as null. */
    static Object values(DicomObject dicomObject, int group, int element) {
        try {
            // A size of 0 still goes through the single read, and any exception while reading
            // gives null.
            int size = dicomObject.getSize_ge(group, element);
            if (size <= 1) {
                return dicomObject.get_ge(group, element);
            }
            Object[] values = new Object[size];
            for (int i = 0; i < size; i++) {
                values[i] = dicomObject.get_ge(group, element, i);
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    private static String string(DicomObject dicomObject, int element) {
        Object value = get(dicomObject, element);
        // Several values are joined back with backslashes, so the shape tests see every value.
        if (value instanceof Object[]) {
            StringBuilder joined = new StringBuilder();
            for (Object part : (Object[]) value) {
                if (joined.length() > 0) {
                    joined.append('\\');
                }
                joined.append(text(part));
            }
            return joined.toString();
        }
        return value == null ? null : text(value);
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            // ISO-8859-1 maps each byte to one character, and trimming removes the padding.
            return new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        }
        return String.valueOf(value);
    }

    private static int[] ints(DicomObject dicomObject, int... elements) {
        int[] result = new int[elements.length];
        for (int i = 0; i < elements.length; i++) {
            int[] one = intArray(get(dicomObject, elements[i]));
            if (one == null || one.length == 0) {
                return null;
            }
            result[i] = one[0];
        }
        return result;
    }

    static int[] intArray(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof int[]) {
            return (int[]) value;
        }
        if (value instanceof byte[]) {
            // An element the dictionary does not know arrives as its raw text.
            value = new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        }
        if (value instanceof Number) {
            return new int[] {((Number) value).intValue()};
        }
        if (value instanceof Object[]) {
            Object[] o = (Object[]) value;
            int[] r = new int[o.length];
            for (int i = 0; i < o.length; i++) {
                int[] one = intArray(o[i]);
                // If any value is not a number, the whole result is null, so callers never get
                // partial values.
                if (one == null || one.length == 0) {
                    return null;
                }
                r[i] = one[0];
            }
            return r;
        }
        // Text is split on backslashes and each part is rounded, so "12.6\3" gives 13 and 3; any
        // part that is not a number makes the result null.
        String[] parts = value.toString().trim().split("\\\\");
        int[] r = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                r[i] = (int) Math.round(Double.parseDouble(parts[i].trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return r;
    }
}
