package Viewer.Event;

import MelvaVo.ActiveItemTracker;

import java.util.EventObject;

public class ViewerSourceEvent extends EventObject {

    /**
     * Creates the event.
     * 
     * @param source
     *            Reference to the ActiveItemTracker that triggered the event.
     */
    public ViewerSourceEvent(ActiveItemTracker source) {
        super(source);
    }
}
