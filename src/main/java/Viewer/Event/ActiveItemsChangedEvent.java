package Viewer.Event;

import MelvaVo.ActiveItemTracker;

import java.util.EventObject;

public class ActiveItemsChangedEvent extends EventObject {

    /**
     * Creates the event.
     * 
     * @param source
     *            Reference to the ActiveItemTracker that triggered the event.
     */
    public ActiveItemsChangedEvent(ActiveItemTracker source) {
        super(source);
    }
}
