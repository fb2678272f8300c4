/*
 * Startup entry point for the viewer application. main prepares the thread pool, utilities, JVM
 * system properties, TLS defaults, the JDT DICOM library and local storage, then parses the
 * command line and applies display, preference and language settings. It then hands the parsed
 * parameters to a new instance's initialize. initialize claims the single running-instance slot,
 * installs the theme and runs startApplication, which starts the actors, may register the local
 * data source and executes the StartupTask. Any failure during setup goes to
 * reportUnrecoverableError, which notifies the first session and queues a dialog that ends the
 * process with status 1.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.ApplicationController;
import MelvaVo.ProductInfo;
import MelvaVo.MessageBundle;
import MelvaVo.SearchSettings;
import MelvaVo.FeatureFlags;

import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Preferences.LanguageType;
import Viewer.Preferences.DataDirConfig;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Imaging.Dataset.DatasetManager;
import Viewer.Event.InitializationCompleteEvent;
import Viewer.Util.DataDirectorySettings;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;
import Viewer.Util.OptionsManager;
import Viewer.Util.SystemInitializer;
import Viewer.Util.ResourceInitializer;
import Viewer.Util.GlobalEventBus;

import com.archimed.dicom.Jdt;
import com.syrobex.jxbrowser.JxBrowser;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.SecurityPropertyUtils;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.ThreadFactories;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomsearch.SeriesResult;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StorageConfiguration;
import com.syrobex.viewer.dicomstorage.StorageInitializer;
import com.syrobex.viewer.dicomstorage.StoredSeries;
import com.teamdev.jxbrowser.VersionInfo;

import java.awt.EventQueue;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JOptionPane;

/**
 * This is the main Melvavo class which gets called to start MelvaVo. It initializes logging, security settings and libraries,
 * parses the command line and hands startup over to the StartupTask class. This class also installs a socket-based server thread, so that
 * when Melvavo is launched while another Melvavo is already running, the new instance connects to the old one.
 */
public class CViewer {

    static {
        // Runs when the class is initialized, so storage is already enabled by the time main calls
        // StorageInitializer.initialize.
        StorageConfiguration.getInstance().setEnabled(true);
    }


    /**
     * This method is used to implement metal platform L&F
     */
    public static void applyDarkTheme() {
        // The theme is installed unconditionally; initialize calls this only after the instance
        // claim succeeds, so a launch that hands off to a running instance never installs it.
        DebugManager.getDefault().printTrace("Initializing user preferences:");
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        
    }

    /**
     * Single shared settings object created at class load and exposed through the static getter;
     * callers all see the same instance.
     */
    private static final DataDirectorySettings dataDirectorySettings = new DataDirectorySettings();

    public static DataDirectorySettings getDataDirectorySettings() {
        return dataDirectorySettings;
    }

    /**
     * This method handles the creation of a single instance of server socket connection to determine multiple invocation.
     */
    private void initialize(ApplicationRequestData requestData) {
        
        try {
            // The begin/end pair is balanced by the finally block, so end also runs on the early
            // return and when any step throws.
            StartupGuard.getInstance().begin();
            // If there already exists a running instance of Melvavo, just return (ending the JavaFX thread, which would keep this start alive).
            if (!claimSingleInstance(requestData)) {
                // Ends the JavaFX runtime that main started, which would otherwise keep this
                // process alive since implicit exit is turned off.
                Platform.exit();
                return;
            }

            applyDarkTheme();
            
            DatasetManager.getInstance().addListener(new DatasetListener());
            startApplication(requestData);
        } finally {
            StartupGuard.getInstance().end();
        }

        // Reached whenever the instance claim succeeds, because startApplication reports its own
        // failures instead of throwing them to this method.
        ViewerLog.getLogger().printTrace("====[ Melvavo Initialization Complete ]====");
        GlobalEventBus.getInstance().fireEvent(new InitializationCompleteEvent(this));
    }

