package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A third-party viewer started on this machine with the command line that the user or the site
 * configures ({@code <id>-ApplicationPath} in [InteleViewer3rdParty]). Each viewing window gets the
 * action {@code LAUNCH-EXTERNAL-VIEWER-<id>} on its RIS toolbar and menu; it runs the command line
 * followed by the study instance UID of the active viewport.
 */
public class ExternalViewerLaunchFeature extends ThirdPartyLaunchFeature {

    private final String displayName;

    public ExternalViewerLaunchFeature() {
        this("ExternalViewer", "External Viewer");
    }

    protected ExternalViewerLaunchFeature(String featureId, String displayName) {
        super(featureId);
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ThirdPartyConfig(getFeatureId(), session, getName());
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState state, ViewingFrame frame) {
        if (!(state instanceof ThirdPartyConfig)) {
            return null;
        }
        return new ThirdPartyFrameExtender(frame, createLauncher((ThirdPartyConfig) state, frame));
    }

    /**
     * Creates the launcher of the viewing window; by default one that runs the configured command
     * line with the study instance UID.
     */
    protected ThirdPartyLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new ConfiguredLauncher(frame, config, "LAUNCH-EXTERNAL-VIEWER-" + getFeatureId(), getName());
    }

    /**
     * Runs the configured command line of a launch, followed by the study instance UID of the
     * dataset of the active viewport.
     */
    static class ConfiguredLauncher extends ThirdPartyLauncher {

        private final String launchId;
        private final String displayName;

        ConfiguredLauncher(ViewingFrame frame, ThirdPartyConfig config, String launchId, String displayName) {
            super(frame, config);
            this.launchId = launchId;
            this.displayName = displayName;
        }

        @Override
        protected String getLaunchId() {
            return launchId;
        }

        @Override
        protected String getDisplayName() {
            return displayName;
        }

        /**
         * Returns the configured command line of the program, or null if none is set.
         */
        protected String getCommandLine() {
            return getConfig() == null ? null : getConfig().getExecutablePath();
        }

        @Override
        protected boolean isParentEnabled() {
            String commandLine = getCommandLine();
            return commandLine != null && !commandLine.trim().isEmpty();
        }

        @Override
        protected InvocationHost createTask(final ImageDataset dataset) {
            return new InvocationHost(this, getFrame()) {
                @Override
                protected String[] getArguments() throws IOException {
                    String commandLine = ConfiguredLauncher.this.getCommandLine();
                    if (commandLine == null || commandLine.trim().isEmpty()) {
                        throw new IOException("No program is configured for " + ConfiguredLauncher.this.displayName);
                    }
                    List<String> command = new ArrayList<>(new SplitQuoted('"').split(commandLine));
                    command.add(dataset.getSeriesHeader().getStudyInstanceUid());
                    return command.toArray(new String[0]);
                }
            };
        }
    }
}
