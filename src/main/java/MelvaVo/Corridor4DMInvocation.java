/*
 * One detached launch of an external viewer for the dataset in the active series view.
 * getArguments takes the configured command line and splits it with StringUtilities.SplitQuoted on
 * the double quote. It then appends the patient ID, study instance UID and series instance UID,
 * logs the command and returns it. A missing command or dataset throws IOException.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.integration.ExternalViewerLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One launch of Corridor 4DM for the dataset active in the session's window: runs the
 * configured command line followed by the patient ID, study and series instance UIDs.
 */
class Corridor4DMInvocation extends ThirdPartyInvocation {

    private final ViewerSession session;
    private final SecondaryCaptureState feature;
    /** The session's shared launcher of external viewers; kept for the life of the panel. */
    final ExternalViewerLauncher externalLauncher;

    Corridor4DMInvocation(ViewerSession session, SecondaryCaptureState feature, ExternalViewerLauncher externalLauncher) {
        // The frame is the session's active window at construction, and getActiveDataset reads
        // from it.
        super(session.getActiveMainframe());
        this.session = session;
        this.feature = feature;
        this.externalLauncher = externalLauncher;
    }

    @Override
    protected String getInvocationName() {
        return Corridor4DMFeature.NAME;
    }

    @Override
    protected boolean isDetached() {
        return true;
    }

    @Override
    protected String[] getArguments() throws IOException {
        String commandLine = feature.getExecutablePath();
        // A null or blank path fails before any dataset lookup.
        if (commandLine == null || commandLine.trim().isEmpty()) {
            throw new IOException("No application path is configured for " + Corridor4DMFeature.NAME);
        }
        // The split result is copied into a new list, which the appends below change.
        List<String> command = new ArrayList<>(new StringUtilities.SplitQuoted('"').split(commandLine));
        ImageDataset dataset = getActiveDataset();
        // A dataset without a series header also fails, because the UIDs come from it.
        if (dataset == null || dataset.getSeriesHeader() == null) {
            throw new IOException("No active dataset to open in " + Corridor4DMFeature.NAME);
        }
        SeriesHeader header = dataset.getSeriesHeader();
        // The order is patient ID, study UID, series UID. The study UID comes from the header and
        // the series UID from the dataset.
        command.add(header.getPatientId());
        command.add(header.getStudyInstanceUid());
        command.add(dataset.getSeriesInstanceUid());
        Corridor4DMFeature.LOGGER.printTrace("Launching for user " + session.getUsername() + ": " + command);
        return command.toArray(new String[0]);
    }

    private ImageDataset getActiveDataset() {
        // Returns null when there is no frame or active view; getArguments turns that into an
        // IOException.
        if (getFrame() == null || getFrame().getActiveSeriesView() == null) {
            return null;
        }
        return getFrame().getActiveSeriesView().getDataset();
    }
}
