/*
 * Drives a DICOMDIR export through a named state machine, either to a folder or to a drive for
 * burning, depending on which factory built it. Outside callbacks feed it through onEvent and
 * onSignal, which hand the work to EventQueueUtilities.invokeNowOrLater instead of calling the
 * state machine directly. Export results arrive as events, while failure or cancellation of the
 * export call becomes the finished signal.
 */
package com.syrobex.viewer.export.dicomdir;

import Auditing.RemoteAuditSender;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ExportLocalization;
import MelvaVo.TaggedValue;

import Viewer.Gui.Upgrade.UpgradeResult;

import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CancellationException;

public class DicomDirExportController implements DicomDirExportListener {
    static Set<DicomDirExportController> instances = Sets.newHashSet();

    final StateMachine stateMachine;
    final boolean folderExport;

    private static final double FULL_PROGRESS = 1.0;
    /**
     * These two weights sum to FULL_PROGRESS: 0.80 + 0.20 = 1.0.
     */
    private static final double LOAD_WEIGHT = 0.80;
    private static final double BURN_WEIGHT = 0.20;
    /**
     * These six weights also sum to 1.0: 0.10 + 0.25 + 0.05 + 0.20 + 0.30 + 0.10.
     */
    private static final double FOLDER_WEIGHT = 0.10;
    private static final double COPY_WEIGHT = 0.25;
    private static final double SMALL_WEIGHT = 0.05;
    private static final double VERIFY_WEIGHT = 0.20;
    private static final double WRITE_WEIGHT = 0.30;
    private static final double FINISH_WEIGHT = 0.10;
    private static final String EXPORT_ICON_PATH = "export-dir.png";
    private static final String EXPORT_SMALL_ICON_PATH = "export-dir-small.png";
    private static final String BURN_ICON_PATH = "cdr.png";
    private static final String BURN_SMALL_ICON_PATH = "cdr-small.png";
    /**
     * State names matched by isInState; WAITING_TO_START_STATE is the one queried in this class.
     */
    private static final String TOP_STATE = "top";
    private static final String WAITING_TO_START_STATE = "waitingToStart";
    private static final String DONE_STATE = "done";
    private static final String LOAD_SERIES_DATA_STATE = "loadSeriesData";
    private static final String EXPORTING_STATE = "exporting";
    private static final String EXPORT_TO_FOLDER_STATE = "exportToFolder";
    private static final String BURN_TO_DISK_STATE = "burnToDisk";
    private static final String EXPORT_TO_BURN_FOLDER_STATE = "exportToBurnFolder";
    private static final String CANCELLABLE_BURN_STATE = "cancellableBurn";
    private static final String UNCANCELLABLE_BURN_STATE = "uncancellableBurn";
    private static final String SELECT_DRIVE_STATE = "selectDrive";
    /**
     * Signal names passed to onSignal; FINISHED_SIGNAL is the one the export listener sends.
     */
    private static final String CANNOT_CANCEL_BURN_SIGNAL = "cannotCancelBurnSig";
    private static final String CANCEL_SIGNAL = "cancelSig";
    private static final String FINISHED_SIGNAL = "finishedSig";
    private static final String START_EXPORT_SIGNAL = "startExportSig";
    private static final String DRIVE_SELECTED_SIGNAL = "driveSelectedSig";

    /**
     * init runs before the constructor returns, so a controller from either factory already has an
     * initialised state machine.
     */
    private DicomDirExportController(final String name, final boolean folderExport) {
        this.folderExport = folderExport;
        stateMachine = new StateMachine(name);
        stateMachine.init();
    }

    public static DicomDirExportController createDriveController() {
        return new DicomDirExportController("ExportToDriveController", false);
    }

    public static DicomDirExportController createFolderController() {
        return new DicomDirExportController("ExportToFolderController", true);
    }

    /**
     * The state machine is not fed on the caller's thread directly; the final parameter is
     * captured by the Runnable and added when invokeNowOrLater runs it.
     */
    public void onEvent(final Object event) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                stateMachine.addEvent(event);
            }
        });
    }

    public void onSignal(final String signalName) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                stateMachine.addSignal(signalName);
            }
        });
    }

    public boolean isWaitingToStart() {
        return stateMachine.isInState(WAITING_TO_START_STATE);
    }

    /**
     * Built once at class initialisation by joining two localized parts with no separator.
     */
    static final String selectDriveMessage = ExportLocalization.localize("DicomDirExportController.SelectDrive1.Message")
            + ExportLocalization.localize("DicomDirExportController.SelectDrive2.Message");
    static final String selectDriveTitle = ExportLocalization.localize("DicomDirExportController.SelectDrive.Title");

    /**
     * Success forwards the TaggedValue itself through onEvent; an exception and a cancellation
     * both send FINISHED_SIGNAL, so the state machine cannot tell them apart.
     */
    private CallListener<TaggedValue<DicomDir, UpgradeResult>> createExportListener(final File destination, final boolean forceFilterForExporters) {
        return new CallAdapter<TaggedValue<DicomDir, UpgradeResult>>() {
            @Override
            public void handleSuccess(TaggedValue<DicomDir, UpgradeResult> value) {
                onEvent(value);
            }

            @Override
            public void handleException(Exception cause) {
                onSignal(FINISHED_SIGNAL);
            }

            @Override
            public void handleCancel() {
                onSignal(FINISHED_SIGNAL);
            }
        };
    }

    /**
     * Only the display name is supplied, and it returns the given description.
     */
    private static ExportAuditListener createAuditListener(final RemoteAuditSender sender, final String description) {
        return new ExportAuditListener() {

            @Override
            public String getDisplayName() {
                return description;
            }
        };
    }
}
