package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

/**
 * A launcher of a third-party viewer started with a study and series, its own launch settings and
 * the session's token.
 */
public abstract class ThirdPartyLauncher extends Viewer.Launch3rdParty.ThirdPartyLauncher {

    protected ThirdPartyLauncher(ViewingFrame frame, LaunchSettings settings) {
        super(frame, settings);
    }

    @Override
    public LaunchSettings getSettings() {
        return (LaunchSettings) getConfig();
    }

    /** The token the program presents to the archive: the session id of the user. */
    public String getToken() {
        return getSession().getSessionId();
    }

    /**
     * The launch settings of the program: its command line, and the control-file settings
     * FrameFilePath, Authority and UseFragmentRedirection of the feature.
     */
    public static class LaunchSettings extends ThirdPartyConfig {

        public LaunchSettings(String featureId, ViewerSession session, String displayName) {
            super(featureId, session, displayName);
        }

        /** The command line the program is started from. */
        public String getLaunchedFrom() {
            return getExecutablePath();
        }

        public String getFrameFilePath() {
            return getThirdPartySetting("FrameFilePath");
        }

        public String getAuthority() {
            return getThirdPartySetting("Authority");
        }

        public boolean useFragmentRedirection() {
            return Boolean.parseBoolean(getThirdPartySetting("UseFragmentRedirection"));
        }
    }
}
