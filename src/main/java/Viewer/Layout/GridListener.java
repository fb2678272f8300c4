package Viewer.Layout;

/**
 * Hears the grid chosen in a layout dialog.
 */
public interface GridListener {

    void applyGrid(Grid grid);
}
