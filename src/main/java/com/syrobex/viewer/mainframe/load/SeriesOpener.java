package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;

import java.util.List;

/**
 * Opens series of a frame that are not open yet, loading them from their location, and shows the
 * frame again.
 */
public final class SeriesOpener {

    private SeriesOpener() {
    }

    public static void open(ViewingFrame frame, List<LoadedSeries> series) {
        for (LoadedSeries each : series) {
            if (!each.isOpened()) {
                each.open();
                // The session's loader fetches the header and images from where the series was
                // located, and tells the frames' load listeners.
                if (each.getSource() != null) {
                    frame.getDatasetLoader().load(each.getSource(), 1.0, false);
                }
            }
        }
        if (frame.getViewingArea() != null) {
            frame.getViewingArea().refresh();
        }
    }
}
