package Viewer.Handler;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Brings the shutter state of a handler up to date with a view, on the event thread.
 */
class ShutterRefresh implements Runnable {

    private final ShutterHandler handler;
    private final SeriesView event;

    ShutterRefresh(ShutterHandler handler, SeriesView event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        handler.updateState(event);
    }
}
