package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

/**
 * Base of the invocation commands: logs each command as it runs.
 */
abstract class AbstractCommand implements InvocationCommand {

    @Override
    public void execute() {
        ViewerLog.info("Invocation: executing command " + getName());
    }

    @Override
    public String toString() {
        return getName();
    }
}
