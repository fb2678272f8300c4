/*
 * Raises the application's visible windows on the event dispatch thread, restoring minimised ones
 * before each is brought to the front and focused; hidden frames are skipped.
 */
package Viewer.Gui.Mainframe;

import java.awt.EventQueue;
import java.awt.Frame;

/**
 * Brings the running viewer's windows to the front, restoring them when iconified.
 */
class ActivateCommand extends AbstractCommand {

    @Override
    public void execute() {
        super.execute();
        EventQueue.invokeLater(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (!frame.isVisible()) {
                    continue;
                }
                if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
                    // Only the ICONIFIED bit is cleared, so a window maximised before it was
                    // minimised comes back maximised.
                    frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
                }
                frame.toFront();
                frame.requestFocus();
            }
        });
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public String getName() {
        return "Activate";
    }
}
