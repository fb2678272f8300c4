package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series2;

import java.util.List;

/**
 * Opens series of a frame that are not open yet, and shows the frame again.
 */
public final class SeriesOpener {

    private SeriesOpener() {
    }

    public static void open(ViewingFrame frame, List<Series2> series) {
        for (Series2 each : series) {
            if (!each.isOpened()) {
                each.open();
            }
        }
        if (frame.getViewingArea() != null) {
            frame.getViewingArea().refresh();
        }
    }
}
