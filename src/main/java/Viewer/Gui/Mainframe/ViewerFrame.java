package Viewer.Gui.Mainframe;

import Viewer.Gui.Statusbar.StatusBar;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

/**
 * A main window as integrations see it: its session, its status bar and the study it shows.
 */
public interface ViewerFrame {

    ViewerSession getSession();

    StatusBar getStatusBar();

    /** The study the window shows. */
    StudyContext getStudyInfo();

    /**
     * Gives the study a window shows now.
     */
    @FunctionalInterface
    interface StudyContext {

        /** The study of the current view, or null when the window shows none. */
        Study getCurrentStudy();
    }
}