    private boolean claimSingleInstance(ApplicationRequestData requestData) {
        // Chooses between two mechanisms: the guard's own claim, or the socket server bound to
        // port 5030.
        if (SingleInstanceGuard.isEnabled()) {
            return SingleInstanceGuard.claim(requestData);
        } else {
            return startInvocationServer(requestData);
        }
    }

    /**
     * Just for multiple invocation. Returns false if an already running instance was reached.
     */
    private boolean startInvocationServer(ApplicationRequestData requestData) {
        try {
            // A successful listen means this process owns the port and becomes the instance that
            // later launches connect to.
            InvocationServer invocationServer = new InvocationServer();
            invocationServer.listen(false);
            ViewerLog.info("Starting multiple invocation server thread");
            invocationServer.start();
        } catch (IOException ioe) {
            ViewerLog.warn(MessageFormat.format("Unable to create socket on port {0}", Integer.valueOf(5030)));
            // The port is taken, so this asks whether a running instance for the same user answers
            // on it, passing the new launch's arguments along; a yes returns false and this launch
            // exits.
            if (InstanceChecker.isRunning(requestData.getUser(), 5030, requestData.getArguments())) {
                return false;
            } else {
                ViewerLog.debug("Can't connect to currently running Melvavo! Starting up new client anyway.. "
                        + "(This can cause unusual problems!)");
            }
        }
        // True both when the server started and when the port was busy but no running instance
        // answered.
        return true;
    }

    /**
     * This method will return the application name.
     * 
     * @return String of the application name
     */
    public static String getProductName() {
        return ViewerContext.getInstance().getSettings().getName();
    }

    /**
     * Returns the application name along with the version.
     * 
     * @return Application name along with the version.
     */
    public static String getApplicationTitle() {
        // The bundle pattern receives the product name as argument 0 and the version as argument
        // 1.
        return MessageFormat.format(MessageBundle.getString("CViewer.ApplicationNameAndVersion.Message"), getProductName(),
                ProductInfo.getVersion());
    }


    /**
     * Created once at class load with a named scheduler and a SchedulerListener, and shared
     * through getBackgroundTaskScheduler.
     */
    private static final BackgroundTaskScheduler backgroundTaskScheduler = new BackgroundTaskScheduler("MelvaVoBackgroundTaskScheduler",
            new SchedulerListener());

