package Viewer.TeachingFile;

import Viewer.Session.ViewerSession;

/**
 * The session a teaching case is opened in and how its series load.
 */
public class TeachingFileContext {

    private final ViewerSession session;
    private final TeachingFileLoadRequest loadRequest;

    public TeachingFileContext(ViewerSession session, TeachingFileLoadRequest loadRequest) {
        this.session = session;
        this.loadRequest = loadRequest;
    }

    public ViewerSession getSession() {
        return session;
    }

    public TeachingFileLoadRequest getLoadRequest() {
        return loadRequest;
    }
}
