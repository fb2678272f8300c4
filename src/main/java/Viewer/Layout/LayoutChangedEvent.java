package Viewer.Layout;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.Component;
import java.util.EventObject;

/**
 * A frame's viewing area was laid out again; tells the new grid and the panels now shown.
 */
public class LayoutChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** The viewing area's layout after the change. */
    public static final class ViewingAreaLayout {
        private final Grid mGrid;
        private final Component[] mPanels;

        public ViewingAreaLayout(Grid grid, Component[] panels) {
            mGrid = grid;
            mPanels = panels.clone();
        }

        public Grid getGrid() {
            return mGrid;
        }

        /** The panels shown; none when every image was closed. */
        public Component[] getPanels() {
            return mPanels.clone();
        }
    }

    private final transient ViewingAreaLayout mLayout;

    public LayoutChangedEvent(ViewingArea viewingArea, ViewingAreaLayout layout) {
        super(viewingArea);
        mLayout = layout;
    }

    public ViewingArea getViewingArea() {
        return (ViewingArea) getSource();
    }

    public ViewingAreaLayout getViewingAreaLayout() {
        return mLayout;
    }
}
