/*
 * Builds the command-line arguments for a third-party launch of one image dataset. The launcher's
 * settings and token are combined with the dataset's study and series UIDs, and CommandLineBuilder
 * turns them into the argument list. The fragment-redirection setting also decides which indexes
 * the launch reports.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchTask;

import java.util.List;

class DatasetLaunchTask extends LaunchTask {

    final ImageDataset dataset;
    final ThirdPartyLauncher launcher;

    /**
     * The same launcher goes to the superclass as the tool and is also kept here as a
     * ThirdPartyLauncher, which gives access to its settings and token.
     */
    DatasetLaunchTask(ThirdPartyLauncher thirdPartyTool, ViewingFrame viewingFrame, ImageDataset imageDataset) {

        super(thirdPartyTool, viewingFrame);
        this.launcher = thirdPartyTool;
        this.dataset = imageDataset;
    }

    @Override
    protected String[] getArguments() {

        String launchedFrom = launcher.getSettings().getLaunchedFrom();
        String frameFilePath = launcher.getSettings().getFrameFilePath();
        String token = launcher.getToken();
        String authority = launcher.getSettings().getAuthority();
        String seriesUid = dataset.getSeriesInfo().getSeriesInstanceUid();
        String studyUid = dataset.getSeriesInfo().getStudyInstanceUid();
        boolean useFragmentRedirection = launcher.getSettings().useFragmentRedirection();

        // The order of the arguments must match the builder's parameter list, so the study UID
        // comes before the series UID. The resulting list is copied into a String array for the
        // superclass.
        List<String> arguments = CommandLineBuilder.buildLaunchArguments(launchedFrom, studyUid, seriesUid, frameFilePath, token, authority, useFragmentRedirection);
        return arguments.toArray(new String[arguments.size()]);
    }

    @Override
    protected int[] getIndexes() {
        // With fragment redirection on, an empty array is returned. Otherwise the builder's
        // supported versions are returned.
        if (launcher.getSettings().useFragmentRedirection()) {
            return new int[0];
        } else {
            return CommandLineBuilder.getSupportedVersions();
        }
    }
}
