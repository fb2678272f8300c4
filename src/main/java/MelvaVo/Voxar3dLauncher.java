/*
 * Launches the configured Voxar 3D command line for an image dataset as a third-party viewer and
 * offers it for every series. Each launch task splits the configured command line and appends a
 * /var= argument naming the launcher's output directory. When the task finishes, it empties that
 * directory and then signals completion.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ExternalLauncher;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.StudyInfo.Series;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

public class Voxar3dLauncher extends ExternalLauncher {

    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-Voxar3dCommandLine";

    public Voxar3dLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        super(config, frame);
    }

    @Override
    protected String getLaunchKey() {
        return launchKey;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return "Voxar 3D";
    }

    @Override
    protected String getCommandName() {
        return "Voxar3dCommandLine";
    }

    @Override
    protected ImageIcon getIcon() {
        return IconLoader.load("voxar3d.png");
    }

    @Override
    protected boolean isAvailableFor(Series series) {
        return true;
    }

    @Override
    protected InvocationHost createLaunchTask(final ImageDataset dataset) {
        return new LaunchTask(this, getViewingFrame()) {

            @Override
            protected void onFinished() throws IOException {
                // Clearing runs before onLaunchComplete, so completion is signalled only after the
                // files are removed. An IOException while clearing stops the method before
                // onLaunchComplete is called.
                clearOutputDirectory();
                onLaunchComplete();
            }

            @Override
            protected String[] buildArguments() throws IOException {
                final List<String> args = new SplitQuoted('"').split(getConfig().getCommandLine());
                // The output directory always comes last, after every token of the configured
                // command line.
                args.add("/var=" + getOutputDirectory());
                log("Launching " + getTaskName());
                return args.toArray(new String[args.size()]);
            }
        };
    }

    final void clearOutputDirectory() throws IOException {
        // Only entries directly inside the output directory are deleted.
        File[] files = getOutputDirectory().listFiles();
        for (int i = 0; i < files.length; ++i) {
            files[i].delete();
        }
    }
}
