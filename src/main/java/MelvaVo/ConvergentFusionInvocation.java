/*
 * Runs one fusion tool session: it finds the datasets to export, writes them and an INI file into
 * a timestamped work folder, and starts the batch file as a child process. startLaunch scans for
 * exporters on a background thread behind an uncancellable progress dialog, and calls begin only
 * when some were found. execute then prepares the export, lets the config register the run for
 * secondary capture, and builds and launches the command line. onExit publishes the finished flag
 * that the secondary-capture request observes.
 */
package MelvaVo;

import GuiUtilities.Worker.WorkerControllerUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.viewer.dicomstorage.WorkStorage;
import com.syrobex.viewer.dicomstorage.StorageLocations;
import com.syrobex.viewer.integration.Integration;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

import rx.Observable;

/**
 * Responsible for interacting with the GUI to setup the batch file arguments,
 * write part of the INI file etc.
 */
class ConvergentFusionInvocation extends ThirdPartyInvocation {

    /**
     * Formats the year down to milliseconds as 17 digits, giving folder names of the form
     * Convergent_PET-CT_ followed by those digits.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    final ConvergentFusionConfig config;
    private final String folderName;
    private FusionIniWriter iniWriter;
    /**
     * Filled by the scan in startLaunch and read by prepareExport and runExporters, so the export
     * can run only after the scan has set it.
     */
    ImmutableList<DatasetExporter> exporters;
    private String exportPath;
    private File workDir;
    final Integration integration;

    /**
     * Starts false; onExit sets it to true and then destroys it.
     */
    private final RxProperty<Boolean> finished = RxProperty.create(Boolean.FALSE);

    ConvergentFusionInvocation(ViewingFrame mainframe, ConvergentFusionConfig config, Integration integration) {
        super(mainframe);
        folderName = "Convergent_PET-CT_" + timestampFormat.format(new Date());
        this.config = config;
        this.integration = integration;
    }

    @Override
    protected String getInvocationName() {
        return folderName;
    }

    @Override
    public boolean startLaunch() {
        // Captured because inside the anonymous worker, this refers to the worker and not to the
        // invocation.
        ConvergentFusionInvocation invocation = this;
        ViewingFrame mainframe = getMainframe();
        SwingWorker<ImmutableList<DatasetExporter>, Void> worker = new SwingWorker<ImmutableList<DatasetExporter>, Void>() {

            @Override
            protected ImmutableList<DatasetExporter> doInBackground() throws Exception {
                return DatasetExporter.create(mainframe, integration, config.filterSquares(), false);
            }

            @Override
            protected void done() {
                try {
                    // get rethrows a scan failure as an ExecutionException carrying the original
                    // cause. An empty result ends the launch without a message.
                    exporters = get();
                    if (!exporters.isEmpty()) {
                        invocation.begin();
                    }
                } catch (InterruptedException ex) {
                    // Do nothing.
                } catch (ExecutionException ex) {
                    FusionLog.logError("Error scanning for compatible datasets", ex.getCause());
                }
            }
        };
        String key = "ConvergentFusionInvocation.FindingSuitableDatasets.ProgressDialog.Message";
        String message = FusionMessages.get(key);
        WorkerControllerUtilities.createUncancellableController(worker, mainframe, ConvergentFusionHandler.icon, message).start();
        // Returns at once while the scan is still running; the launch goes on through begin only
        // after the scan succeeds.
        return false;
    }

