/*
 * Runs the viewer's startup sequence for a launch. It loads the local data directory settings and
 * starts background housekeeping. It fetches the server control file and loads native libraries
 * while the user logs in. It then loads preferences, licenses and features, and finally builds the
 * main window on the AWT thread. perform is the entry point: performInitialisation runs the steps
 * in order and returns false at any failed gate, while an unexpected throwable publishes a failed
 * status event and propagates. Several steps run on the shared ThreadCache pool and are joined
 * later with waitFor, so slow work overlaps, and the inherited session and config fields are read
 * throughout.
 */
package Viewer.Gui.Mainframe;

import FileUtilities.ListFiles;
import FileUtilities.PropertiesFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.InterceptableEventQueue;
import GuiUtilities.Event.Profiling.ProfilingEventQueueInterceptor;
import GuiUtilities.Event.Profiling.ProfilingKey;
import GuiUtilities.Event.Profiling.RepaintProfiling;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ExternalApplicationFeature;
import MelvaVo.WorklistFeature;
import MelvaVo.MessageBundle;
import MelvaVo.FeatureFlags;
import MelvaVo.LogFileUploadFeature;
import MelvaVo.LogFileUploadSessionState;
import MelvaVo.IvJwtProvider;

import Notification.NotificationType;

import Viewer.Event.IVInitializationStatusEvent;
import Viewer.Feature.FeatureManager;
import Viewer.Handler.GUIExitHandler;
import Viewer.Imaging.Dataset.CachedImageReader;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.DataDirConfig;
import Viewer.Preferences.UserPreferences;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ConfigurationLoadException;
import Viewer.Util.DicomStorageEventRedispatcher;
import Viewer.Util.LogFileManager;
import Viewer.Util.ScreenCalibrationUtils;
import Viewer.Util.ViewerLogger;
import Viewer.Util.ViewerServices;

import com.archimed.dicom.Jdt;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.rendering.jai.JaiImageRenderingPipeline;
import com.syrobex.lib.waveletclient.KduDebugMessage;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.DicomScpStatus;
import com.syrobex.viewer.dicomstorage.DicomStoragePaths;
import com.syrobex.viewer.dicomstorage.DiskCleanThread;
import com.syrobex.viewer.dicomstorage.DisplayCapabilities;
import com.syrobex.viewer.dicomstorage.StorageDirectories;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;
import com.syrobex.viewer.launcher.AutoLoginSettings;
import com.syrobex.viewer.launcher.LaunchData;
import com.syrobex.viewer.launcher.LaunchProgressMonitor;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

/**
 * Adds the full application startup sequence to the base initialisation performer; the session and
 * config it reads are inherited, not declared here.
 */
public class ApplicationStartupInitialisationPerformer extends AbstractInitialisationPerformer {

    /**
     * Total step count given to the launch progress monitor before any step runs.
     */
    private static final int INITIAL_PROGRESS_STEPS = 7;

    public ApplicationStartupInitialisationPerformer(ApplicationRequestData applicationRequestData) {
        super(applicationRequestData);
    }

    /**
     * Wraps performInitialisation so that any thrown error or exception first publishes a failed
     * initialization event on the session bus and is then rethrown unchanged; a plain false return
     * publishes nothing here. Rethrowing Throwable compiles without a throws clause because only
     * unchecked throwables can reach this catch.
     */
    @Override
    public boolean perform(LaunchProgressMonitor launchProgress, LaunchData launchData) {
        try {
            return performInitialisation(launchProgress, launchData);
        } catch (Throwable throwable) {
            SessionManager.getInstance().getEventBus().publish(IVInitializationStatusEvent.failed());
            throw throwable;
        }
    }

