package Viewer.Launch3rdParty;

import javax.swing.Action;

/**
 * What a window extender needs from a launcher: its action.
 */
public interface LaunchHandler {

    /** Returns the action of the launch, for a button. */
    Action getButtonAction();
}
