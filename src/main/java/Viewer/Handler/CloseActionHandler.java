package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Closes a viewing window by running one of its commands, e.g. the closing of a teaching case.
 */
public class CloseActionHandler extends CloseHandler {

    private final String command;

    public CloseActionHandler(ViewingFrame frame, String command) {
        super(frame);
        this.command = command;
    }

    @Override
    public void handleClosing() {
        Action action = frame.getAction(command);
        if (action == null) {
            super.handleClosing();
            return;
        }
        action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
    }
}
