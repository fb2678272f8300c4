package Viewer.Gui.ViewingArea;

/**
 * Why an image is placed into a cell of the viewing grid.
 */
public enum ViewingGridElementContext {
    /** The user (or a layout acting for the user) put it there. */
    USER,
    /** The viewer filled the cell by itself, e.g. while loading. */
    SYSTEM
}