    /**
     * Runs the steps in a fixed order and returns false as soon as a gate fails: integration
     * start, login, control file, JWT, auto-login privilege or feature login. It returns true once
     * the GUI is built. Each trace prints the step's time and resets the step timer, while
     * startupTimeInstrumentor measures the whole run.
     */
    private boolean performInitialisation(LaunchProgressMonitor launchProgress, LaunchData launchData) {
        // If the user aborts from the progress monitor, the same failed status event is published
        // as for a thrown error.
        launchProgress.setAbortHandler(() -> SessionManager.getInstance().getEventBus().publish(IVInitializationStatusEvent.failed()));
        Instrumentor startupTimeInstrumentor = new Instrumentor();
        Instrumentor instrumentor = new Instrumentor();
        launchProgress.setTotalSteps(INITIAL_PROGRESS_STEPS);
        // Integration startup comes first; a false result shows a failure in the progress window
        // and ends startup before any data directory is loaded.
        if (!startThirdPartyCommunicator()) {
            launchProgress.showFailure(MessageBundle.getString("ApplicationStartupInitialisationPerformer.ExternalWorklistCommunicationFailure.Title"),
                    MessageBundle.getString("ApplicationStartupInitialisationPerformer.ExternalWorklistCommunicationFailure.Message"));
            return false;
        }

        DataDirConfig diskInfo = DataDirConfig.getInstance();
        StorageDirectories viewerUtilitiesDataDirConfig = StorageDirectories.getInstance();

        // Load failures are only logged, so startup continues with whatever values DataDirConfig
        // then reports.
        try {
            diskInfo.load();
        } catch (IOException e) {
            ViewerLogger.logException("Unable to load DataDirConfig", e);
        } catch (PropertiesFile.MissingPropertiesException e) {
            ViewerLogger.logException("Missing properties in DataDirConfig file", e);
        }

        instrumentor.printTimingTraceAndReset("ApplicationStartup: Loading DataDir");
        // The storage singleton receives its data and temp directories before the cleanup thread
        // and other storage users start.
        viewerUtilitiesDataDirConfig.setDataDirectory(diskInfo.getDataDirectory());
        viewerUtilitiesDataDirConfig.setTempDirectory(diskInfo.getTempDirectory());
        CViewer.getDataDirectorySettings().initializeDataDir(diskInfo.getViewerDataDirectory(), diskInfo.getViewerCacheSettings());
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Init DataDir settings in viewer");
        // Started after initializeDataDir so that it works on the configured data directory
        // settings.
        new DiskCleanThread(CViewer.getDataDirectorySettings()).start();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Start the DiskCleanThread");
        // Preference metadata is registered for every default feature before any session or user
        // preferences are loaded.
        FeatureManager.getDefaultFeatures().forEach(feature -> feature.initializePreferenceMetadata());
        LogFileManager.rotateAndCleanLogs();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Rotate and cleanup old log files");
        deleteStaleAudioFiles();
        CachedImageReader.setInUnitTest(false);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Tell the cached image reader we're not inside a unit test");
        configureProxy(launchData);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: setupDefaultProxyIfNeeded");
        DicomStorageEventRedispatcher.initialize();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize the Dicom Storage Event Redispatcher");
        startSession();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize the viewer's session");

        // The AWT event queue is replaced early so that slow events during login and GUI
        // construction are already profiled. The returned interceptor is kept so the freeze
        // watchdog can be armed once the control file is loaded.
        ProfilingEventQueueInterceptor uiFreezeEventQueue = installProfilingEventQueue();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Replace the default event queue with a custom version");

        // Fetch the control file while the external libraries are loading

        DebugUtilities.printTrace("Starting to asynchronously fetch the control file");
        // The control file fetch and the native library load both start here and run on pool
        // threads while login proceeds on this thread. The library load is joined before
        // releaseOptionalLibraries, and loadControlFile consumes the control file future.
        Future<Void> controlFileFuture = ControlFileLoader.fetchControlFileAsync(session);

        DebugUtilities.printTrace("Starting to asynchronously load external libraries");
        Future<Void> libsInitFuture = loadExternalLibrariesAsync();

        launchProgress.setStatusMessage(MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoadingUserInformation.Progress.Message"));
        // Resetting here keeps the status message update out of the login timing.
        instrumentor.resetTime();

        // A failed login ends startup; the fetch and library load already started are not
        // cancelled.
        if (!tryLogin(launchProgress, launchData)) {
            return false;
        }

        instrumentor.printTimingTraceAndReset("ApplicationStartup: Loading the user");

        // Started only after login and joined before user preferences are loaded.
        Future<Void> asyncRoamingProfileFuture = startRoamingProfilesAsync();
        instrumentor.printTimingTraceAndReset("Start asynchronously fetching the roaming profiles backing store");

        // Blocks this thread until the upgrade check finishes on the event dispatch thread.
        checkForUpgrade(true, getFrameForComponent(launchProgress.getParentComponent()));
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Check for upgrade");

        // Any exception from the library load surfaces here as IllegalStateException, though a
        // failure inside loadExternalLibraries normally exits the process first.
        waitFor(libsInitFuture);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Wait for asynchronous load external libraries to complete");

        // Relies on the libraries loaded above, which is why it follows the join.
        releaseOptionalLibraries();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize external preferences metadata");

        launchProgress.setStatusMessage(MessageFormat.format(MessageBundle.getString("ApplicationStartupInitialisationPerformer.ConnectingToServer.Progress.Message"), session.getHost()));

        // loadControlFile waits on the earlier future. A ConfigurationLoadException is logged and
        // shown in the login error dialog, and it ends startup.
        try {
            ControlFileLoader.loadControlFile(session, controlFileFuture);
            instrumentor.printTimingTraceAndReset("ApplicationStartup: Wait for fetch site config, parse and initialize to complete");
        } catch (ConfigurationLoadException ex) {
            ViewerLogger.logException("Error loading config file", ex);
            showLoginErrorDialog(launchProgress.getParentComponent(), ex);
            return false;
        }

        // The watchdog is armed only after the control file has loaded, using the delays the
        // session now reports; when it fires, it uploads the log files.
        if (config.isUiFreezeWatchdogEnabled()) {
            uiFreezeEventQueue.initGuiFreezeWatchdogThread(session.getUiFreezeThreadDumpDelayMs(), session.getUiFreezeLogUploadDelayMs(), ()
                    -> LogFileUploadSessionState.uploadLogFiles(session));
        }

        // Loading can finish without an exception and still leave no control file; that case is
        // reported as a connection error.
        if (session.getControlFile() == null) {
            showConnectionError(MessageBundle.getString("ApplicationStartupInitialisationPerformer.InitializationError.Error.Message"), launchProgress);
            return false;
        }

        // JWT creation starts now so that it overlaps with the roaming profile wait below.
        // awaitJwtProvider shows the JWT login error through the callback and returns false on
        // failure.
        Future jwtFuture = IvJwtProvider.createAsync(session);

        launchProgress.setStatusMessage(MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoadingUserPreferences.Progress.Message"));
        waitFor(asyncRoamingProfileFuture);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Wait for roaming profiles backing store to initialize");

        if (!session.awaitJwtProvider(jwtFuture, () -> showJwtLoginError(launchProgress))) {
            return false;
        }

        // Runs only after the roaming profile task has been joined and the JWT provider is ready.
        session.loadUserPreferences(getRoamingProfile());
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize basic user preferences");

        attachFrame(launchProgress.getParentComponent());
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Check user account status");

        session.showStudyInfo();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initilize periodic series check");

        // JAI setup starts here and is joined just before the GUI is built, so it overlaps with
        // licensing, feature login and monitor setup.
        Future<Void> initJavaImagingFuture = initializeJaiAsync();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Start asynchronous JAI initialization");

        // A true result means the auto-login entry was removed and the session closed, so startup
        // stops.
        if (removeAutoLoginIfUnprivileged(launchData)) {
            return false;
        }

        checkForSiteLicense();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: checkForSiteLicense");

        updateDefaultDataSourceManager();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: updateDefaultDataSourceManager");

        launchProgress.setStatusMessage(MessageBundle.getString("ApplicationStartupInitialisationPerformer.InitializingFeatures.Progress.Message"));

        // The auto-login flag passed on is true only for the user that launchData marks for
        // automatic login.
        if (!performLogin(launchProgress, launchData.isAutoLoginUser(session.getUsername()))) {
            return false;
        }

        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize feature session states");

        LogFileUploadFeature.uploadLogFilesIfNecessary(session, true);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Upload log files if necessary");

        // These steps follow user preference loading because configureMultiMonitor reads the
        // monitor count from the user preferences.
        ViewerTaskManager.initialize();
        configureMultiMonitor();
        ScreenCalibrationUtils.initialize();
        ResolutionManager.enable();
        ViewerLogger.logInfo("Monochrome 12-bit display is "
                + (DisplayCapabilities.getInstance().isMonochrome12BitEnabled() ? "enabled" : "disabled"));

        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize viewer task manager, multi monitor, screen calibration utils and the resolution manager.");
        launchProgress.setStatusMessage(MessageBundle.getString("ApplicationStartupInitialisationPerformer.InitializingUserInterface.Progress.Message"));

        // Preferences are merged and flushed before the main GUI is constructed.
        session.getUserPreferences().mergeAndFlush();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Wait for user preferences: merge, migrate and flush");

        waitFor(initJavaImagingFuture);
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Wait for asynchronous JAI initialization to complete");

        // invokeAndWait blocks until the frame exists, so startApplication below runs after the
        // application is set on the progress monitor. Any failure, whether an interrupt or an
        // exception inside run, is rethrown as a RuntimeException that carries the original as its
        // cause.
        try {
            // Switch to AWT thread to construct GUI
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    ImageViewer mainGui = createMainGui(session.getSiteConfiguration().isEnhancedPrivacyEnabled());
                    launchProgress.setApplication(mainGui);
                }
            });
        } catch (Exception ex) {
            RuntimeException runtimeException = new RuntimeException("Failed to create main viewing frame ");
            runtimeException.initCause(ex);
            throw runtimeException;
        }
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Create GUI");

