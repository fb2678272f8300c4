package Viewer.Layout;

/**
 * How a view lays out its images: the image grid (rows by columns) and the spacing between images,
 * the orientation the images are ordered in, the scale, and the display mode.
 */
public class LayoutParameters {

    /** The direction the images fill the grid. */
    public enum Orientation {
        ROW_FIRST,
        COLUMN_FIRST
    }

    /** How the view shows its images. */
    public enum Mode {
        STACK,
        TILE
    }

    private int rows = 1;
    private int columns = 1;
    private int spacing;
    private Orientation orientation = Orientation.ROW_FIRST;
    private double scale = 1.0;
    private Mode mode = Mode.STACK;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = Math.max(1, rows);
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = Math.max(0, spacing);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