    /**
     * This is the main entry point of the Melvavo application. It sets up logging, security and libraries, parses the command line
     * and then starts the application.
     * 
     * @param args
     *            array of command line arguments
     */
    public static void main(String[] args) {
        if (!PlatformUtilities.isMacOSX()) {
            // Constructing a JFXPanel starts the JavaFX runtime as a side effect; the panel itself
            // is never used, and on macOS this step is skipped.
            JFXPanel jfxPanel = new JFXPanel();
        }

        // Installed before any other setup so later code that uses ThreadCache finds the pool
        // ready.
        ThreadCache.initializeThreadPool(ThreadCache
                .createDefaultConfigurationThreadCache(ThreadFactories.createThreadFactoryClassLoaderCompliant()));

        // Runs before the first log line below, which depends on the utilities being set up.
        initUtilities();
        
        ViewerLog.getLogger().printTrace("====[ Starting " + ProductInfo.getAppName() + " ]====");
        
        // By changing this setting, the IPv6 address will not be generated by
        // the InetAddress.getByName method
        System.setProperty("java.net.preferIPv4Stack", "true");
        
        // overide default library
        System.setProperty("syrobex.jni.libname", "MelvaVoJNI");

        // Makes Arrays.sort on object arrays use the legacy merge sort instead of TimSort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");

        // Done before any HTTPS traffic so later connections pick up the new default SSL context
        // and protocols.
        configureSecurity();
        
        disableHttpKeepAlive();
        
        ViewerLog.info("System Information: ");
        ViewerLog.info("    " + ProductInfo.getAppName() + " Version " + ProductInfo.getFullVersionWithPlatform() + " (PACS-5-4-1-P352)");
        SystemUtilities.logSystemInformation(ViewerLog.getLogger());
        
        ViewerLog.info("Using JxBrowser version: " + VersionInfo.version());
        
        // Failures inside initJdt are only logged, so startup continues without the custom
        // dictionary entries.
        initJdt();

        StorageInitializer.initialize();

        if (!PlatformUtilities.isMacOSX()) {
        	// Keeps the JavaFX runtime running after its last window closes; only Platform.exit in
        	// initialize then ends it.
        	Platform.setImplicitExit(false);
        }

        // parse command line

        try {
            // A parse error throws CommandLineException, handled below by printing usage and
            // exiting with status 1.
            final DefaultInitialisationParameters parameters = new CommandLineParser().parse(args);

            // if we need to display usage or version, do it then exit
            if (parameters.isPrintVersion()) {
                CommandLineParser.printVersion();
                System.exit(0);
            } else if (parameters.isPrintHelp()) {
                CommandLineParser.printUsage();
                System.exit(0);
            }

            // An enabled OptionsManager forces developer mode on regardless of the command line.
            if (OptionsManager.getInstance().isEnabled()) {
                parameters.setDeveloperMode(true);
            }

            if (parameters.isDebugMode()) {
                ViewerLog.setDebugEnabled(true);
                parameters.configureLogging(ViewerLog.getLogger(), "DEBUG");
            }

            configureDisplay(parameters);

            // The theme editor is available only when debug mode was requested.
            MetalThemeEditor.getInstance().setEnabled(parameters.isDebugMode());

            DataDirConfig.getInstance().getPreferences().addListener(new PreferenceChangeLogger());

            storeInstallDirectory();

            ApplicationController.getEngine().start();

            // Applies the stored language first; the command-line override below is set afterwards
            // and therefore wins.
            applyDisplayLanguage();

            Optional<String> languageOverride = parameters.getLanguageOverride();

            if (languageOverride.isPresent()) {
                ViewerContext.getInstance().setLanguage(languageOverride.get());
            }
            
            JxBrowser.initEnginesAsync();

            // The parsed parameters are passed on as the ApplicationRequestData for the
            // single-instance check and startup.
            new CViewer().initialize(parameters);
        } catch (CommandLineException e) {
            ViewerLog.debug("Commandline argument error: " + e.getMessage());
            CommandLineParser.printUsage();
            System.exit(1);
        } catch (final Throwable t) {
            // setup failed, report it and notify admins
            reportUnrecoverableError(t);
        }
    }

    private static void initUtilities() {
        SystemInitializer.initialize();
        ResourceInitializer.init();
    }

    private static void applyDisplayLanguage() {
        String displayLanguage = DataDirConfig.getInstance().getPreferences().getLastLanguage();

        String message = "";

        // On first run no language is stored, so one is derived from the JVM locale and saved for
        // later runs; this branch returns without changing the locale or logging.
        if (StringCheck.isStringBlank(displayLanguage)) {
            // getDisplayLanguage returns the language name in the default locale, e.g. an English
            // default gives "English", which is then matched against the LanguageType labels.
            String currentLocaleDescription = Locale.getDefault().getDisplayLanguage();

            displayLanguage = LanguageType.lookupWithLabel(currentLocaleDescription).name();

            DataDirConfig.getInstance().getPreferences().setLastLanguage(displayLanguage);

            return;
        } else {
            LanguageType languageType = LanguageType.lookup(displayLanguage);

            // Only a previously stored language changes the runtime display locale.
            RuntimeUtilities.setDisplayLanguageLocale(languageType.getLocale());

            message = "Set display language locale to " + displayLanguage + " per launcher preference. " + RuntimeUtilities.getCurrentLocaleInfo();
        }

        ViewerLog.info(message);
    }

