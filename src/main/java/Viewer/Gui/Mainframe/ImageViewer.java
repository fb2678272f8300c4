package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

/**
 * The main GUI of a session: opens the session's main window with its menus, search and tabs.
 * Built on the event dispatch thread at the end of the start-up.
 */
public class ImageViewer {

    private final ViewerSession session;
    private final boolean enhancedPrivacy;
    private final SearchFrame mainframe;

    public ImageViewer(ViewerSession session, boolean enhancedPrivacy) {
        this.session = session;
        this.enhancedPrivacy = enhancedPrivacy;
        session.reopenMainframe();
        this.mainframe = session.getSearchFrame();
        if (enhancedPrivacy) {
            // Under enhanced privacy the title never shows patient details.
            mainframe.setTitlePrefixFunction(TitlePrefixProviders.privacyProvider());
        }
        mainframe.show();
        ViewerLog.info("Main window opened for user [" + session.getUsername() + "]"
                + (enhancedPrivacy ? " with enhanced privacy" : ""));
    }

    public ViewerSession getSession() {
        return session;
    }

    public SearchFrame getMainframe() {
        return mainframe;
    }

    public boolean isEnhancedPrivacy() {
        return enhancedPrivacy;
    }
}
