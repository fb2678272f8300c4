/*
 * Exports the report of the study in the active view to a PDF file the user chooses.
 * actionPerformed checks that the view has a series header and asks for the target file on the
 * event thread. It then runs the server-side export in a SwingWorker, whose done() logs the result
 * or shows the error back on the event thread.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import ReportViewerLibrary.Export.RemoteReportExporter;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exports the report of the study shown in the active view to a PDF file the user picks. The
 * server renders the report.
 */
class ExportReportHandler extends AbstractAction {
    private final ViewingFrame frame;
    private final Component parent;

    /**
     * @param parent the parent of the dialogs, or null for the window
     */
    ExportReportHandler(ViewingFrame frame, Component parent) {
        this.frame = frame;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dialogs are owned by the parent given at construction, or by the frame when that is
        // null.
        Component owner = parent != null ? parent : frame;
        SeriesView active = frame.getActiveSeriesView();
        // Without an active view, dataset or series header there is no study to export, so the
        // action quietly does nothing.
        if (active == null || active.getDataset() == null || active.getDataset().getSeriesHeader() == null) {
            return;
        }
        String studyUid = active.getDataset().getSeriesHeader().getStudyInstanceUid();
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        // Suggests a name built from the accession number; for example, accession 12345 gives
        // report-12345.pdf.
        chooser.setSelectedFile(new File("report-" + active.getDataset().getSeriesHeader().getStudyAccessionNumber() + ".pdf"));
        if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        ViewerSession session = frame.getSession();
        // The network export runs off the event thread so the window stays responsive. The study
        // UID, target and session are captured before it starts.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                new RemoteReportExporter(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider(), studyUid)
                    .export(target);
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any failure from doInBackground, so both the success log and the
                // error dialog happen here, on the event thread.
                try {
                    get();
                    ViewerLog.info("Report of study " + studyUid + " exported to " + target);
                } catch (Exception ex) {
                    ViewerLog.error("Cannot export the report of study " + studyUid, ex);
                    MultiMonitorOptionDialog.showMessageDialog(owner, "Cannot export the report: " + ex.getMessage(),
                        "Export Report", 0);
                }
            }
        }.execute();
    }
}
