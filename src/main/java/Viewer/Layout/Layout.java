package Viewer.Layout;

import java.util.Objects;

/**
 * A frame's layout: the protocol it follows and the series grid it shows.
 */
public final class Layout {
    private final LayoutProtocol mProtocol;
    private final Grid mGrid;

    public Layout(LayoutProtocol protocol, Grid grid) {
        mProtocol = protocol;
        mGrid = Objects.requireNonNull(grid).copy();
    }

    /** The protocol; null when the layout follows none. */
    public LayoutProtocol getProtocol() {
        return mProtocol;
    }

    public Grid getGrid() {
        return mGrid.copy();
    }

    @Override
    public String toString() {
        return (mProtocol == null ? "no protocol" : mProtocol.getName()) + " " + mGrid;
    }
}
