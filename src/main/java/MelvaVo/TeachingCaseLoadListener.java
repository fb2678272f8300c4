/*
 * Tallies the outcome of each series of a teaching case under this object's lock and re-checks
 * after every event whether the tally has reached the expected count. Loaded series that are data
 * models are added to the list the caller passed in. When the count is reached with at least one
 * failure, a localized warning is formatted and shown over the loading window.
 */
package MelvaVo;

import Viewer.Load.DownloadListener;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.TeachingFile.TeachingFileLoadRequest;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Counts the series of a teaching case as they load. Once every expected series has loaded or
 * failed, reports the failures to the user, if any.
 */
public class TeachingCaseLoadListener implements DownloadListener {

    /**
     * Owned by the caller; this class only adds to it, and only inside its synchronized methods.
     */
    private final List<DataModel> loadedPresentations;
    private final int expected;
    private final TeachingFileLoadRequest loadRequest;
    private final Window loadingWindow;
    private final TeachingCase teachingCase;
    /**
     * Both counters change only in the synchronized callbacks.
     */
    private int loaded;
    private int failed;

    public TeachingCaseLoadListener(List<DataModel> loadedPresentations, int expected, TeachingFileLoadRequest loadRequest,
                                    Window loadingWindow, TeachingCase teachingCase) {
        this.loadedPresentations = loadedPresentations;
        this.expected = expected;
        this.loadRequest = loadRequest;
        this.loadingWindow = loadingWindow;
        this.teachingCase = teachingCase;
    }

    @Override
    public synchronized void onLoaded(LoadedSeries series) {
        loaded++;
        if (series instanceof DataModel) {
            loadedPresentations.add((DataModel) series);
        }
        checkDone();
    }

    @Override
    public synchronized void onFailed(LoadableSeries source, Throwable error) {
        failed++;
        Viewer.Util.ViewerLog.error("A series of teaching case " + teachingCase.getCaseId() + " failed to load", error);
        checkDone();
    }

    private void checkDone() {
        // Example: expected 3, loaded 2 and failed 1 sums to 3 with a failure, so the warning is
        // shown; loaded 3 and failed 0 returns silently.
        if (loaded + failed < expected || failed == 0) {
            return;
        }
        // The arguments fill the pattern's placeholders in this order: failure count, expected
        // count, case id.
        final String message = MessageFormat.format(TeachingFileMessages.getString("TeachingCaseLoadListener.SeriesFailed.Message"),
                failed, expected, teachingCase.getCaseId());
        // invokeLater runs the dialog on the Swing event thread, whichever thread reported the
        // load.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(loadingWindow, message,
                TeachingFileMessages.getString("OpenTeachingCaseListener.Title"), JOptionPane.WARNING_MESSAGE));
    }
}
