package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The launch of a third-party viewer on the studies of a viewing window: the program is given
 * the series it supports ({@link #isStudySupported}), copied to a work folder.
 */
public abstract class AbstractViewerLauncher extends ViewerLauncher {

    protected AbstractViewerLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        super(config, frame);
    }

    /** Returns the window of the launcher. */
    protected ViewingFrame getContext() {
        return getFrame();
    }

    /** Returns the id of the viewer, naming its work folder. */
    protected String getIdentifier() {
        return getDisplayName();
    }

    /** Returns whether the viewer may be launched. */
    public boolean isAvailable() {
        return getConfig() != null && getConfig().isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return isAvailable();
    }

    /** Returns whether the viewer supports the series. */
    protected boolean isStudySupported(LoadedSeries series) {
        return true;
    }

    @Override
    protected boolean isEnabled(SeriesView seriesView) {
        return super.isEnabled(seriesView) && isStudySupported(seriesView.getImageDataset().getSeries());
    }

    /** Returns the configuration of the program. */
    public ThirdPartyConfig getLaunchConfig() {
        return getConfig();
    }

    /** Returns the series of the window's current study. */
    public Set<LoadedSeries> getStudies() {
        Set<LoadedSeries> series = new LinkedHashSet<LoadedSeries>();
        Study study = getFrame().getStudyContext().getCurrentStudy();
        if (study != null) {
            series.addAll(study.getSeries());
        }
        return series;
    }

    /** Returns the work folder the studies are copied to, created if missing. */
    public File getDirectory() {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "Launch3rdParty"), getIdentifier());
        dir.mkdirs();
        return dir;
    }

    @Override
    protected InvocationHost createInvocation(ImageDataset dataset) {
        return createDatasetLauncher(dataset);
    }

    /** Creates the launch of the viewer for the dataset. */
    protected abstract ThirdPartyInvocation createDatasetLauncher(ImageDataset dataset);
}