    private void prepareExport() throws IOException {
        // The work folder is keyed by this invocation's timestamped name, so each invocation gets
        // its own folder.
        workDir = WorkStorage.getInstance().getWorkDir(folderName);

        // Only recorded here; it reaches the INI file only when sending to PACS is allowed, as
        // buildArguments shows.
        exportPath = workDir.getAbsolutePath() + File.separator + "export";

        File iniFile = new File(workDir, "cfusion.ini");

        iniWriter = new FusionIniWriter(iniFile, exporters, config.getDestination(), config.getProfileDirectory(), config.isAdmin());
        iniWriter.setWorkDir(workDir);

        setStatus(FusionMessages.get("ConvergentFusionInvocation.ExportingDataForFusion.Status.Message"));
        try {
            runExporters();
        } catch (DicomException ex) {
            FusionLog.logError("Error while exporting data", ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void execute() throws IOException {
        prepareExport();

        // Hand over to the config to ensure that the secondary capture gets
        // set up if enabled.
        config.launch(this);

        setStatus(FusionMessages.get("ConvergentFusionInvocation.LaunchingPetCtFusion.Status.Message"));
        // Runs after the export and the secondary-capture hand-off, so the tool starts with its
        // data already on disk.
        launch(Arrays.asList(buildCommandLine()));
    }

    @Override
    protected String[] buildArguments() throws IOException {
        List<String> arguments = new ArrayList<>();

        // The batch file comes first and the INI path second, in that fixed order.
        arguments.add(config.getBatchPath());
        arguments.add(iniWriter.getIniPath());

        boolean sendToPacs = config.canSendToPacs();

        if (sendToPacs) {
            iniWriter.setExportPath(exportPath);
        }

        // Must follow setExportPath, or the export path would be missing from the written file.
        iniWriter.writeIni();

        FusionLog.log(MessageFormat.format("About to launch PET/CT fusion application {0} secondary capture capability (export directory).",
                sendToPacs ? "with" : "without"));

        return arguments.toArray(new String[arguments.size()]);
    }

    /**
     * Takes the current environment variables and adds MELVAVO_HOME,
     * the base viewer directory.
     */
    @Override
    protected String[] buildEnvironment() {
        // Copies the current environment so the child process inherits it; any existing
        // MELVAVO_HOME is overwritten. Entries have the form "KEY=value".
        Map<String, String> environment = new HashMap<>(System.getenv());

        environment.put("MELVAVO_HOME", StorageLocations.getHomeDirectory().getAbsolutePath());

        // Each entry becomes "KEY=value"; for example, key PATH with value /bin gives "PATH=/bin".
        // The order follows the map's iteration order.
        String[] environmentArray = new String[environment.size()];
        int i = 0;

        for (String key : environment.keySet()) {
            environmentArray[i] = key + "=" + environment.get(key);
            i++;
        }

        return environmentArray;
    }

    @Override
    protected void onExit(int code) {
        // Set before destroy, so subscribers receive true before the property is torn down.
        finished.setValue(Boolean.TRUE);

        // Only the field is cleared; no files are touched here.
        if (!config.canSendToPacs() && workDir != null) {
            workDir = null;
        }

        finished.destroy();
    }

    Observable<Boolean> getFinishedObservable() {
        return finished.getObservable();
    }

    String getFolderName() {
        return folderName;
    }

    String getExportPath() {
        return exportPath;
    }

    ConvergentFusionConfig getConfig() {
        return config;
    }

    /**
     * Waits for the futures in order. The first ExecutionException stops waiting for the rest.
     * DicomException and IOException causes are rethrown; any other cause is logged and rethrown
     * wrapped in an IOException.
     */
    private void runExporters() throws DicomException, IOException {
        // Futures from every exporter are gathered before any of them is waited on; the loop below
        // then waits in list order.
        List<Future<?>> all = Lists.newArrayList();
        ViewerSession session = config.getSession();

        for (DatasetExporter e : exporters) {
            all.addAll(e.export(workDir, session));
        }

        try {
            for (Future<?> f : all) {
                // Repeats get after each interrupt until the future completes. The interrupt is
                // swallowed, so interruption cannot end this wait.
                while (!f.isDone()) {
                    try {
                        f.get();
                    } catch (InterruptedException ex) {
                        // keep waiting until the export is done
                    }
                }
            }
        } catch (ExecutionException ex) {
            Throwable th = ex.getCause();
            if (th instanceof DicomException) {
                throw (DicomException)th;
            } else if (th instanceof IOException) {
                throw (IOException)(th);
            } else {
                FusionLog.logError("Unexpected exception during export operation.", ex);
                throw new IOException(th);
            }
        }
    }

}
