package com.syrobex.lib.imaging;

/**
 * A VOI window given by centre and width, as in DICOM Window Center / Window Width.
 */
public final class WindowLevel {
    private final double centre;
    private final double width;

    public WindowLevel(double centre, double width) {
        this.centre = centre;
        this.width = width;
    }

    /** The window that spans the given pixel value range exactly, e.g. 0..255 gives centre 127.5 and width 256. */
    public static WindowLevel createWindowLevelFromRange(int min, int max) {
        return new WindowLevel((min + max) / 2.0, max - min + 1);
    }

    public double getCentre() {
        return centre;
    }

    public double getWidth() {
        return width;
    }

    public double getLower() {
        return centre - 0.5 - (width - 1) / 2;
    }

    public double getUpper() {
        return centre - 0.5 + (width - 1) / 2;
    }

    /** Maps a value to 0..255 by the DICOM linear VOI function. */
    public int apply(double value) {
        if (value <= getLower()) {
            return 0;
        }
        if (value > getUpper()) {
            return 255;
        }
        return (int) Math.round(((value - (centre - 0.5)) / (width - 1) + 0.5) * 255);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowLevel && ((WindowLevel) o).centre == centre && ((WindowLevel) o).width == width;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(centre) * 31 + Double.hashCode(width);
    }

    @Override
    public String toString() {
        return "W" + width + "/L" + centre;
    }
}
