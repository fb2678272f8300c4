/*
 * Holds image rows and columns as an immutable value compared by value. Unlike Grid, it accepts
 * any numbers, including zero and negatives.
 */
package Viewer.Layout;

/**
 * The rows and columns of images shown inside one series view.
 */
public final class ImageGridSize {
    private final int rows;
    private final int columns;

    public ImageGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageGridSize && ((ImageGridSize) o).rows == rows && ((ImageGridSize) o).columns == columns;
    }

    @Override
    public int hashCode() {
        // This is the same formula as Grid's hash, so equal sizes hash alike: 2x3 gives 31*2+3 =
        // 65.
        return 31 * rows + columns;
    }

    @Override
    public String toString() {
        return rows + "x" + columns;
    }
}
