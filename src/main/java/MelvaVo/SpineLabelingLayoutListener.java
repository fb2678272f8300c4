/*
 * Forwards every event it receives, unfiltered, to the spine labeling manager given at
 * construction; the manager decides what each event means.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Passes a frame's layout events to its {@link SpineLabelingManager}.
 */
public class SpineLabelingLayoutListener implements EventListener<EventObject> {

    private final SpineLabelingManager manager;

    public SpineLabelingLayoutListener(SpineLabelingManager manager) {
        this.manager = manager;
    }

    @Override
    public void eventReceived(EventObject event) {
        manager.onEvent(event);
    }
}
