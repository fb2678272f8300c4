package Viewer.Launch3rdParty;

import javax.swing.Action;

/**
 * The launcher of a feature in a viewing window: the action that performs the launch.
 */
public interface Launcher {

    /** Returns the action of the launch. */
    Action getLaunchAction();
}