    private static void storeInstallDirectory() {
        // The installation directory is recorded only on macOS, and only when the launcher set a
        // non-blank property.
        if (!PlatformUtilities.isMacOSX()) {
            return;
        }

        String path = System.getProperty("melvavo.installation.directory");

        if (StringCheck.isStringBlank(path)) {
            return;
        }

        DataDirConfig.getInstance().setInstallDirectory(path);
    }
    
    
    private static void configureSecurity() {
    	try {
    		
    	    // Both steps run before the SSL context is created so they apply to the connections
    	    // made with it.
    	    SecurityPropertyUtils.setSecurityProtocols();
    	    
    	    System.setProperty("jsse.enableSNIExtension", "false");
    	    
    		ViewerLog.info("Setting https trust");
    		
    		long startTime = System.currentTimeMillis();

    		SSLContext sslContext = SSLContext.getInstance("TLS");
    		// Null arguments make the context use the default key managers, the default trust
    		// managers and the default random source.
    		sslContext.init(null, null, null);
    		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            
    		ViewerLog.info("Setting SSL trust");

            // Installed both as the HttpsURLConnection factory and as the JVM-wide default, so
            // code that uses either route gets this context.
            SSLContext.setDefault(sslContext);
            
            DebugManager.getDefault().printTrace(">> SSL enabled in " + (System.currentTimeMillis() - startTime) + " milliseconds");

    	} catch (final KeyManagementException kme) {
    		// Either failure is only logged; startup continues with the JVM's prior SSL defaults.
    		ViewerLog.error("Unable to set the SSL trust", kme);
    	} catch (final NoSuchAlgorithmException nae) {
    		ViewerLog.error("Unable to set the SSL trust", nae);
    	}
    }
    
