package Viewer.Gui.Mainframe;

/**
 * Told when a main window of a session opens or closes.
 */
public interface MainframeListener {

    void mainframeOpened(Mainframe mainframe);

    void mainframeClosed(Mainframe mainframe);
}
