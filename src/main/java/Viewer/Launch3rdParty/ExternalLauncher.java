package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.StudyInfo.Series;

import java.io.File;

/**
 * The launch of a third-party program that writes its results to an output folder of the
 * viewer ({@link #getOutputDirectory()}).
 */
public abstract class ExternalLauncher extends ThirdPartyViewerLauncher {

    protected ExternalLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        super(config, frame);
    }

    /** Returns the name of the program's command, naming its output folder. */
    protected String getCommandName() {
        return getDisplayName();
    }

    /** Returns whether the program may be launched. */
    public boolean isEnabled() {
        return isConfigured();
    }

    /** Returns whether the launch applies to the series. */
    protected boolean isAvailableFor(Series series) {
        return series != null;
    }

    @Override
    protected boolean isEnabled(SeriesView seriesView) {
        return isEnabled() && seriesView != null && seriesView.getImageDataset() != null
                && !seriesView.getImageDataset().isEmpty()
                && isAvailableFor(seriesView.getImageDataset().getSeries());
    }

    /** Returns the folder the program writes to, created if missing. */
    protected File getOutputDirectory() {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "Launch3rdParty"), getCommandName());
        dir.mkdirs();
        return dir;
    }

    /** Called once a launch ended: the action is enabled again for the active viewport. */
    protected void onLaunchComplete() {
        refresh();
    }
}
