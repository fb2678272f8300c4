package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * IntelliSpace Portal ({@code IntelliSpacePortal-ApplicationPath}, the user's PACS name): the
 * launch action runs the portal command line with the study and series of the active viewport, the
 * PACS name and the user (or Windows authentication). A portal started this way is shut down when
 * the session closes.
 */
public class IntelliSpacePortalLaunchFeature extends ExternalViewerLaunchFeature {

    public IntelliSpacePortalLaunchFeature() {
        super("IntelliSpacePortal", "IntelliSpace Portal");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new IntelliSpacePortalLaunch(getFeatureId(), session, getName());
    }

    @Override
    protected ThirdPartyLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        final IntelliSpacePortalLaunch portal = (IntelliSpacePortalLaunch) config;
        final String username = frame.getSession().getUsername();
        return new ConfiguredLauncher(frame, config, "LAUNCH-EXTERNAL-VIEWER-" + getFeatureId(), getName()) {
            @Override
            protected boolean isParentEnabled() {
                return portal.isConfigured();
            }

            @Override
            protected InvocationHost createTask(final ImageDataset dataset) {
                return new InvocationHost(this, getFrame()) {
                    @Override
                    protected String[] getArguments() {
                        SeriesHeader header = dataset.getSeriesHeader();
                        List<String> command = CommandLineBuilder.buildLaunchArguments(portal.getExecutablePath(),
                                header.getStudyInstanceUid(), header.getSeriesInstanceUid(), portal.getPacsName(),
                                username, portal.getScalabilityServerSetting(),
                                portal.isWinAuthEnabled());
                        portal.requestExitOnClose();
                        return command.toArray(new String[0]);
                    }
                };
            }
        };
    }
}
