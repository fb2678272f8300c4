package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

import org.apache.commons.collections.Predicate;

/**
 * Fired on the frame that series were loaded into. It carries the filter that selects the data
 * the load asked for; the frame is bound when the load reaches it.
 */
public class LoadEvent extends EventObject {

    private final Predicate dataFilter;
    private ViewingFrame frame;

    public LoadEvent(Object source, Predicate dataFilter) {
        super(source);
        this.dataFilter = dataFilter;
    }

    public Predicate getDataFilter() {
        return dataFilter;
    }

    public void setFrame(ViewingFrame frame) {
        this.frame = frame;
    }

    public ViewingFrame getFrame() {
        return frame;
    }
}
