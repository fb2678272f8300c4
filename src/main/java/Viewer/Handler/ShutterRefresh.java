package Viewer.Handler;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Brings the shutter state of a handler up to date with a view, on the event thread.
 */
class ShutterRefresh implements Runnable {

    private final ShutterHandler handler;
    private final SeriesView view;

    ShutterRefresh(ShutterHandler handler, SeriesView view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        handler.updateState(view);
    }
}
