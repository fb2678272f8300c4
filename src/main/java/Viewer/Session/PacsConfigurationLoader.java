package Viewer.Session;

import Viewer.Util.ConfigurationLoadException;

import com.syrobex.lib.controlfile.ControlFile;

/**
 * Loads the control file for a session opened on request and applies it to the session.
 */
public final class PacsConfigurationLoader {

    private PacsConfigurationLoader() {
    }

    /**
     * Fetches the control file of the session's server.
     *
     * @throws ConfigurationLoadException if it cannot be fetched or parsed
     */
    public static ControlFile loadControlFile(ViewerSession session) throws ConfigurationLoadException {
        return ControlFileLoader.fetchControlFile(session);
    }

    /**
     * Sets the control file on the session and configures the session's search from it.
     */
    public static void applyControlFile(ViewerSession session, ControlFile controlFile) {
        session.setControlFile(controlFile);
        session.configureSearchSession();
    }
}
