/*
 * Adds a DICOMDIR export item to the export menu of viewing windows and runs the export off the
 * event thread. A click collects the study UIDs of the series the window's views show, asks for a
 * folder, sends the controller its start signal and hands the studies to a daemon thread. That
 * thread, through exportStudies, picks one loadable entry per series UID from the session's loaded
 * series and from the presentation states kept for those studies. It runs the exporter into the
 * folder and gives the controller the result, or a finished signal on failure. The two option
 * flags are set by the enable methods and read by their getters.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import MelvaVo.ExportException;
import MelvaVo.ExportLocalization;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.presentation.PresentationSessionState;
import com.syrobex.viewer.presentation.StudyPresentation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

/**
 * DICOMDIR export: adds to the export menu of viewing windows an item that writes the studies the
 * window shows, with their presentation states and the series those refer to, as a DICOM file-set
 * in a chosen folder.
 */
public class DicomDirFeature extends BaseFeature {
    private static final String featureName = "DICOMDIR Export Feature";

    /**
     * Volatile so a value set on one thread is seen by readers on others; nothing in this class
     * sets either flag back to false.
     */
    private volatile boolean macClientMode;
    private volatile boolean reportExport;

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    /** Mac clients export to folders only (no disc burning). */
    public void enableMacClientMode() {
        macClientMode = true;
    }

    public boolean isMacClientMode() {
        return macClientMode;
    }

    /** Reports of the exported studies may go on the export. */
    public void enableReportExport() {
        reportExport = true;
    }

    public boolean isReportExportEnabled() {
        return reportExport;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        // Windows that are not viewing frames get no extender at all.
        if (!frame.getFrameType().isViewingFrame()) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
                // Returning false for every other menu leaves that menu untouched.
                if (menuType != FrameMenuTypes.EXPORT_MENU) {
                    return false;
                }
                JMenuItem item = new JMenuItem(ExportLocalization.localize("DicomDirFeature.ExportToFolder.MenuItem.Label"));
                // The studies are gathered when the item is clicked, not when the menu is built,
                // so they match what the views show at that moment.
                item.addActionListener(e -> chooseFolderAndExport(getSession(), shownStudies(frame)));
                menu.add(item);
                return true;
            }
        };
    }

    /** The studies of the series the window's views show. */
    private static Set<String> shownStudies(MainframeWindow frame) {
        // Insertion order keeps the studies in view order, and several views of one study add its
        // UID once; views without a series are skipped.
        Set<String> studyUids = new LinkedHashSet<>();
        for (SeriesView view : frame.getViewingArea().getSeriesViews()) {
            if (view.getSeries() != null) {
                studyUids.add(view.getSeries().getStudyUid());
            }
        }
        return studyUids;
    }

    private static void chooseFolderAndExport(final ViewerSession session, final Set<String> studyUids) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the chooser ends here, with no signal sent and no thread started.
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File folder = chooser.getSelectedFile();
        final DicomDirExportController controller = DicomDirExportController.createFolderController();
        // The start signal goes in on the calling thread before the worker starts, so it always
        // comes ahead of the result event or the finished signal.
        controller.onSignal("startExportSig");
        Thread export = new Thread(() -> {
            try {
                // The null meter means no progress is shown for a menu-started export.
                controller.onEvent(exportStudies(session, studyUids, folder, ProgressMeter.NULL_PROGRESS_METER));
            } catch (ExportException | RuntimeException e) {
                // Only the failure path sends the finished signal; a successful export reports
                // through the result event instead.
                ViewerLog.error("DICOMDIR export to " + folder + " failed", e);
                controller.onSignal("finishedSig");
            }
        }, "DicomDirExport");
        // A daemon thread does not keep the JVM alive if the application exits during an export.
        export.setDaemon(true);
        export.start();
    }

    /**
     * Exports the series the session has open of the studies (their images and presentation
     * states, with the series those refer to) into the folder.
     */
    static DicomDirExportState exportStudies(ViewerSession session, Set<String> studyUids, File folder, ProgressMeter meter)
            throws ExportException {
        // Keyed by series UID in insertion order, so each series goes to the exporter once and in
        // the order it was first found.
        Map<String, LoadableSeries> series = new LinkedHashMap<>();
        for (LoadedSeries each : session.getStudyInfoRegistry().getAllSeries()) {
            if (!studyUids.contains(each.getStudyUid())) {
                continue;
            }
            List<LoadableSeries> files = each.getFiles();
            // A series with loaded files is represented by its first file; one without files gets
            // a location on its own data source.
            if (!files.isEmpty()) {
                series.put(each.getSeriesUid(), files.get(0));
            } else {
                series.put(each.getSeriesUid(), locate(each.getStudyUid(), each.getSeriesUid(), each.getDataSource()));
            }
        }
        // The presentation states the windows hold for the studies (loaded or saved), from the archive.
        PresentationSessionState presentations = session.getFeatureSessionState(PresentationSessionState.class);
        // The state is null when the session holds no presentation feature state, and then only
        // loaded series are exported.
        if (presentations != null) {
            for (String studyUid : studyUids) {
                for (StudyPresentation presentation : presentations.getIdentities(studyUid)) {
                    // putIfAbsent keeps a series already taken from the loaded ones, so a
                    // referenced series that is open keeps its loaded file instead of a
                    // default-source location.
                    series.putIfAbsent(presentation.getSeriesInstanceUid(),
                            locate(studyUid, presentation.getSeriesInstanceUid(), session.getDefaultDataSource()));
                }
            }
        }
        return new DicomDirExporter(session, session.getDefaultDataSource()).export(new ArrayList<>(series.values()), folder, meter);
    }

    private static SeriesLocation locate(String studyUid, String seriesUid, DataSource dataSource) {
        SeriesLocation location = new SeriesLocation(studyUid, seriesUid);
        location.setDataSource(dataSource);
        return location;
    }
}