        startApplication();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Do initializer action");

        // Failures are logged inside initWaveletProxyManager and do not stop startup.
        initWaveletProxyManager();
        instrumentor.printTimingTraceAndReset("ApplicationStartup: Initialize wavelet proxy manager");

        // Queued behind any pending GUI events, so the viewer is unlocked and the DICOM server
        // thread spawned on the event dispatch thread, possibly after this method has already
        // returned true.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                unlockViewer();
                DicomScpStarter.INSTANCE.spawnServerThread();
            }
        });

        DebugManager.getDefault().printTrace("    Printing out user preferences:\r\n" + session.getUserPreferences().toDebugString());
        startupTimeInstrumentor.printTimingTrace("ApplicationStartup: IV initialization time");
        return true;
    }

    /**
     * Returns true without starting anything unless the integration port, its local override and a
     * protocol are all configured; only then can the communicator's start result make startup
     * fail. For example, a port with no override gives true and no communicator.
     */
    private boolean startThirdPartyCommunicator() {
        Optional<Integer> port = config.getIntegrationPort();
        Optional<Integer> localPort = config.getIntegrationPortOverride();

        if (port.isPresent() && localPort.isPresent() && config.getThirdPartyProtocol() != null) {
            DebugManager.getDefault().printTrace("Starting the 3rd-Party communicator since we received a parameter for the integration port.");
            return ViewerServices.getInstance().getThirdPartyCommunicator().start(port.get(), localPort.get(), config.getIntegrationParameters(),
                    config.getIntegrationOptions(), config.getThirdPartyProtocol());
        }

        return true;
    }

    /**
     * No future is kept, so startup neither waits for nor learns the outcome of these deletes.
     */
    private void deleteStaleAudioFiles() {
        ThreadCache.getUnderlyingThreadCache().execute(() -> {
            // Only files in the audio directory that match SYROBEX_<x>_<y>_<digits>.wav are
            // removed. This runs on a pooled thread, and failed deletes are only traced.
            for (File currentFile : ListFiles.listFiles(new File[]{DicomStoragePaths.getAudioDirectory()}, ListFiles.createFileFilter("^INTELERAD_.*_.*_\\d+\\.wav$"))) {
                boolean succes = currentFile.delete();
                DebugUtilities.printTrace("ApplicationStartup: Delete wav audio file(" + currentFile.getAbsolutePath() + ") succes=" + succes);
            }
        });
    }

    /**
     * The completed event carries a SessionInfo built from the current session and is published
     * after the superclass handling.
     */
    @Override
    public void onSessionStarted(LaunchData launchData) {
        super.onSessionStarted(launchData);
        SessionManager.getInstance().getEventBus().publish(IVInitializationStatusEvent.completed(SessionInfo.fromViewerSession(session)));
    }

    /**
     * Runs loadExternalLibraries on the shared pool; since that method exits the process on error,
     * the future normally completes with null.
     */
    private Future<Void> loadExternalLibrariesAsync() {
        return ThreadCache.getUnderlyingThreadCache().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                loadExternalLibraries();
                return null;
            }
        });
    }

    /**
     * Static because configureJai uses no instance state.
     */
    private static Future<Void> initializeJaiAsync() {
        return ThreadCache.getUnderlyingThreadCache().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                configureJai();
                return null;
            }
        });
    }

    /**
     * Blocks until the future completes. An interrupt restores the thread's interrupt flag and
     * then throws IllegalStateException. A task failure is rethrown as IllegalStateException with
     * the ExecutionException as its cause, so callers never handle checked exceptions.
     */
    private static void waitFor(Future<Void> future) {
        try {
            future.get();
        } catch (InterruptedException ex) {
            // This is unexpected
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException");
        } catch (ExecutionException ex) {
            // An exception during loading is not expected
            throw new IllegalStateException("Unexpected exception", ex);
        }
    }

    /**
     * For a non-interactive session the task does nothing and completes with null. Otherwise the
     * value getRoamingProfile returns is discarded; the call just runs off the startup thread, and
     * waitFor later blocks until it ends.
     */
    private Future<Void> startRoamingProfilesAsync() {
        return ThreadCache.getUnderlyingThreadCache().submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Asynchronously initialize the roaming profile
                if (ApplicationStartupInitialisationPerformer.this.session.isInteractive()) {
                    ApplicationStartupInitialisationPerformer.this.getRoamingProfile();
                }
                return null;
            }
        });
    }

    /**
     * Returns true only when launchData marks this user for auto-login and the server privilege
     * list lacks AUTOMATIC_LOGIN. In that case the stored auto-login for the session's base URL is
     * removed and the session closed. Any other user, or a privileged one, gives false with no
     * change.
     */
    private boolean removeAutoLoginIfUnprivileged(LaunchData launchData) {
        if (launchData.isAutoLoginUser(session.getUsername()) && !session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.AUTOMATIC_LOGIN)) {
            ViewerLogger.logInfo("Remove auto-login: The user '" + launchData.getUsername() + "' has no longer the automatic login privilege on server '" + launchData.getServer() + "'.");
            AutoLoginSettings.removeAutoLogin(session.getBaseUrl());
            SessionManager.getInstance().closeSession(session);
            return true;
        }
        return false;
    }

    /**
     * Ends the application at once through the GUI exit handler.
     */
    @Override
    public void exit() {
        GUIExitHandler.exitNow();
    }

    /**
     * Publishes the failed status, resets the viewer services with a null argument, and only then
     * closes the session.
     */
    @Override
    public void onFailure() {
        SessionManager.getInstance().getEventBus().publish(IVInitializationStatusEvent.failed());
        DebugUtilities.printTrace("ApplicationStartupInitialisationPerformer: Handling failure and closing session.");
        ViewerServices.getInstance().reset(null);
        SessionManager.getInstance().closeSession(session);
    }

    /**
     * Each optional feature's preferences are initialized only when its API reports available, so
     * an absent one is skipped without error.
     */
    private static void releaseOptionalLibraries() {
        if (WorklistFeature.isApiAvailable()) {
            WorklistFeature.initializePreferences();
        }
        if (ExternalApplicationFeature.isApiAvailable()) {
            ExternalApplicationFeature.initializePreferences();
        }
    }

    /**
     * A site license is requested only while the DICOM license is not already enabled. Any
     * throwable from the request is logged and treated as no license, and on success the local
     * data source is registered. The deferred task is scheduled in every case.
     */
    private void checkForSiteLicense() {
        boolean success = false;
        if (!ViewerServices.getInstance().isDicomLicenseEnabled()) {
            try {
                success = requestDicomSiteLicense(session);
            } catch (Throwable throwable) {
                ViewerLogger.logException("Unexpected error. Unable to obtain a DICOM site license", throwable);
            }
            if (success) {
                ViewerLogger.logInfo("Received DICOM site license, enabling DICOM feature...");
                CViewer.registerLocalDataSource();
            }
        }
        scheduleDeferredTask();
    }

    /**
     * Loads external libraries (i.e. Kakadu)
     */
    final void loadExternalLibraries() {
        // Runs on a pool thread through loadExternalLibrariesAsync. JNI libraries load first, then
        // PixelArray, then the decoder error handling. Each success is logged in turn, so the log
        // shows how far loading got.
        try {
            ViewerLogger.logInfo("Loading external libraries:");
            SystemUtilities.initializeJniLibs();
            ViewerLogger.logInfo("    Loaded " + SystemUtilities.class.getName());
            PixelArray.initialize();
            ViewerLogger.logInfo("    Loaded " + PixelArray.class.getName());
            KduDebugMessage.initializeErrorHandling(ViewerLogger.getLogger());
            ViewerLogger.logInfo("    Loaded Kdu");
            ViewerLogger.logInfo("    Loaded JDT version " + Jdt.getVersion());
            Jdt.setDSAsString(false);
        } catch (Throwable throwable) {
            // A failure is logged, reported as a critical client configuration notification and
            // shown in a modal error dialog, and then the JVM exits with status 1.
            ViewerLogger.logException(MessageFormat.format("Cannot initialise library: {0}", throwable), throwable);
            session.getNotifier().notifyCritical(MessageFormat.format("Cannot initialise library: {0}", throwable), NotificationType.CLIENT_CONFIGURATION, "IV_16");
            MultiMonitorOptionDialog.showMessageDialog(null, MessageBundle.getString("ApplicationStartupInitialisationPerformer.UnrecoverableError.Dialog.Message"),
                    MessageBundle.getString("ApplicationStartupInitialisationPerformer.InitalizationError.Dialog.Title"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            throw new RuntimeException("Could not load an external library", throwable);
        }
    }

    /**
     * Split monitor indices are set before the monitor count. Then the screen size, the preference
     * and device monitor counts, the count in use and the bounds of each screen are logged.
     */
    private void configureMultiMonitor() {
        UserPreferences userPrefs = session.getUserPreferences();
        GuiUtilities.setSplitMonitorIndices(config.getSplitMonitorIndices());
        GuiUtilities.setNumberOfMonitors(userPrefs.getMonitorCount());
        Dimension screenSize = GuiUtilities.getScreenSize();
        ViewerLogger.logInfo("Configuring for Multi-Monitor:");
        ViewerLogger.logInfo(MessageFormat.format("    Screen size: {0}", screenSize));
        ViewerLogger.logInfo(MessageFormat.format("    {0} monitor settings in userPref", userPrefs.getMonitorCount()));
        ViewerLogger.logInfo(MessageFormat.format("    {0} monitor devices reported by JVM", GuiUtilities.getNumberOfDevices()));
        ViewerLogger.logInfo(MessageFormat.format("    Viewer will use {0} as the number of monitors", GuiUtilities.getNumberOfMonitors()));
        final List monitorLayout = GuiUtilities.getMonitorLayout();
        for (int i = 0; i < monitorLayout.size(); i++) {
            ViewerLogger.logInfo(MessageFormat.format("    Bounds of screen {0}: {1}", i, monitorLayout.get(i).toString()));
        }

        final Dimension maxSize = GuiUtilities.getMaximumDimensionAcrossScreens();
        ViewerLogger.logInfo(MessageFormat.format("    Setting the double buffer maximum size to the size of the largest screen found: {0}", maxSize));
        // The double buffer cap is raised to the largest screen found; the new JPanel only serves
        // as the argument for looking up the current RepaintManager.
        RepaintManager.currentManager(new JPanel()).setDoubleBufferMaximumSize(maxSize);
    }

    /**
     * Any throwable is logged with its message and swallowed, so a wavelet proxy problem does not
     * stop startup.
     */
    private static void initWaveletProxyManager() {
        try {
            WaveletProxyManager.initialize();
        } catch (Throwable e) {
            ViewerLogger.logException("Error initializing the WaveletProxyManager: " + e, e);
        }
    }

    /**
     * Shows a two-option error dialog with the second option preselected. Only choice 1, the
     * second option, opens the exception's error URL in a browser, and a failed launch is only
     * logged. Any other result just returns.
     */
    private static void showLoginErrorDialog(Component parent, ConfigurationLoadException e) {
        String message = MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Message");
        String[] options = {
            MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option1"),
            MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option2")
        };
        int choice = MultiMonitorOptionDialog.showOptionDialog(parent, message, MessageBundle.getString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Title"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
        if (choice == 1) {
            try {
                new UrlLauncher(e.getErrorUrl(), "iv-content-error", true).launch();
            } catch (IOException ex) {
                ViewerLogger.logException("Error launching web browser on " + e.getErrorUrl(), ex);
            }
        }
    }

    /**
     * Parses the JVM's sun.arch.data.model property. If it is absent or not a number, for example
     * null or "unknown", the parse throws and 32 is returned after logging.
     */
    private static int getJavaDataModelBits() {
        String arch = System.getProperty("sun.arch.data.model");
        try {
            return Integer.parseInt(arch);
        } catch (Exception e) {
            ViewerLogger.logException(MessageFormat.format("Failed to determine Java architecture[{0}], default to 32", arch), e);
            return 32;
        }
    }

    /**
     * Sizes the JAI memory budget as half the maximum heap, capped at 384 MB on 64-bit or 128 MB
     * otherwise and never below 64 MB; a 64 MB or 32 MB cache share comes out of it. For example,
     * a 64-bit JVM with a 2 GB heap gets min(1024, 384) = 384 MB and passes 320 MB and 64 MB. A
     * 32-bit JVM with a 100 MB heap gets max(50, 64) = 64 MB and passes 32 MB and 32 MB.
     */
    static void configureJai() {
        // Set memory allocation for JAI
        int javaDataModBits = getJavaDataModelBits();
        ViewerLogger.logInfo(MessageFormat.format("Java architecture[{0}]", javaDataModBits));

        int largestMemAllocation = (javaDataModBits >= 64) ? 384 : 128;
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The int products stay in range, since 384 MB is 402,653,184 bytes, before they widen to
        // long in Math.min.
        long maximumMemoryUsageInBytes = Math.max(Math.min(maxMemory / 2, largestMemAllocation * 1024 * 1024), 64 * 1024 * 1024);
        int caffeineCacheCapacityMb = javaDataModBits >= 64 ? 64 : 32;

        JaiImageRenderingPipeline.setupJai(maximumMemoryUsageInBytes - (caffeineCacheCapacityMb * 1024 * 1024), caffeineCacheCapacityMb * 1024 * 1024);

        // Only 64-bit Windows sets this property; other platforms leave it untouched.
        if (PlatformUtilities.isWindows64()) {
            System.setProperty("com.sun.media.jai.disableMediaLib", "true");
        }
    }

    /*
     * Initialize any tasks that are scheduled to run at a later date (ie. registry check)
     */
    private static void scheduleDeferredTask() {
        // Each call schedules one more check, and nothing here cancels or merges an earlier one.
        Runnable deferredTask = new Runnable() {
            @Override
            public void run() {
                IeRegistryValidator ieRegistryVeriyier = new IeRegistryValidator();
                ieRegistryVeriyier.runCheck();
            }
        };
        // The check runs once on the background scheduler, off the startup path.
        CViewer.getBackgroundTaskScheduler().schedule(deferredTask, 30000L);  // Wait 30 seconds
    }

    /**
     * Requests a DICOM site license from the server
     *
     * @param session
     * @return true if a site license was received
     */
    static boolean requestDicomSiteLicense(ViewerSession session) {

        // Stays false unless every gate passes: a non-null, interactive session with a session id,
        // the DICOM_SITE_LICENSE privilege and an available DICOM SCP. Only then does FeatureFlags
        // make the request, and its result is returned. A null session returns false without
        // logging.
        boolean dicomLicenseReceived = false;

        if (session != null && session.isInteractive() && session.getSessionId() != null) {
            if (!session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.DICOM_SITE_LICENSE)) {
                ViewerLogger.logWarning(MessageFormat.format("Unable to obtain a DICOM site license because user {0} does not have dicom_site_license privilege",
                        session.getXmlUser().getUsername()));
            } else {
                if (!DicomScpStatus.isAvailable()) {
                    ViewerLogger.logWarning("Unable to obtain a DICOM site license because DicomScp is not installed or datadir.config is missing");
                } else {
                    dicomLicenseReceived = FeatureFlags.requestDicomSiteLicense(session.getBaseUrl(), session.getUsername(), session.getSessionId());
                }
            }
        }

        return dicomLicenseReceived;
    }

    /**
     * Initialize the viewer's version number and check for upgraded versions
     *
     * @param silentCheck
     * @param parentFrame
     */
    private void checkForUpgrade(final boolean silentCheck, final Frame parentFrame) {
        // A null session skips both the version setup and the upgrade check.
        if (session == null) {
            return;
        }

        // Version info is initialized from config before the check runs.
        DataDirConfig.getInstance().getVersionInfo().initialize(config);
        // The latch lets this thread wait for the check queued on the event dispatch thread. This
        // method must not run on that thread, because the queued task could never run while await
        // blocks.
        final CountDownLatch latch = new CountDownLatch(1);
        final URL remoteUrl = session.getRemoteUrl();

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                UpgradeChecker.checkForUpgrade(remoteUrl, silentCheck, parentFrame);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException interruptedException) {
            // An interrupt ends the wait early: a warning is logged, the interrupt flag is
            // restored and startup continues without waiting for the check.
            ViewerLogger.logWarning("Wait for upgrade check to complete was interrupted, continuing with session initialization.");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Installs an interceptor whose callback logs each profiling report as a warning, and returns
     * it so the caller can later start the freeze watchdog on it.
     */
    private static ProfilingEventQueueInterceptor installProfilingEventQueue() {

        Function<String, Void> profilingCallback = new Function<String, Void>() {

            @Override
            public Void apply(String profilingData) {
                ViewerLogger.logWarning(profilingData);
                return null;
            }
        };

        // With these two thresholds, a slow non-repaint event is reported past 100 ms, but a slow
        // repaint only past 500 ms.
        List<ProfilingKey> profilingKeys = ImmutableList.of(
                // Events taking longer than 100 ms, repaints excluded
                new ProfilingKey(100L, "WARNING", RepaintProfiling.createExcludeRepaintPredicate()),
                // Any event taking longer than 500 ms
                new ProfilingKey(500L, "WARNING")
        );

        ProfilingEventQueueInterceptor interceptor = new ProfilingEventQueueInterceptor(profilingCallback, profilingKeys);
        InterceptableEventQueue.install(interceptor);
        return interceptor;
    }
}