    private static void initJdt() {
        try {
            ViewerLog.info(Jdt.getAboutInfo());
            
            ViewerLog.info("    JDT version: " + Jdt.getVersion());
            
            ViewerLog.info("    JDT build: " + Jdt.getBuild());
            
            // The build time is epoch milliseconds, printed in local time with the zone offset,
            // e.g. 2000-01-01 12:00:00.000 +0100.
            ViewerLog.info("    JDT build time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(new Date(Jdt.getBuildTime())));

            Jdt.setLookupDDict(true);
            
            ViewerLog.info("    JDT LookupDDict: " + Jdt.isLookupDDict());

            Jdt.setReadFileMetaImplicit(true);
            
            ViewerLog.info("    JDT ReadFileMetaImplicit: " + Jdt.isReadFileMetaImplicit());
            
            DebugManager.getDefault().printTrace("Adding custom JDT DICOM attributes:");

            // Runs after dictionary lookup is enabled, extending the DICOM dictionary with the
            // library's custom attributes.
            CustomDDictEntries.addMissingDicomDictionaryEntries();
        } catch (final Throwable t) {
            ViewerLog.error("Cannot initialize jdt library: " + t, t);
        }
    }
    
    private static void disableHttpKeepAlive() {
        // With keep-alive off, each HttpURLConnection request uses a new connection instead of a
        // pooled one.
        System.setProperty("http.keepAlive", "false");
    }

    private static void configureDisplay(ApplicationRequestData parameters) {
        ViewerLog.info("Display Device Name List: ");

        // An empty list is logged as a possible OS limitation and is not treated as an error.
        if (SystemUtilities.getDisplayDeviceList().isEmpty()) {
            ViewerLog.info("    List is empty (the native call might not be supported by the OS)");
        } else {
            for (Object monitor : SystemUtilities.getDisplayDeviceList()) {
                ViewerLog.info("    " + monitor.toString());
            }
        }

        if (parameters.isDirectDrawEnabled()) {
            ViewerLog.info("DirectDraw Enabled");
            SystemUtilities.enableDirectDraw();
        } else {
            ViewerLog.info("DirectDraw Disabled");
            SystemUtilities.disableDirectDraw();
        }

        // Runs whatever the DirectDraw choice was.
        SystemUtilities.disableGraphicsDevicePixelFormatCheck();
    }

    private static void reportUnrecoverableError(final Throwable ex) {
        final String message = "Unrecoverable error initializing MelvaVo: ";

        // Written to stderr first, so the error is recorded even if the session notification below
        // fails.
        System.err.println(message);
        ex.printStackTrace(System.err);

        // notify through the first session, if one exists

        try {
            final List<ViewerSession> sessions = SessionManager.getInstance().getSessions();

            // Only the first session is notified; with no sessions this step is skipped and the
            // dialog still follows.
            if (!sessions.isEmpty()) {
                final ViewerSession session = sessions.get(0);
                session.getNotifier().notifyCritical(MessageFormat.format("{0}(user: {1}) {2}", message, session.getUsername(), Debug.getStackTrace(ex)),
                        NotificationType.INTERNAL, "IV_4");
            }
        } catch (final Throwable t) {
        	// Failures while notifying are swallowed here so the error dialog is still queued.
        	System.err.println("Exception while trying to notify about uncaught exception!");
            t.printStackTrace(System.err);
        }
        
        // Queued on the AWT event thread because the dialog is Swing UI and this method may be
        // called from another thread.
        EventQueue.invokeLater(new ErrorDialogRunnable());
    }

    static void showUnrecoverableErrorDialog() {
        try {

            MultiMonitorOptionDialog.showMessageDialog(null, MessageBundle.getString("CViewer.UnrecoverableError.Dialog.Message")
                    + MessageBundle.getString("CViewer.ContactPacsAdmin.Message"), MessageBundle.getString("CViewer.UnrecoverableError.Dialog.Title"),
                    JOptionPane.ERROR_MESSAGE);
        } catch (final Throwable t) {
            System.err.println("Exception while trying to show the error message: " + t);
        } finally {
            // The process exits with status 1 whether or not the dialog could be shown.
            System.exit(1);
        }
    }

    static void registerLocalDataSource() {
        final ViewerContext viewerContext = ViewerContext.getInstance();
        // Sets the local-search flag before the source is built and registered.
        viewerContext.setLocalSearch(true);

        final GenericSeriesSearcher searcher = new GenericSeriesSearcher(SearchSettings.getFieldSet(), SearchSettings.getSortOrder(),
                SearchSettings.getMaxResults());

        // Create the source.
        final LocalDataSource localSource = new LocalDataSource(DataSourceManager.LOCAL_SOURCE_TYPE, "Local Data Source", "", searcher);

        DataSourceManager dataSources = viewerContext.getDataSources();
        // Searcher and source reference each other: the searcher is built first, the source wraps
        // it, then the searcher is pointed back at the source.
        searcher.setDataSource(localSource);
        dataSources.registerSource(localSource);

        // Add the valid locally stored series to the data source.
        List series = new ArrayList<>();

        SeriesRepository repository = SeriesRepository.getInstance();

        List<StoredSeries> allSeries = repository.getAllSeries();

        for (final StoredSeries seriesRecord : allSeries) {
            // Invalid stored series are skipped, so only valid records reach the data source; an
            // empty repository adds an empty list.
            if (!seriesRecord.isValid()) {
                continue;
            }

            series.add(SeriesResult.from(seriesRecord));
        }

        // All converted series are added at once under the local source key.
        dataSources.addSeries(SeriesResult.LOCAL_SOURCE_KEY, series);
    }

    private static void startApplication(ApplicationRequestData requestData) {
        try {
            // Actors are started before the local source and preference logger are set up and
            // before the StartupTask runs.
            MainActors.start("IV");

	        FeatureFlags flags = new FeatureFlags();

	        // The local data source is registered only when the feature flags are enabled.
	        if (flags.isEnabled()) {
                registerLocalDataSource();
	        }

            PreferenceChangeLogger.register();

            new StartupTask(new ApplicationStartupInitialisationPerformer(requestData)).execute();
        } catch (final Throwable t) {
            // Failures here are reported and lead to the exit dialog instead of propagating to
            // initialize.
            reportUnrecoverableError(t);
        }
    }
    
    /**
     * Returns the single scheduler created at class load, so all callers share one scheduler.
     */
    public static BackgroundTaskScheduler getBackgroundTaskScheduler() {
        return backgroundTaskScheduler;
    }

}
