/*
 * Receives the result of a search for a teaching case's series. A non-empty list is loaded through
 * SeriesLoadHelper into the destination named by the load request. An empty list or a failure is
 * reported to the user in a dialog over the loading window, and handleFinally resets that window's
 * cursor.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileLoadRequest;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Opens the series found for a teaching case in the frame its load request asks for; tells the
 * user when none was found or the search failed.
 */
public class OpenTeachingCaseListener implements CallListener<ImmutableList<DataModel>> {

    private final Window loadingWindow;
    private final TeachingCase teachingCase;
    private final TeachingFileLoadRequest loadRequest;
    private final ViewerSession session;

    public OpenTeachingCaseListener(Window loadingWindow, TeachingCase teachingCase,
                                    TeachingFileLoadRequest loadRequest, ViewerSession session) {
        this.loadingWindow = loadingWindow;
        this.teachingCase = teachingCase;
        this.loadRequest = loadRequest;
        this.session = session;
    }

    @Override
    public void handleSuccess(ImmutableList<DataModel> models) {
        // An empty result is a search that succeeded but found no series, so it gets an
        // information dialog rather than an entry in the error log.
        if (models.isEmpty()) {
            // MessageFormat puts the case id in place of the text's {0}.
            showMessage(MessageFormat.format(TeachingFileMessages.getString("OpenTeachingCaseListener.NoSeries.Message"),
                    teachingCase.getCaseId()));
            return;
        }
        // The load event repeats the request's destination and image bed flag and carries an empty
        // list.
        TeachingCaseLoadRequest event = new TeachingCaseLoadRequest(loadingWindow, teachingCase, Collections.emptyList(),
                loadRequest.getDestination(), loadRequest.isImageBedLoader());
        SeriesLoadHelper.createLoadCallback(session, session.getMainframeModel(), loadingWindow, null,
                loadRequest.getDestination(), event).load(models, loadRequest.getDestination());
    }

    @Override
    public void handleException(Exception exception) {
        // The failure is logged with its exception before the user sees the case id in the
        // message.
        Viewer.Util.ViewerLog.error("Teaching case " + teachingCase.getCaseId() + " could not be opened", exception);
        showMessage(MessageFormat.format(TeachingFileMessages.getString("OpenTeachingCaseListener.SearchFailed.Message"),
                teachingCase.getCaseId()));
    }

    @Override
    public void handleCancel() {
        Viewer.Util.ViewerLog.debug("Opening teaching case " + teachingCase.getCaseId() + " was cancelled");
    }

    @Override
    public void handleFinally() {
        // loadingWindow may be null; JOptionPane then uses its default frame as the dialog's
        // parent as well.
        if (loadingWindow != null) {
            loadingWindow.setCursor(null);
        }
    }

    private void showMessage(String message) {
        JOptionPane.showMessageDialog(loadingWindow, message,
                TeachingFileMessages.getString("OpenTeachingCaseListener.Title"), JOptionPane.INFORMATION_MESSAGE);
    }
}
