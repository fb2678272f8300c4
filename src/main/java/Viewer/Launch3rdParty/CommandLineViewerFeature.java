package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import java.io.IOException;
import java.util.Arrays;

/**
 * The launch of a third-party viewer by a command line configured for the session
 * ({@code <id>-ApplicationPath}); each viewing window gets the launcher of
 * {@link #createLauncher}, which runs the command with {@link #getLaunchArguments} of the
 * active viewport's dataset after it.
 */
public abstract class CommandLineViewerFeature extends ThirdPartyLaunchFeature {

    private final String featureId;

    protected CommandLineViewerFeature(String featureId) {
        super(featureId);
        this.featureId = featureId;
    }

    /** What the command line gets after the configured command: by default the study instance UID. */
    protected String[] getLaunchArguments(ImageDataset dataset) {
        return new String[] {dataset.getSeriesHeader().getStudyInstanceUid()};
    }

    @Override
    protected ThirdPartyViewerLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new ThirdPartyViewerLauncher(frame, config) {
            @Override
            protected String getDisplayName() {
                return featureId;
            }

            @Override
            protected InvocationHost createInvocation(ImageDataset dataset) {
                return new ThirdPartyInvocation(this, frame) {
                    @Override
                    protected String[] getArguments() throws IOException {
                        String[] command = getCommand();
                        String[] extra = getLaunchArguments(dataset);
                        String[] arguments = Arrays.copyOf(command, command.length + extra.length);
                        System.arraycopy(extra, 0, arguments, command.length, extra.length);
                        return arguments;
                    }
                };
            }
        };
    }
}
