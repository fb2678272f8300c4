package com.syrobex.lib.imaging;

/**
 * One bitmap overlay plane (DICOM Overlay Plane module, group 60xx) of an image frame: its
 * position, size and bit data, one bit per pixel in row order.
 */
public class BitmapOverlayDescriptor {
    private final int group;
    private final int rows;
    private final int columns;
    private final int originRow;
    private final int originColumn;
    private final String type;
    private final byte[] data;
    private final int bitOffset;

    public BitmapOverlayDescriptor(int group, int rows, int columns, int originRow, int originColumn, String type,
            byte[] data, int bitOffset) {
        this.group = group;
        this.rows = rows;
        this.columns = columns;
        this.originRow = originRow;
        this.originColumn = originColumn;
        this.type = type;
        this.data = data;
        this.bitOffset = bitOffset;
    }

    public int getGroup() {
        return group;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /** 1-based row of the overlay's first pixel in the image. */
    public int getOriginRow() {
        return originRow;
    }

    public int getOriginColumn() {
        return originColumn;
    }

    /** "G" (graphics) or "R" (region of interest). */
    public String getType() {
        return type;
    }

    /** Whether the overlay bit at (row, column) of the overlay plane is set. */
    public boolean isSet(int row, int column) {
        long bit = bitOffset + (long) row * columns + column;
        int index = (int) (bit >> 3);
        return index < data.length && (data[index] & (1 << (bit & 7))) != 0;
    }
}
