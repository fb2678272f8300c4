package Viewer.Layout;

/**
 * A layout grid of rows by columns, used for series layouts, image layouts, monitor arrangements
 * and protocol views. Grids compare by value.
 */
public class Grid {
    private final int rows;
    private final int columns;

    public Grid(int rows, int columns) {
        if (rows < 1 || columns < 1) {
            throw new IllegalArgumentException("Invalid grid " + rows + "x" + columns);
        }
        this.rows = rows;
        this.columns = columns;
    }

    public Grid(ImageGridSize size) {
        this(size.getRows(), size.getColumns());
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getNumberOfRows() {
        return rows;
    }

    public int getNumberOfColumns() {
        return columns;
    }

    public int getNumberOfCells() {
        return rows * columns;
    }

    public Grid copy() {
        return new Grid(rows, columns);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Grid)) {
            return false;
        }
        Grid other = (Grid) o;
        return rows == other.rows && columns == other.columns;
    }

    @Override
    public int hashCode() {
        return 31 * rows + columns;
    }

    /** The form the preferences store: "rows x columns". */
    @Override
    public String toString() {
        return rows + "x" + columns;
    }
}
