package Viewer.Gui.Mainframe;

/**
 * Shows the unrecoverable-error dialog on the event thread, which then ends the application.
 */
class ErrorDialogRunnable implements Runnable {

    @Override
    public void run() {
        CViewer.showUnrecoverableErrorDialog();
    }
}
