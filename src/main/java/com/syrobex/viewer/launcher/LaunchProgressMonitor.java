package com.syrobex.viewer.launcher;

import Viewer.Gui.Mainframe.ImageViewer;

import java.awt.Component;

/**
 * Shows the progress of the viewer start-up and receives the main GUI once it is built.
 */
public interface LaunchProgressMonitor extends LoginWindow {

    /** Sets what runs when the user aborts the start-up. */
    void setAbortHandler(Runnable abortHandler);

    void setTotalSteps(int steps);

    /** Shows the message of the next step. */
    void setStatusMessage(String message);

    /** Shows a failure that ends the start-up. */
    void showFailure(String title, String message);

    /** The component dialogs of the start-up are placed over. */
    Component getParentComponent();

    /** Receives the main GUI built at the end of the start-up. */
    void setApplication(ImageViewer application);
}
