package Viewer.Session;

import Viewer.Gui.Mainframe.ApplicationRequestData;

/**
 * The manager of a session opened without a PACS configuration, which runs on local data only;
 * it is not subject to the platform privilege check at login.
 */
public class StandaloneSessionManager extends SessionManager {

    StandaloneSessionManager(ApplicationRequestData config) {
        super(config);
    }
}
