package Viewer.Session;

import Auditing.RemoteAuditSender;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Event.RebroadcastDispatcher;
import GuiUtilities.Util.GuiUtilities;

import HttpUtilities.UriBuilder;

import MelvaVo.SessionLockingManager;
import MelvaVo.SessionLockHandler;
import MelvaVo.DefaultLockingManager;
import MelvaVo.LockingManager;
import MelvaVo.UrlQueue;
import MelvaVo.UserPreferencesDialog;
import MelvaVo.UserPreferencesController;
import MelvaVo.WindowBroker;
import MelvaVo.ProductInfo;
import MelvaVo.XmlUserDefaults;
import MelvaVo.DataStore;
import MelvaVo.ShortcutKeyCollector;
import MelvaVo.MessageBundle;
import MelvaVo.GlobalActions;
import MelvaVo.TemplateManagementDialog;
import MelvaVo.ProfileManagementDialog;
import MelvaVo.SearchPagingController;
import MelvaVo.JwtProvider;
import MelvaVo.UserAwareSearchSession;
import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.Retriever;
import MelvaVo.SearchSession;
import MelvaVo.SessionMessageLog;
import MelvaVo.ErrorMessagesDialog;
import MelvaVo.ViewerAnalytics;
import MelvaVo.RetrievalErrorListener;
import MelvaVo.GrowableSeriesPolicy;

import Notification.Notifier;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import UserXml.XmlUser;

import Viewer.Event.MainframeReopenedEvent;
import Viewer.Event.SessionClosingEvent;
import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureInitializationException;
import Viewer.Feature.FeatureManager;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.MainframeListener;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.MainframeMessages;
import Viewer.Gui.Mainframe.MainframeRegistry;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.MeasurementTools.MeasurementDefaults;
import Viewer.Imaging.MeasurementTools.MeasurementOverlaySettings;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.KeyImage.KeyImageSource;
import Viewer.Layout.SessionLayout;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.ProxySettingsResolver;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.DataDirConfig;
import Viewer.Preferences.GlobalTemplateProvider;
import Viewer.Preferences.GroupTemplateProvider;
import Viewer.Preferences.MeasurementPreferences;
import Viewer.Preferences.PreferenceSchema;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Preferences.SharedTemplateKeys;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutInstaller;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.StudyInfoRegistry;
import Viewer.StudyInfo.StudyInfoWatcher;
import Viewer.Util.GlobalEventBus;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoGeneralSiteDefaultConverter;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoLayoutSiteDefaultConverter;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.PacsConfiguration.BrandingType;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflict;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.guiutilities.analytics.Analytics;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomsearch.StudySearchFilters;
import com.syrobex.viewer.dicomstorage.DiskCacheSettings;
import com.syrobex.viewer.intelepacs.PacsDataSources;
import com.syrobex.viewer.launcher.LauncherEntry;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.plugins.PluginDataRepository;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;
import com.syrobex.worklist.integration.DefaultImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.DefaultImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;

import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.prefs.BackingStoreException;

public class ViewerSession {
	/**
	 * Sent as clientId in report viewer queries and server session requests; it carries the full
	 * product version.
	 */
	public final static String clientId = "MelvaVo_" + ProductInfo.getFullVersion();
	public static final String applicationName = "Melvavo";

	/** Key in control file [CLINICAL_VIEWER_SITE_PREFERENCES] section for wavelet server port.*/
	public static final String WAVELET_SERVER_PORT_KEY = "WAVELET_SERVER_PORT";

	/** Key in control file [CLINICAL_VIEWER_SITE_PREFERENCES] section for wavelet server's SSL port.*/
	public static final String WAVELET_SERVER_SSL_PORT_KEY = "WAVELET_SERVER_SSL_PORT";

	/** Key in control file [CLINICAL_VIEWER_SITE_PREFERENCES] section for organizationCode.*/
	public static final String ORGANIZATION_CODE_KEY = "ORGANIZATION_CODE";

	/** Key in control file [CLINICAL_VIEWER_SITE_PREFERENCES] section for site info as displayed on the login panel. */
	public static final String SITE_INFO_KEY = "SITE_INFO";

	/** Control file section for the Clinical Viewer. */
	public static final String CLINICAL_VIEWER_SITE_PREFERENCES_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";

	/** Control file section for the preferences related to 3rd party software. */
	public static final String THIRD_PARTY_SECTION = "InteleViewer3rdParty";

	/** Option in control file section 'MelvaVo' for wavelet server port. 
	 * If this option is not specified in the control file then
	 * {@link ViewerSession#WAVELET_SERVER_PORT_KEY} will be checked.*/
	public static final String WAVELET_SERVER_PORT_OPTION = "waveletServerPort";

	/** Option in control file section 'MelvaVo' for wavelet server's SSL port.
	 * If this option is not specified in the control file then
	 * {@link ViewerSession#WAVELET_SERVER_SSL_PORT_KEY} will be checked.*/
	public static final String WAVELET_SERVER_SSL_PORT_OPTION = "waveletServerSslPort";

	/** Option in control file section 'MelvaVo' for organizationCode.
	 * If this option is not specified in the control file then
	 * {@link ViewerSession#ORGANIZATION_CODE_KEY} will be checked.*/
	public static final String ORGANIZATION_CODE_OPTION = "organizationCode";

	/** Option in control file section 'MelvaVo' for the pacs identifier. 
	 * If this option is not specified in the control file then the same key in
	 * {@link ViewerSession#CLINICAL_VIEWER_SITE_PREFERENCES_SECTION} will be checked.*/
	public static final String PACS_IDENTIFIER_OPTION = "pacsIdentifier";

	/** Option in control file section 'MelvaVo' for site info as displayed on the login panel.
	 * If this option is not specified in the control file then
	 * {@link ViewerSession#SITE_INFO_KEY} will be checked.*/
	public static final String SITE_INFO_OPTION = "siteInfo";

	/** The option to load the XmlUser. */
	public static final String LOAD_USER_ENABLED_OPTION = "Load_User_Enabled";

	/** The option to register with the remote worklist service. */
	public static final String WORKLIST_SERVICE_AVAILABLE_OPTION = "worklistServiceAvailable";

	/** The option to check for transcriptionist worklist service. */
	public static final String TRANSCRIPTIONIST_WORKLIST_SERVICE_AVAILABLE_OPTION = "transcriptionistWorklistServiceAvailable";

	/** Option in the control file to enable automatic look up of the volume rendering server. */
	public static final String VOLUME_RENDERING_SERVICE_LOOKUP_OPTION = "volumeRenderingServiceLookup";

	public static final String ENABLE_REMOTE_VOLUME_RENDERING_OPTION = "enableRemoteVolumeRendering";

	private static final String USE_LEGACY_WORKFLOW_APPLICATION_OPTION = "useLegacyWorkflowApplication";

	/** Option that sets minimum number of CPUs necessary for 3d local volume rendering. */
	public static final String MINIMUM_CPUS_FOR_LOCAL_VOLUME_RENDERING_OPTION = "minimumCpusForLocalVolumeRendering";

	/** Option that sets minimum physical memory necessary for 3d local volume rendering. */
	public static final String MINIMUM_PHYSICAL_MEMORY_FOR_LOCAL_VOLUME_RENDERING_OPTION = 
			"minimumPhysicalMemoryForLocalVolumeRenderingInMB";

	/** Option that sets maximum volume size for 32-bit arch. for local volume rendering. */
	public static final String MAXIMUM_VOLUME_SIZE_FOR_LOCAL_VOLUME_RENDERING_OPTION = 
			"maximumVolumeSizeFor32bitForLocalVolumeRenderingInMB";

	/** The option to set support for growable series. */
	public static final String GROWABLE_SERIES_SUPPORTED_OPTION = "growableSeriesSupported";

	/** The option to set to the amout of time to wait before loading any growable series. */
	public static final String TIME_TO_WAIT_FOR_GROWABLE_SERIES_OPTION = "timeToWaitForGrowableSeriesInSeconds";

	/** The option is responsible for displaying apply for account link in the login panel. Default: true*/
	public static final String DISPLAY_APPLY_FOR_ACCOUNT_LINK_OPTION = "displayApplyForAccountLink";

	/** Pacs branding type. */
	public static final String BRANDING_TYPE_OPTION = "brandingType";

	/**
	 * The option is responsible for enabling candidate patient queries search.
	 * */
	public static final String ENABLE_CANDIDATE_PATIENT_QUERIES_OPTION = "enableCandidatePatientQueries";
	
	private static final String UI_FREEZE_THREAD_DUMP_DELAY_MS_OPTION = "uiFreezeThreadDumpDelayMs";
	private static final String UI_FREEZE_LOG_UPLOAD_DELAY_MS_OPTION = "uiFreezeLogUploadDelayMs";

	public static final String defaultServiceUrl = "https://203.0.113.10:24187";
	public static final String viewerSectionName = "MelvaVo";
	public static final String techNoteUrlsSectionName = "TechNoteUrls";

	private static final boolean LOCAL_DISK_CACHE_FLAG = false;

	private static final boolean DEBUG_DICOM_FLAG = false;

	private static final boolean DEBUG_MENU_FLAG = false;

	private static final boolean RCA_FLAG = false;

	private static final int MINIMUM_CPUS_DEFAULT = 4;
	private static final long MINIMUM_PHYSICAL_MEMORY_DEFAULT_MB = 2048; // 2 GB.
	private static final long MAXIMUM_VOLUME_SIZE_DEFAULT_MB = 250;

	private static final long TIME_TO_WAIT_DEFAULT_SECONDS = 10*60; // 10 min.

	/** When uiFreezeThreadDumpDelayMs is not defined in the control file, this value is used as the default. */
	private static final long UI_FREEZE_THREAD_DUMP_DEFAULT_MS = 3000;
	/** When uiFreezeLogUploadDelayMs is not defined in the control file, this value is used as the default. */
	private static final long UI_FREEZE_LOG_UPLOAD_DEFAULT_MS = 30000;
	
	/** Default url for ffmpeg codecs. */
	private static final String DEFAULT_FFMPEG_URL = "https://serviceportal.example/csm?id=kb_article&sys_id=bdc065621bd9441082ceda01ec4bcbcc";
	/** Key of the TechNote URL for ffmpeg related errors. */
	private static final String FFMPEG_URL_OPTION = "ffmpegUrl";

	private static final String FRAME_SKIPPING_ON_MOUSE_WHEEL_STACKING_OPTION = "enableFrameSkippingOnMouseWheelStacking";

	private static final String INCLUDE_ALL_RELEVANT_XRAY_PRIORS_OPTION = "includeAllRelevantXRayPriorsInMammoComparisonList";
	
	private static final String ALIASED_STUDY_GROUP_SUPPORT_OPTION = "aliasedStudyGroupSupportEnabled";
	
	/** Option in the control file that provides the list of site codes. */
	private static final String SITE_CODES_OPTION = "siteCodes";
	private static final String IMS_SUFFIX = ".ims";
	private static final String AUTOMATIC_PREFERENCES_FLUSHING_OPTION = "enableAutomaticPreferencesFlushing";

	public static final String USER_OBJECT_STORE_SERVICE_AVAILABLE_OPTION = "userObjectStoreServiceAvailable";

	/** Control file option: the site hides patient details from window titles. */
	private static final String ENHANCED_PRIVACY_OPTION = "enhancedPrivacyEnabled";

	private static final boolean PLATFORM_VERSION_FLAG = false;

	private final RebroadcastDispatcher rebroadcastDispatcher;
	private final EventBus eventBus = new EventBus();
	private Analytics analytics = Analytics.NULL_ANALYTICS;
	private String username;
	private String displayName = null;
	/**
	 * Starts as a default user so getters never see null before applyXmlUser.
	 */
	private XmlUser xmlUser = XmlUserDefaults.createDefaultUser();

	/**
	 * Null means the session was never fully initialized; blank ids are stored as null.
	 */
	private String sessionId = null;
	private String authToken;
	/**
	 * Null until loadUserPreferences runs; close and saveUserPreferences treat null as a failed
	 * load and skip saving.
	 */
	PreferencesRoot userPreferences;
	private Optional<JwtProvider> jwtProvider = Optional.empty();
	ControlFile controlFile;
	private ProxyConnectionParameters proxyConnectionParameters = new ProxyConnectionParameters();
	private final boolean serverSession;
	private boolean forceProxy = false;
	private URL baseUrl;
	private final SessionContext sessionContext;
	private final SessionLayout layout = new SessionLayout(this);
	private ServerSessionTerminator serverSessionTerminator = new DefaultServerSessionTerminator();
	private LockingManager lockingManager = new DefaultLockingManager();
	private ViewerSessionIdTracker sessionIdTracker = new DefaultSessionIdTracker();
	private URL remoteUrl;

	private FeatureManager featureGroup;

	private WindowBroker windowBroker;

	private boolean interactive = true;

	private boolean userActivityTracked = true;

	private final StudyInfoRegistry studyInfoRegistry;
	private final DatasetLoaderManager datasetLoaderManager;
	/**
	 * Filled only by registerFeature, called on the thread that collects the feature results.
	 */
	private Map<BaseFeature, FeatureSessionState> features = Maps.newHashMap();
	private SearchSession searchSession;
	private Retriever retriever;
	private SearchPagingController searchPagingController;
	private SearchFrame searchFrame;

	private final SessionWindows windows;

	private final MainframeRegistry mainframeModel = new MainframeRegistry(this);
	private final LinkSettings linkSettings = new LinkSettings(this);
	private final Set<KeyImageSource> keyImageSources = ConcurrentHashMap.newKeySet();

	private ErrorMessagesDialog errorDialog = null;
	private UserPreferencesDialog userPreferencesDialog;
	private ProfileManagementDialog settingsDialog;

	private String[] args;
	private final Notifier notifier;
	private RemoteAuditSender auditSender;
	private ExceptionHandler exceptionHandler = new SessionEventExceptionHandler(this);

	private StudyInfoWatcher studyInfoWatcher;
	private URL redirectUrl = null;
	/** Study list to be loaded in the new window.*/
	private List pendingList = Collections.EMPTY_LIST;
	private DataSource defaultDataSource;

	private final StudySearchFilters studySearchFilters = new StudySearchFilters();

	/**
	 * Reads the field at every call, so the provider stays current across session id changes.
	 */
	private final SessionIdProvider sessionIdProvider = () -> ViewerSession.this.getSessionId();
	private final DefaultRelevantPriorManagerProvider relevantPriorManagerProvider;
	private final DefaultImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider;

	/**
	 * -1 means the ports have not been read from the control file yet.
	 */
	private int waveletPort = -1;
	private int waveletSslPort = -1;

	private TemplateManagementDialog transferDialog;

	private boolean multiWindowMode;

	private boolean ivWorklistEnabled;

	private final ActionRegistry actionRegistry = new DefaultActionRegistry();

	/**
	 * Concurrent map because attributes may be read and written from threads other than the event
	 * thread.
	 */
	private final Map<Object, Object> attributes = new ConcurrentHashMap<>();

	private final DataStore dataStore;

	private final DeIdentificationManager deIdentificationManager = new DeIdentificationManagerImpl();

	Optional<PluginDataRepository> pluginDataRepository = Optional.empty();

	private boolean sortByRequestingProcedureIds = false;

	public ViewerSession(URL url, boolean serverSession) {
		// The notifier is built from url before the delegated constructor runs, so a null url
		// fails first; baseUrl is assigned only after that constructor returns.
		this(createNotifier(url), serverSession);
		baseUrl = url;
	}

	protected ViewerSession(Notifier notifier, boolean serverSession) {
		this.notifier = notifier;
		this.serverSession = serverSession;
		rebroadcastDispatcher = new RebroadcastDispatcher();
		// The exception handler is set before anything is registered on the dispatcher, and the
		// dispatcher exists before the exporter and the session context that are built from it.
		rebroadcastDispatcher.setExceptionHandler(exceptionHandler);

		windows = new SessionWindows(rebroadcastDispatcher);

		sessionContext = new SessionContext(this, windows);

		final FileDataSourceManager fileDataSourceManager;
		dataStore = FileDataSourceManager.createDataStore(this);
		fileDataSourceManager = new FileDataSourceManager(this, dataStore);

		datasetLoaderManager = new DatasetLoaderManager(this, fileDataSourceManager);
		// Every EventObject fired on this session is also forwarded to the GlobalEventBus; close
		// removes this listener so a closed session stops forwarding.
		rebroadcastDispatcher.addListener(EventObject.class, GlobalEventBus.getInstance());
		relevantPriorManagerProvider = new DefaultRelevantPriorManagerProvider();
		imageAvailabilityStatusManagerProvider = new DefaultImageAvailabilityStatusManagerProvider(() -> new DefaultImageAvailabilityStatusManager());

		studyInfoRegistry = new StudyInfoRegistry(fileDataSourceManager);
		GlobalActions.registerAll(getActionRegistry());
	}

	public SessionLayout getLayout() {
		return layout;
	}

	/**
	 * Global creation function for all view sessions.
	 */
	@Deprecated
	public static ViewerSession create(final Notifier notifier) {
		// Unlike the public constructor, this also registers the session with SessionManager.
		final ViewerSession session = new ViewerSession(notifier, false);
		SessionManager.getInstance().register(session);
		return session;
	}

	@Override
	public String toString() {
		return super.toString() + ": " + username + "@" + getHost();
	}

	public LockingManager getLockingManager() {
		return lockingManager;
	}

	public boolean isLocked() {
		return lockingManager.isLocked();
	}

	public SessionIdTracker getSessionIdTracker() {
		return sessionIdTracker;
	}

	void close() {
		// These two steps run before the event-thread check and outside the try block, so an
		// exception thrown here also skips every step below, including killServerSession.
		deIdentificationManager.destroy();
		eventBus.publish(new SessionClosingEvent(this));
		EventQueueUtilities.ensureEventDispatcherThread();
		// Each step below is wrapped in runSafely, so one failing step is logged and the next
		// still runs; the finally block runs killServerSession whatever happens inside the try.
		try {
			// First pass over the features: sessionWillClose is called while frames, preferences
			// and the locking manager are still alive; the second pass further down calls close
			// after all of them are gone.
			features.values().forEach(feature -> runSafely("disposing feature [" + feature.getClass().getSimpleName() + "]", () -> feature.sessionWillClose()));

			runSafely("closing DatasetloaderManager", () -> datasetLoaderManager.close());

			// Preferences are saved before "closing all frames" on purpose: saveUserPreferences
			// reads the active mainframe and the mainframe controller, and closeFrames clears
			// both, so saving later would skip the frame and feature preferences and only save the
			// root.
			runSafely("saving user preferences", () -> {
				// Don't try to close preferences if loading of preferences
				// had failed
				if (userPreferences == null) {
					return;
				}
				try {
					saveUserPreferences();
				} catch (BackingStoreException e) {
					// Wrapped so it can leave the Runnable; runSafely logs it, and the finally
					// block still cancels flush tasks and destroys the preferences.
					throw new RuntimeException(e);
				} finally {
					// Scheduled flush tasks are cancelled before destroy so none of them runs
					// against a destroyed preferences root.
					PreferencesRoot.cancelFlushTasks(userPreferences);

					userPreferences.destroy();
				}
			});

			runSafely("closing the notifier", () -> {
				if (notifier != null) {
					notifier.close();
				}
			});

			runSafely("closing all frames", () -> closeFrames());
			// Tells tracker listeners the id is going away, but the sessionId field itself is left
			// as is so that killServerSession in the finally block can still build the kill
			// request from it.
			runSafely("firing session id will invalidate", () -> sessionIdTracker.fireSessionIdChanged(null));
			// Disposed before killServerSession runs, which still asks the locking manager
			// isLocked to decide whether to keep the server session.
			runSafely("disposing the locking manager", () -> lockingManager.dispose());

			for(FeatureSessionState feature : features.values()) {
				runSafely("disposing feature [" + feature.getClass().getSimpleName() + "]", () -> feature.close());
			}

			runSafely("closing various session level components", () -> {
				if (jwtProvider.isPresent()) {
					jwtProvider.get().stop();
				}
				releaseStudyInfoWatcher();
				releasePacsResources();
				layout.dispose();
				// The session count still includes this session while it closes, so a count of 1
				// means this is the last one and the shared task manager window is hidden.
				if (ViewerTaskManager.isInitialized() && SessionManager.getInstance().getSessionCount() == 1) {
					ViewerTaskManager.getWindow().setVisible(false);
				}
				rebroadcastDispatcher.removeListener(EventObject.class, GlobalEventBus.getInstance());
				// remove retriever listeners
				if (retriever != null) {
					retriever.removeListeners();
				}
				if(searchPagingController != null) {
					searchPagingController.dispose();
				}
			});
		} finally {
			killServerSession();
		}
	}

	private static void runSafely(final String description, final Runnable runnable) {
		try {
			runnable.run();
		} catch (final Exception e1) {
			DebugUtilities.printException("Error while " + description, e1);
		}
	}

	/**
	 * The server session is kept in three cases: the session never got an id, it is locked (the
	 * locked session must survive to be unlocked), or it was created as a server session. An
	 * IOException while killing is only logged.
	 */
	private void killServerSession() {
		// we consider a null session ID to be the case where the
		// session was never fully-initialized
		if (getSessionId() == null) {
			return;
		}
		if (getLockingManager().isLocked()) {
			return;
		}
		if (isServerSession()) {
			return;
		}
		try {
			serverSessionTerminator.killSession(createServerSession(this));
		} catch (IOException e) {
			DebugUtilities.printException("Unable to kill server session: " + this, e);
		}
	}

	private void releaseStudyInfoWatcher() {
		if (studyInfoWatcher != null) {
			studyInfoWatcher.dispose();
		}
		studyInfoWatcher = null;
	}

	public StudyInfoRegistry getStudyInfoRegistry() {
		return studyInfoRegistry;
	}

	/** The volumes measured in this session's windows. */
	public VolumeManager getVolumeManager() {
		return new VolumeManager(this);
	}

	public DatasetLoaderManager getDatasetLoaderManager() {
		return datasetLoaderManager;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the display name; if no display name has been set, returns the
	 * username.
	 */
	public String getDisplayName() {
		// Falls back to the username when the display name is blank; the username itself may still
		// be null before setUsername.
		return StringCheck.isStringBlank(displayName) ? username : displayName;
	}

	void setAuthToken(final String authToken) {
		this.authToken = authToken;
	}

	public void setSessionId(final String newSessionId) {
		updateSessionId(newSessionId, false);
	}

	/**
	 * Like setSessionId, but allows the sessionIdTracker to be updated even if
	 * there is no change to the sessionId field.
	 * 
	 * @param newSessionId
	 * @param force
	 *            true to force the sessionIdTracker to update.
	 */
	public void updateSessionId(final String newSessionId, final boolean force) {
		// Blank and null are treated the same; for example, with no current id, setting "" does
		// not fire the tracker, while force makes it fire even when nothing changed.
		String localNewSessionId = newSessionId;
		// Null and "" are equivalent.
		if (StringCheck.isStringBlank(localNewSessionId)) {
			localNewSessionId = null;
		}

		if (force || !isSameSessionId(localNewSessionId, sessionId)) {
			sessionId = localNewSessionId;
			DebugUtilities.printTrace("SessionId is now [" + sessionId + "]");
			sessionIdTracker.fireSessionIdChanged(sessionId);
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public int getSessionTimeout() {
		return xmlUser.getSessionId().getTimeout();
	}

	public XmlUser getXmlUser() {
		return xmlUser;
	}

	/**
	 * Requires a successful awaitJwtProvider; while jwtProvider is empty, Optional.get throws
	 * NoSuchElementException.
	 */
	public String getJwt() {
		return jwtProvider.get().getToken();
	}

	/**
	 * Create the retriever.
	 */
	private void initRetriever() {
		// Runs at most once per session: retriever is never set back to null, so any later call
		// throws, including a second call of reopenMainframe.
		if (retriever != null) {
			throw new IllegalStateException("Retriever has already been initialized. It's deja vu all over agan.");
		}

		GrowableSeriesPolicy growableSeriesCheck = new GrowableSeriesPolicy() {
			private Boolean growableSeriesSupported;
			
			@Override
			public boolean isSupported() {
				// Before a control file is set, false is returned without being cached, so the
				// setting is still read once a control file appears; after that the first answer
				// is kept for the life of this policy.
				if (controlFile != null) {
					if (growableSeriesSupported == null) {
						growableSeriesSupported = isGrowableSeriesSupported();
					}
					return growableSeriesSupported;
				}
				
				return false;
			}
		};

		RetrievalErrorListener errorListener = new RetrievalErrorListener() {
			@Override
			public void onError(String message) {
				SessionMessageLog.getInstance().addMessage(ViewerSession.this, message);
			}
		};

		// Only checked when assertions are enabled; initSearchSession must have run before, or the
		// Retriever gets a null search session.
		assert (searchSession != null);
		this.retriever = new Retriever(searchSession, growableSeriesCheck,
				errorListener);
		// userPreferences is passed as it is at this moment; loadUserPreferences must have run
		// first for the controller to see them, and a later replacement of the preferences root is
		// not seen.
		this.searchPagingController = new SearchPagingController(studyInfoRegistry, userPreferences, retriever);
	}

	public void applyXmlUser(final XmlUser xmlUser) {
		// A null argument keeps the current user, which is the default user until one is applied.
		// searchSession must already be set, since it is dereferenced below.
		if (xmlUser != null) {
			this.xmlUser = xmlUser;
		}
		applyUsername(this.xmlUser.getUsername());

		// The XmlUser may indicate that a user should be allowed to see all
		// site codes. In that case, an "IsAllAccessibleSites" flag is set on
		// the Sites of the XmlUser object and the list of SiteCodes does not
		// include a complete list of site codes that the user has access.
		if (this.xmlUser.getSites().isAllAccessibleSites()) {
			ViewerLog.info("Detected newer XmlDataServlet version. Overriding list of user-accessible site codes.");

			// Cannot simply assign; that leaves the originalList instance
			// variable null, meaning that no query will be run
			searchSession.setSiteList(new ArrayList(this.xmlUser.getSites().getSiteList()));
		}

		searchSession.setQuery1(this.xmlUser.getPreferences().getQuery1());
		searchSession.setQuery2(this.xmlUser.getPreferences().getQuery2());
		List privilegeList = this.xmlUser.getPrivileges().getPrivilegeList();

		// Name-based search needs both privileges; either one alone leaves it disabled.
		boolean patientNameBasedSearchEnabled = privilegeList.contains(PrivilegeSet.SEARCH_BY_PATIENT_NAME) 
				&& privilegeList.contains(PrivilegeSet.VIEW_PATIENT_NAME);
		searchSession.setPatientNameSearchEnabled(patientNameBasedSearchEnabled);

	}

	/**
	 * Applies the user name to this session and any of its service objects.
	 * 
	 * @param username
	 *            the user name to associate with this session.
	 */
	private void applyUsername(String username) {
		setUsername(username);

		// Only a UserAwareSearchSession receives the name; other search sessions ignore it.
		if (searchSession instanceof UserAwareSearchSession) {
			((UserAwareSearchSession) searchSession).setUsername(getUsername());
		}
	}

	// Caution: do not add UI reads or modifications in this method
	public void startSession(WorklistBehavior worklistBehavior, boolean isDicomSearchEnabled,
			boolean addOptionalViewerFeature, UrlQueue initialUrls, boolean autoCloseUrlQueue, Collection<Privilege> authorizedTcs,
			boolean enableLegacySearch) {
		this.applyWorklistBehavior(worklistBehavior);
		this.setMultiWindowMode(worklistBehavior.enableMultiWindowMode());
		this.initMainframeLayout();
		// Must run before initLockingManager, which hands the current serverSessionTerminator to
		// SessionLockingManager; in the other order the locking manager would get the default
		// terminator even for sessions that time out.
		initServerSessionTerminator();
		initLockingManager(initialUrls, autoCloseUrlQueue);
		this.initSessionIdTracker();

		featureGroup = new FeatureManager(controlFile, interactive, worklistBehavior, addOptionalViewerFeature,
				isDicomSearchEnabled, isWorklistServiceAvailable(), isTranscriptionistWorklistAvailable(),
				useLegacyWorkflowApplication(), authorizedTcs, enableLegacySearch, this);
		// FeatureManager is built just above, so its username can only be set here, after
		// setUsername has run through applyXmlUser.
		getFeatureGroup().setUsername(username);
		initFeatures();
		reportShortcutConflicts();
		new MouseShortcutInstaller(
				getSessionKey(),
				getEventBus(),
				MainActors.getDefaultEventRecorder(),
				getUserPreferences().getGeneralPreferences(),
				getUserPreferences().getShortcutPreferences(),
				getActionRegistry()).install();

		// Last step, so the username and the control file are both in place when the analytics
		// object is built.
		initAnalytics();
	}

	/**
	 * Reports shortcut key conflicts to the session's message log.
	 */
	private void reportShortcutConflicts() {
		com.google.common.base.Optional<ShortcutKeysConflict> conflicts =
				ShortcutKeysConflictUtils.getShortcutKeysConflicts(
						applicationName,
						ShortcutKeyCollector.collect(getUserPreferences().getGeneralPreferences(), getUserPreferences().getShortcutPreferences()));

		if (!conflicts.isPresent()) {
			return;
		}

		ShortcutKeysConflict shortcutKeysConflicts = conflicts.get();

		SessionMessageLog.getInstance().addMessage(this, shortcutKeysConflicts.getCount() + " Shortcut keys conflict(s) found:");

		for (String msg : shortcutKeysConflicts.getConflictDescriptions()) {
			SessionMessageLog.getInstance().addMessage(this, msg);
		}
	}

	public boolean isIvWorklistEnabled() {
		return ivWorklistEnabled;
	}

	private void initMainframeLayout() {
		// Runs on the event thread and waits. If the wait is interrupted, startup continues
		// without knowing whether the layout finished; a failure inside initialize is rethrown as
		// a RuntimeException.
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(() -> {layout.initialize();});
		} catch (InterruptedException e) {
			// Moving on
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public void setControlFile(final ControlFile controlFile) {
		this.controlFile = controlFile;
	}

	public ControlFile getControlFile() {
		return controlFile;
	}

	public String getSiteInfo() {
		String siteInfo = null;
		// The viewer-section option wins over the clinical viewer site preferences key; no control
		// file, or a non-interactive session, gives null. getOrganizationCode and
		// getPacsIdentifier follow the same rule.
		if (controlFile != null && interactive) {
			if (hasControlFileOption(controlFile, SITE_INFO_OPTION)) {
				siteInfo = controlFile.GetValue(viewerSectionName, SITE_INFO_OPTION);
			} else {
				siteInfo = controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, SITE_INFO_KEY);
			}
		}
		return siteInfo;
	}

	public String getOrganizationCode() {
		String organizationCode = null;
		if (controlFile != null && interactive) {
			if (hasControlFileOption(controlFile, ORGANIZATION_CODE_OPTION)) {
				organizationCode = controlFile.GetValue(viewerSectionName, ORGANIZATION_CODE_OPTION);
			} else {
				organizationCode = controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, ORGANIZATION_CODE_KEY);
			}
		}
		return organizationCode;
	}

	public String getPacsIdentifier() {
		String pacsIdentifier = null;
		if (controlFile != null && interactive) {
			if (hasControlFileOption(controlFile, PACS_IDENTIFIER_OPTION)) {
				pacsIdentifier = controlFile.GetValue(viewerSectionName, PACS_IDENTIFIER_OPTION);
			} else {
				pacsIdentifier = controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, PACS_IDENTIFIER_OPTION);
			}
		}
		return pacsIdentifier;
	}

	/**
	 * @param patientInfo patientInfo for title. Optional
	 * @return title of mainframe window. Format is "patientInfo - server name - user - product version"
	 */
	public String buildWindowTitle(final String patientInfo) {
		final StringBuilder title = new StringBuilder();
		// Example: blank patient info, server name S and user U give "S - U - " followed by the
		// product name and full version; a null username prints as "null".
		title.append((StringCheck.isStringBlank(patientInfo)) ? "" : patientInfo + " - ");
		final String serverDisplayName = getServerDisplayName();
		if (serverDisplayName != null) {
			title.append(serverDisplayName + " - ");
		}
		title.append(username + " - ");
		title.append(CViewer.getProductName());
		title.append(" " + ProductInfo.getFullVersionWithPlatform());

		return title.toString();
	}

	public String getServerDisplayName() {
		// Lookup order is launcher name, then site info, then host; when the base URL is null the
		// host is "", which counts as blank.
		return firstNonBlank(new String[] { findLauncherName(), getSiteInfo(), getHost() });
	}

	/**
	 * Returns the site settings of this session's control file.
	 */
	public SiteConfiguration getSiteConfiguration() {
		return new SiteConfiguration();
	}

	/**
	 * The site settings of the session's control file.
	 */
	public final class SiteConfiguration {

		/** Whether the site hides patient details from window titles; false by default. */
		public boolean isEnhancedPrivacyEnabled() {
			return getBooleanSetting(ENHANCED_PRIVACY_OPTION, false);
		}
	}

	/**
	 * Check if the user preference is set to be able to use the remote worklist service.
	 * @return true if the worklist service is available, false by default.
	 */
	public boolean isWorklistServiceAvailable() {
		return getBooleanSetting(WORKLIST_SERVICE_AVAILABLE_OPTION, false);
	}

	/**
	 * Check if the user preference is set to be able to use the transcriptionist worklist service.
	 * @return true if transcriptionist worklist service is available, false by default.
	 */
	public boolean isTranscriptionistWorklistAvailable() {
		return getBooleanSetting(TRANSCRIPTIONIST_WORKLIST_SERVICE_AVAILABLE_OPTION, false);
	}

	/**
	 * Check if the user preference is set to be able to use the legacy workflow component of the product
	 * @return true if the component is available, true by default
	 */
	public boolean useLegacyWorkflowApplication() {
		return getBooleanSetting(USE_LEGACY_WORKFLOW_APPLICATION_OPTION, true);
	}

	/**
	 * Returns true if an http query should be performed to find the location of the volume rendering server.
	 */
	public boolean isVolumeRenderingServiceLookup() {
		return getBooleanSetting(VOLUME_RENDERING_SERVICE_LOOKUP_OPTION, false);
	}

	/**
	 * Returns true if remote volume rendering is enabled in the control file.
	 */
	public boolean isRemoteVolumeRenderingEnabled() {
		return getBooleanSetting(ENABLE_REMOTE_VOLUME_RENDERING_OPTION, false);
	}
	
	/** 
	 * Gets the minimum number of CPUS for the computer to be volume rendering compatible.
	 */
	public int getMinimumCpusForLocalVolumeRendering() {
		// The long is narrowed to int, so values past Integer.MAX_VALUE wrap; for example,
		// 4294967297 becomes 1.
		int minimumCpus = (int)getLongSetting(MINIMUM_CPUS_FOR_LOCAL_VOLUME_RENDERING_OPTION, MINIMUM_CPUS_DEFAULT);

		return minimumCpus;
	}

	/**
	 * Gets the minimum amount of physical memory necessary for the computer
	 * to be volume rendering compatible.
	 */
	public long getMinimumPhysicalMemoryForLocalVolumeRenderingInMB() {
		long minimumMemory = getLongSetting(MINIMUM_PHYSICAL_MEMORY_FOR_LOCAL_VOLUME_RENDERING_OPTION, 
				MINIMUM_PHYSICAL_MEMORY_DEFAULT_MB);

		return minimumMemory;
	}

	/**
	 * Gets the maximum volume size on 32-bit architectures for local volume rendering.
	 */
	public long getMaximumVolumeSizeFor32bitForLocalVolumeRenderingInMB() {
		long maximumSize = getLongSetting(MAXIMUM_VOLUME_SIZE_FOR_LOCAL_VOLUME_RENDERING_OPTION, 
				MAXIMUM_VOLUME_SIZE_DEFAULT_MB);

		return maximumSize;
	}

	/**
	 * Get the time (in milliseconds) of UI-freeze before a thread dump is generated
	 */
	public long getUiFreezeThreadDumpDelayMs() {
		return getLongSetting(UI_FREEZE_THREAD_DUMP_DELAY_MS_OPTION, UI_FREEZE_THREAD_DUMP_DEFAULT_MS);
	}

	/**
	 * Get the time (in milliseconds) of UI-freeze before an automatic upload of the Detail Timer log is performed.
	 */
	public long getUiFreezeLogUploadDelayMs() {
		return getLongSetting(UI_FREEZE_LOG_UPLOAD_DELAY_MS_OPTION, UI_FREEZE_LOG_UPLOAD_DEFAULT_MS);
	}

	/**
	 * Returns a TechNote URL.
	 * 
	 * @param optionKey
	 *            the key used to locate the URL in the control file.
	 * @param defaultUrl
	 *            the default URL if the key is not found.
	 */
	public String getTechNoteUrl(final String optionKey, final String defaultUrl) {
		String url = null;

		// A blank or missing entry, no control file, or a non-interactive session all give
		// defaultUrl.
		if (controlFile != null && interactive) {
			url = controlFile.GetStringValue(techNoteUrlsSectionName, optionKey);
			if (StringCheck.isStringBlank(url)) {
				url = defaultUrl;
			}
		} else {
			url = defaultUrl;
		}

		return url;
	}

	/** Return the ffmpeg TechNote URL. */
	public String getFfmpegUrl() {
		return getTechNoteUrl(FFMPEG_URL_OPTION, DEFAULT_FFMPEG_URL);
	}

	/**
	 * Unlike getBooleanSetting, this is read even in non-interactive sessions and needs a control
	 * file; a NumberFormatException gives false.
	 */
	public boolean isCandidatePatientQueriesEnabled() {
		try {
			return controlFile.GetBooleanValue(viewerSectionName, ENABLE_CANDIDATE_PATIENT_QUERIES_OPTION);
		} catch (NumberFormatException e) {
			DebugUtilities.printTrace("Cannot get " + ENABLE_CANDIDATE_PATIENT_QUERIES_OPTION + " key: " + e.getMessage()
					+ ". Using default value: false ");
		}
		return false;

	}

	/**
	 * Checks if the user is allowed to display apply for account link 
	 * */
	public boolean isDisplayApplyForAccountLink() {
		boolean displayApplyForAccount = true;
		try {
			displayApplyForAccount = controlFile.GetBooleanValue(viewerSectionName, DISPLAY_APPLY_FOR_ACCOUNT_LINK_OPTION);
		} catch (NumberFormatException e) {
			DebugUtilities.printTrace("Cannot get " + DISPLAY_APPLY_FOR_ACCOUNT_LINK_OPTION + " key: " + e.getMessage()
					+ ". Using default value true");
		}
		return displayApplyForAccount;
	}

	/**
	 * Returns the pacs {@link BrandingType} from the control file.
	 * */
	public BrandingType getBrandingType() {
		return BrandingType.getBrandingType(controlFile.GetStringValue(viewerSectionName, BRANDING_TYPE_OPTION));
	}

	/**
	 * Returns the first non-blank entry from the specified list of strings, or
	 * null if they are all blank.
	 * 
	 * @param strings
	 *            the list of strings to search.
	 * @return the first non-blank string in the list, or null if they're all
	 *         blank.
	 */
	private static String firstNonBlank(final String[] strings) {
		// Example: {null, "", "host"} gives "host"; an all-blank array gives null.
		String result = null;

		for (int index = 0; index < strings.length; ++index) {
			final String string = strings[index];
			if (!StringCheck.isStringBlank(string)) {
				result = strings[index];
				break;
			}
		}

		return result;
	}

	/**
	 * Method returns true, when the preference is not present or has value
	 * TRUE.
	 */
	public boolean isIncludeAllRelevantXRayPriorsInMammoComparisonList() {
		try {
			return controlFile.GetBooleanValue(viewerSectionName, INCLUDE_ALL_RELEVANT_XRAY_PRIORS_OPTION);
		} catch (final NumberFormatException exception) {
			DebugUtilities.printTrace(MessageFormat.format(
					"Cannot get {0} key: {1}. Using default value {2}",
					INCLUDE_ALL_RELEVANT_XRAY_PRIORS_OPTION, exception.getMessage(), true));
		}
		return true;
	}
	
	public boolean isAliasedStudyGroupSupportEnabled() {
		return controlFile.GetBooleanValue(viewerSectionName, ALIASED_STUDY_GROUP_SUPPORT_OPTION, false);
	}

	/* Searches the list of launcher names for a match based on the base url. */
	private String findLauncherName() {

		final String host = getHost();

		for (LauncherEntry config : DataDirConfig.getInstance().getLauncherConfiguration().getLaunchers()) {
			// Exact host comparison; with no base URL the host is "", which matches only a
			// launcher without a host.
			if (config.getUrl().getHost().equals(host)) {
				return config.getName();
			}
		}

		return null;
	}

	/**
	 * The answer comes from SessionManager as a whole, not from this instance.
	 */
	public boolean isPrimarySession() {
		return SessionManager.getInstance().isPrimary();
	}

	public boolean isSecondarySession() {
		return !isPrimarySession();
	}

	/**
	 * Saves the given proxy settings and creates the proxy settings object
	 */
	void configureProxy(boolean useSsl, String proxyHost, int proxyPort, int waveletProxyPort, boolean forceProxy, String proxyUserName, String proxyPassword) {
		String waveletAgentName = "MelvaVo version " + ProductInfo.getFullVersion();
		// Null proxy credentials become empty strings. The proxy type is stored as NO_PROXY; the
		// real type is resolved per connection through getProxyType.
		proxyConnectionParameters = new ProxyConnectionParameters(waveletAgentName, useSsl, 
				proxyHost, proxyPort, waveletProxyPort, ProxyType.NO_PROXY, 
				proxyUserName == null? "" : proxyUserName, proxyPassword == null? "" : proxyPassword, "");
		this.forceProxy = forceProxy;
	}

	/**
	 * Returns a copy of the local proxy settings object.
	 */
	public ProxyConnectionParameters getProxyConnectionParameters() {
		// The session id, username and JWT are filled in again on every call, so the result
		// reflects the current session; getJwt requires a JWT provider.
		ProxyConnectionParameters locProxyConnectionParameters = new ProxyConnectionParameters(proxyConnectionParameters);
		locProxyConnectionParameters.setSessionId (getSessionId());
		locProxyConnectionParameters.setUsername(getUsername());
		locProxyConnectionParameters.setJwt(getJwt());
		return locProxyConnectionParameters;
	}

	/**
	 * Set all the fields in the WaveletConnectionParameters object based on the State and proxyConnection Parameters.
	 * The proxyConnectionParameters are not changed; the waveletConnectionParameters contain the preferred values.
	 */
	public WaveletConnectionParameters getWaveletConnectionParameters (final String remoteHost) {
		// The destination port depends on the SSL flag. With forceProxy the resolved proxy type is
		// always used; otherwise it is used only when the resolver reports that remoteHost
		// requires a proxy, and the connection is direct in all other cases.
		final WaveletConnectionParameters conParams = new WaveletConnectionParameters(proxyConnectionParameters);
		conParams.setDestinationHost(remoteHost);
		conParams.setDestinationPort(getWaveletPort());
		conParams.setJwt(getJwt());
		ProxyType proxyType = getProxyType();

		if (forceProxy) {
			conParams.setProxyType(proxyType);
			DebugUtilities.printWarning("Using proxy because ForceProxy flag is set, this is intended for development only. "
					+ conParams.getDestinationHost() + ":" + conParams.getDestinationPort());
		} else {
			ProxySettingsResolver proxyResolver = ProxySettingsResolver.getInstance();
			boolean isInternal = proxyResolver.requiresProxy(remoteHost, getWaveletPort(), conParams.useSsl());
			conParams.setProxyType(isInternal? proxyType : ProxyType.NO_PROXY);
		}

		return conParams;
	}

	/**
	 * Returns the wavelet port based on whether an SSL connection should be made.
	 */
	private int getWaveletPort() {
		loadWaveletPorts();
		if (proxyConnectionParameters.useSsl()) {
			return waveletSslPort;
		} 
		return waveletPort;
	}

	/**
	 * The -1 sentinel on waveletPort alone marks "not loaded yet", so after the first call changes
	 * to the control file are never seen. The control file must be set: hasControlFileOption
	 * dereferences it.
	 */
	private void loadWaveletPorts() {

		// Only do the lookup, if we had not done it before.
		if (waveletPort != -1) {
			return;
		}

		try {
			// See if the port number is set explicitly for the product.
			if(hasControlFileOption(controlFile, WAVELET_SERVER_PORT_OPTION)) {
				waveletPort  = controlFile.GetIntValue(viewerSectionName, WAVELET_SERVER_PORT_OPTION);
			} else {
				waveletPort = controlFile.GetIntValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, WAVELET_SERVER_PORT_KEY);
			}

			if(hasControlFileOption(controlFile, WAVELET_SERVER_SSL_PORT_OPTION)) {
				waveletSslPort = controlFile.GetIntValue(viewerSectionName, WAVELET_SERVER_SSL_PORT_OPTION);
			} else {
				waveletSslPort = controlFile.GetIntValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, WAVELET_SERVER_SSL_PORT_KEY);
			}
		} catch(NumberFormatException e) {
			// One parse failure replaces both ports. For example, a valid plain port 5100 with an
			// SSL port of "abc" ends with 5020 and 5021, and the valid 5100 is discarded.
			ViewerLog.error("Unable to parse wavelet port numbers in the control file.", e);
			waveletPort = 5020;
			waveletSslPort = 5021;
		}
	}

	public static boolean hasControlFileOption(ControlFile controlFile, String optionName) {
		return controlFile.containsKey(viewerSectionName, optionName);
	}

	public void configureWaveletConnection(final WaveletConnectionParameters cp) {
		ProxySettingsResolver proxyResolver = ProxySettingsResolver.getInstance();

		// Store the destination host.
		proxyResolver.registerDestination(cp.getDestinationHost(), cp.getDestinationPort(), cp.useSsl(), cp.useProxy());

		// Store the proxy address.
		proxyResolver.registerProxy(cp.getProxyHost(), cp.getWaveletProxyPort(), cp.useSsl(), cp.getProxyType());
	}

	/**
	 * Returns the proxy host that would be used.
	 * 
	 */
	public String getProxyHost() {
		return proxyConnectionParameters.getProxyHost();
	}

	/**
	 * Returns the proxy port that would be used.
	 */
	public int getProxyPort() {
		// An HTTP proxy uses the HTTP proxy port; every other proxy type, including NO_PROXY,
		// reports the wavelet proxy port.
		return this.getProxyType() == ProxyType.HTTP_PROXY ? proxyConnectionParameters.getHttpProxyPort() : proxyConnectionParameters.getWaveletProxyPort();
	}

	/**
	 * Returns the current proxy type from the proxy selector.
	 */
	private ProxyType getProxyType() {
		ProxySettingsResolver proxyResolver = ProxySettingsResolver.getInstance();
		return proxyResolver.resolveProxyType(proxyConnectionParameters.getProxyHost(), proxyConnectionParameters.getWaveletProxyPort(), proxyConnectionParameters.useSsl());
	}

	/**
	 * Returns true if the connection should be made over SSL otherwise false.
	 */
	public boolean useSsl() {
		return proxyConnectionParameters.useSsl();
	}

	@VisibleForTesting
	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public URL getRemoteUrl() {
		return remoteUrl;
	}

	void setRemoteUrl(URL remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public boolean isServerSession() {
		return serverSession;
	}

	/**
	 * Returns true if the baseUrl, username, and sessionId amongst the
	 * ViewerSession's member data are the same as the parameters.
	 */
	public boolean matchesSession(final URL baseUrl, final String username, final String sessionID) {
		// Needs baseUrl, sessionId and username to be set on this session; null arguments simply
		// fail to match.
		return this.baseUrl.equals(baseUrl) && sessionId.equals(sessionID) && this.username.equals(username);
	}

	/**
	 * Sets a list of pending <code>Series</code> (study/series ids) to be 
	 * opened in this <code>ViewerSession</code>.
	 * 
	 * @param list
	 *            a <code>List<code> of <code< Series</code> to be loaded.
	 */
	void setPendingList(final List list) {
		pendingList = list;
	}

	/**
	 * @returns the pending list of series for this session.
	 */
	public List getPendingList() {
		return pendingList;
	}

	public URL buildReportViewerQueryUrl(final String patientId) {
		if (baseUrl == null) {
			return null;
		}
		final UriBuilder builder = new UriBuilder(baseUrl, "/XmlDataServlet/XmlDataServlet.Execute");
		builder.addParameter("action", "reportViewerQuery");
		builder.addParameter("username", getUsername());
		builder.addParameter("SID", getSessionId());
		builder.addParameter("baseUrl", baseUrl.toString());
		builder.addParameter("clientId", clientId);
		builder.addParameter("patientId", patientId);

		return builder.getUrl();
	}

	public SearchSession getSearchSession() {
		return searchSession;
	}

	/**
	 * Stores a URL used for redirecting the application to a
	 * auxiliary site for displaying help info.
	 * 
	 * @param url
	 *            the redirect URL.
	 */
	public void setRedirectUrl(final URL url) {
		redirectUrl = url;
	}

	public URL getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Returns the host name of the server for this session.
	 * 
	 * @return the host name (may be empty).
	 */
	public String getHost() {
		// Returns "" rather than null so toString, getSessionKey and title building never see a
		// null host.
		if (baseUrl == null) {
			return "";
		}

		return baseUrl.getHost();
	}

	/**
	 * Configure the instance of SearchSession
	 */
	public void configureSearchSession() {
		if (searchSession == null) {
			DebugUtilities.printWarning("SearchSession is null, cannot load search site configuration");
			return;
		}

		searchSession.loadSiteConfiguration(controlFile);
	}

	public void loadUserPreferences(final RoamingProfileBackingStore backingStore) {
		final List groups = getXmlUser().getGroups().getGroupList();

		final Map sharedTemplates = new HashMap();
		sharedTemplates.put(SharedTemplateKeys.GROUP, new GroupTemplateProvider(groups));
		sharedTemplates.put(SharedTemplateKeys.GLOBAL, new GlobalTemplateProvider());
		// The preference node name comes from username, so setUsername (normally through
		// applyXmlUser) must have run first; the group list also comes from the current XmlUser.
		userPreferences = PreferencesRoot.create(
				backingStore,
				buildSitePreferenceTemplate(controlFile),
				PreferencesRoot.userNodeName(username),
				sharedTemplates,
				username,
				PreferenceSchema.getInstance(),
				isAutomaticPreferencesFlushingEnabled());
		applyFrenchLocale();

		// Every feature known to FeatureManager receives site preferences, not only the ones that
		// initialize successfully.
		for (BaseFeature baseFeature : FeatureManager.getAllFeatures()) {
			baseFeature.updateSitePreferences(userPreferences.getSitePreferences(), getMergedPreferences(baseFeature.getSectionName(), controlFile));
		}
		
		//set defaults values for measurement Units
		MeasurementDefaults.setDefaultValue(userPreferences.getDefaultMeasurementUnit());
		MeasurementDefaults.setDefaultAreaValue(userPreferences.getDefaultAreaUnit());

		MeasurementDefaults.setDefaultValue(userPreferences.getDefaultMeasurementPrecision());
		MeasurementDefaults.setDefaultVolumeValue(userPreferences.getDefaultVolumeUnit());
		
		MeasurementOverlaySettings.setOverlayUnit(MeasurementOverlayUnitEnum.fromString(MeasurementPreferences.getOverlayUnit(userPreferences.getGeneralPreferences())));
		MeasurementOverlaySettings.setNameShown(MeasurementPreferences.isOverlayNameShown(userPreferences.getGeneralPreferences()));
		MeasurementOverlaySettings.setValueShown(MeasurementPreferences.isOverlayValueShown(userPreferences.getGeneralPreferences()));
		MeasurementOverlaySettings.setUnitShown(MeasurementPreferences.isOverlayUnitShown(userPreferences.getGeneralPreferences()));

		if(getSearchSession() != null) {
			getSearchSession().applyPreferences(userPreferences.getSearchPreferences());
		}

		// Started last, once the preferences root exists and the defaults above have been applied.
		initPreferencesFlusherTask();
	}

	private void initPreferencesFlusherTask() {

		Callable<Void> mainflushCallable = () -> { userPreferences.flushAll(); return null; };
		CallableUtilities.execute(mainflushCallable, new PreferencesFlushResultHandler(this), Invoker.EVENT_THREAD_INVOKER);
		
	}

	/**
	 * Preferences are flushed automatically as soon as a change occurs (see {@link PreferencesRoot}).
	 * It is still possible to make it flush periodically by setting the property AUTOMATIC_PREFERENCES_FLUSHING_OPTION
	 * to false.
	 */
	final Runnable createPreferencesFlushTask() {
		// Automatic flushing is on by default, which makes the task a no-op; only when it is
		// turned off does the task save periodically.
		if (isAutomaticPreferencesFlushingEnabled()) {
			return () -> {};
		}

		return () -> {
			startPreferencesAutoFlush();
		};
	}

	private void startPreferencesAutoFlush() {
		// The root is marked modified first, so save runs as if a change had been made.
		Callable<Void> autoFlushPreferencesCallable = () -> { userPreferences.setModified(true); userPreferences.save(); return null; };
		StopWatch stopWatch = new StopWatch().start();
		CallableUtilities.execute(autoFlushPreferencesCallable, new AutoFlushResultHandler(this, stopWatch), Invoker.EVENT_THREAD_INVOKER);
		
	}

	public PluginDataRepository getPluginDataRepository() {
		return pluginDataRepository.orElse(PluginDataRepository.NULL_REPOSITORY);
	}

	/**
	 * Gets a simple, unique key to identify this session among all active
	 * sessions.
	 * 
	 * @return a session key.
	 */
	public String getSessionKey() {
		return getUsername() + "@" + getHost() + "_" + Integer.toHexString(this.hashCode());
	}

	/**
	 * Checks whether automatic preferences flusher is enabled.
	 */
	private boolean isAutomaticPreferencesFlushingEnabled() {
		return getBooleanSetting(AUTOMATIC_PREFERENCES_FLUSHING_OPTION, true);
	}

	/**
	 * Applies the user's display language for the first session when enabled by a system property.
	 */
	private void applyFrenchLocale() {
		// Boolean.valueOf is true only for "true", ignoring case; a missing property gives false.
		// The locale is set only for the first session and only for a non-default language, so
		// later sessions keep the locale the first one chose.
		if (!Boolean.valueOf(System.getProperty("-enableIVFrench"))) 
			return;
		if (SessionManager.getInstance().getSessionCount() > 1)
			return;
		if (userPreferences.getLanguage() == LanguageType.DEFAULT) 
			return;
		RuntimeUtilities.setDisplayLanguageLocale(userPreferences.getLanguage().getLocale());
		DebugUtilities.printTrace("First ViewerSession: set the display language locale to " + userPreferences.getLanguage().name() + ". " + RuntimeUtilities.getCurrentLocaleInfo());
	}

	/**
	 * Returns a map of the non-blank preferences of the third-party and clinical viewer
	 * sections of the controlFile; clinical viewer entries override third-party ones.
	 * Entries of the feature section are added with the section name as prefix.
	 */
	private static Map<String, String> getMergedPreferences(
			final String featureSectionName,
			final ControlFile controlFile) {
		// Example: third-party {A=1, B=2}, clinical viewer {B=3}, feature section "Foo" {C=4} give
		// {A=1, B=3, Foo-C=4}. The prefix keeps feature keys from colliding with the shared ones,
		// and a blank feature section name adds nothing.
		if (controlFile == null) {
			return Collections.emptyMap();
		}

		final Map<String, String> collectedPreferences = new HashMap<>();

		final Map<String, String> thirdPartySection = getSectionValues(THIRD_PARTY_SECTION, controlFile);
		final Map<String, String> clinicalViewerSection = getSectionValues(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, controlFile);
		collectedPreferences.putAll(thirdPartySection); // First low priority.
		collectedPreferences.putAll(clinicalViewerSection); // Right after: high priority.

		if (!StringCheck.isStringBlank(featureSectionName)) {
			final Map<String, String> featureSettings = getSectionValues(featureSectionName, controlFile);
			// Prepend the section name for easier identification at the feature level.
			for (String featureSetting : featureSettings.keySet()) {
				collectedPreferences.put(
						featureSectionName + "-" + featureSetting,
						featureSettings.get(featureSetting));
			}
		}

		return CollectionUtilities.finalMap(collectedPreferences);
	}

	/**
	 * Returns a HashMap corresponding to the specified section read from controlFile.
	 * Empty preferences are skipped.
	 */
	private static Map<String, String> getSectionValues(final String sectionName, final ControlFile controlFile) {
		Preconditions.checkArgument(controlFile != null, "controlFile argument should not be null.");

		// A missing section gives a new empty map. Blank values are removed through the iterator
		// of the map that GetSection returned, and a new HashMap is returned so callers may add to
		// it.
		final Map<String, String> sectionValues = controlFile.GetSection(sectionName);
		if (sectionValues == null) {
			return new HashMap<>();
		}

		final Iterator<Map.Entry<String, String>> sectionValuesIterator = sectionValues.entrySet().iterator();
		while (sectionValuesIterator.hasNext()) {
			if (StringCheck.isStringBlank(sectionValuesIterator.next().getValue())) {
				sectionValuesIterator.remove();
			}
		}

		return new HashMap<>(sectionValues);
	}

	/**
	 * Return site preference templates based on control file values.
	 */
	private static Map buildSitePreferenceTemplate(final ControlFile controlFile) {
		if (controlFile == null) {
			return new HashMap();
		}

		final HashMap sitePreferenceTemplate = new HashMap<>();
		// General entries go in first; layout entries override them on any shared key. A null
		// control file gives an empty template.
		sitePreferenceTemplate.putAll(MelvaVoGeneralSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", false).getPreferenceMap());
		sitePreferenceTemplate.putAll(MelvaVoLayoutSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", 1).getPreferenceMap());
		return sitePreferenceTemplate;
	}

	public PreferencesRoot getUserPreferences() {
		return userPreferences;
	}

	/**
	 * Shows the user preferences dialog, or brings it to front if it is
	 * already showing.
	 */
	public void toggleUserPreferencesDialog() {
		final UserPreferencesDialog dialog = getUserPreferencesDialog();

		if (dialog.isShowing()) {
			dialog.toFront();
		} else {
			dialog.show();
		}
	}

	public boolean isUserPreferencesDialogShowing() {
		return userPreferencesDialog != null && userPreferencesDialog.isShowing();
	}

	/**
	 * A dialog that exists but is not showing is replaced by a new one, so each opening starts
	 * from a fresh dialog; the returned dialog may not be showing yet.
	 */
	public UserPreferencesDialog getUserPreferencesDialog() {
		// Create a dialog if the current one doesn't exist or is not showing.
		if (userPreferencesDialog == null || !userPreferencesDialog.isShowing()) {
			userPreferencesDialog = new UserPreferencesDialog(getActiveMainframe(),
					buildWindowTitle(MessageBundle.getString("ViewerSession.UserPreferences.Dialog.Title")),
					new UserPreferencesController(this), false);
			GuiUtilities.centerWindowOnParent(getActiveMainframe(), userPreferencesDialog);
		}

		return userPreferencesDialog;
	}

	public ProfileManagementDialog getSettingsDialog() {
		// Unlike the preferences dialog, this one is created once and reused;
		// isSettingsDialogShowing creates it if it does not exist yet.
		if (settingsDialog == null) {
			ServerRoamingProfileService profileService = new ServerRoamingProfileService(this);
			settingsDialog = new ProfileManagementDialog(getActiveMainframe(), true, profileService);
		}
		return settingsDialog;
	}

	public void toggleSettingsDialog() {
		final ProfileManagementDialog dialog = getSettingsDialog();
		if (dialog.isShowing()) {
			dialog.toFront();
		} else {
			dialog.show();
		}
	}

	public boolean isSettingsDialogShowing() {
		return getSettingsDialog().isShowing();
	}

	void initSearchSession(SearchSession searchSession, List originalServiceUrls) {
		this.searchSession = searchSession;
		this.searchSession.setSiteList(originalServiceUrls);
	}

	/**
	 * Displays the Study Information Window.
	 */
	public void showStudyInfo() {
		// Only one study info window at a time; releaseStudyInfoWatcher clears the field so a
		// later call can open a new one. Non-interactive sessions never open it.
		if (studyInfoWatcher != null) {
			return; // Only ever one window.
		}

		if (interactive) {
			studyInfoWatcher = new StudyInfoWatcher(this);
			studyInfoWatcher.show();
		}
	}

	public Set<ViewingFrame> getMainframes() {
		return windows.getViewingFrames();
	}

	/**
	 * Forces a refresh on all components of all opened viewer windows, so that
	 * changes to user preferences can take effect.
	 */
	public void refreshMainframes() {
		getMainframes().forEach(frame -> frame.refresh());
	}

	public void addWindow(final Window window) {
		windows.addWindow(window);
	}

	public void removeWindow(final Window window) {
		windows.removeWindow(window);
	}

	public ImmutableSet<Window> getWindows() {
		return windows.getWindows();
	}

	/**
	 * Registers and listens to the specified mainframe. Used instead of calling
	 * addWindow directly to handle notification of additional mainframe events
	 * (ie. close).
	 * 
	 * @param mainframe
	 *            a <code>Mainframe</code> to be listened to.
	 */
	public void addMainframe(final Mainframe mainframe) {
		windows.addMainframe(mainframe);
	}

	/**
	 * Removes and stops listening to the specified mainframe. Used instead of
	 * calling removeWindow directly to handle propper cleanup when the
	 * mainframe is closed.
	 * 
	 * @param mainframe
	 *            a <code>Mainframe</code> to be removwd.
	 */
	public void removeMainframe(final Mainframe mainframe) {
		windows.removeMainframe(mainframe);
	}

	public Set<MainframeListener> getMainframeHandles() {
		return windows.getMainframeHandles();
	}

	public void addMainframeListener(final MainframeListener mainframeListener) {
		windows.addMainframeListener(mainframeListener);
	}

	public void removeMainframeListener(final MainframeListener mainframeListener) {
		windows.removeMainframeListener(mainframeListener);
	}

	public void addViewingFrame(final ViewingFrame viewingFrame) {
		windows.addViewingFrame(viewingFrame);
		// The orders a window opens and closes are audited; an extension window's through the window that opened it.
		if (viewingFrame.getFrameType() != Viewer.Feature.FrameExtender.FrameType.EXTENSION_WINDOW) {
			viewingFrame.getAuditManager().ifPresent(audit -> audit.trackFrame(viewingFrame));
		}
		layout.fireMainframeAdded(viewingFrame);
	}

	public void removeViewingFrame(final ViewingFrame viewingFrame) {
		windows.removeViewingFrame(viewingFrame);
		layout.fireMainframeRemoved(viewingFrame);
	}

	/**
	 * Refreshes this session's windows and optionally shows the error dialog.
	 * 
	 * @param showDialog
	 *            whether an error dialog should be shown.
	 */
	public void refreshFrames(final boolean showDialog) {
		// The message check is not scoped to this session, and when it finds no messages the
		// frames are not refreshed either.
		if (!SessionMessageLog.getInstance().hasMessages()) {
			return;
		}

		getMainframes().forEach(frame -> {frame.getFrameUpdater().refresh();});

		if (showDialog) {
			showErrorDialog();
		}
	}

	/**
	 * Alerts user to errors that occurred in the current session.
	 */
	public void showErrorDialog() {
		if (!SessionMessageLog.getInstance().hasMessages()) {
			return;
		}
		// Without an active frame the messages stay queued and no dialog appears.
		if (getMainframeModel().getActiveFrame() == null) {
			return;
		}
		getErrorDialog().showMessages();
	}

	/**
	 * Pauses frame updates so the user can be alerted to a particularly long
	 * process.
	 */
	public void pauseFrameUpdates() {
		getMainframes().forEach(frame -> {frame.getFrameUpdater().pause();});
	}

	/**
	 * Resumes frame updates and refreshes the windows
	 */
	public void resumeFrameUpdates() {
		getMainframes().forEach(frame -> {frame.getFrameUpdater().resume();});
	}

	/**
	 * Returns the active mainframe.
	 */
	public ViewingFrame getActiveMainframe() {
		return getMainframeModel().getActiveFrame();
	}

	public ErrorMessagesDialog getErrorDialog() {
		if (errorDialog == null) {
			errorDialog = new ErrorMessagesDialog(
					this, MessageBundle.getString("ViewerSession.ErrorMessages.Dialog.Title"),
					MessageBundle.getString("ViewerSession.ErrorMessages.Dialog.Message"));
			// Registered as a session window so it is tracked with the others; closeFrames
			// disposes it and removes it again.
			windows.addWindow(errorDialog);
		}

		return errorDialog;
	}

	public void reopenMainframe() {
		// close existing mainframe if there is one
		if (searchFrame != null) {
			searchFrame.close();
			searchFrame.dispose();
			this.removeViewingFrame(searchFrame);
		}
		initRetriever();
		this.searchFrame = new SearchFrame(this);
		this.addViewingFrame(searchFrame);
		eventBus.publish(new MainframeReopenedEvent(this));
	}

	public void refreshCurrentMainframe() {
		if (!isPrimarySession()) {
			// Only secondary sessions refresh; searchFrame is null after closeFrames or
			// before the first reopenMainframe.
			searchFrame.refresh();
		}
	}

	public SearchFrame getSearchFrame() {
		return searchFrame;
	}

	public Retriever getRetriever() {
		return retriever;
	}

	/**
	 * Utility method for closing all known frames associated with the given
	 * session.
	 */
	private void closeFrames() {
		// The active frame is cleared first so nothing targets a frame that is being closed. The
		// error dialog is disposed and dropped so getErrorDialog builds a fresh one, and the
		// controller is cleared so later preference saves skip it.
		mainframeModel.setActiveFrame(null);
		windows.closeAll();
		getWindowBroker().closeAll();
		if (errorDialog != null) {
			errorDialog.dispose();
			windows.removeWindow(errorDialog);
			errorDialog = null;
		}
		searchFrame = null;
	}

	public WindowBroker getWindowBroker() {
		if (windowBroker == null) {
			windowBroker = new WindowBroker(this);
		}

		return windowBroker;
	}

	/** Adds the key image source of a frame to the session's sources. */
	public void register(KeyImageSource source) {
		keyImageSources.add(source);
	}

	/** Removes the key image source of a frame; nothing happens if it is not registered. */
	public void unregister(KeyImageSource source) {
		keyImageSources.remove(source);
	}

	/**
	 * Returns the session-wide link settings: which linked tools are on for each modality.
	 */
	public LinkSettings getLinkSettings() {
		return linkSettings;
	}

	/**
	 * Returns the features of this session.
	 */
	public FeatureManager getFeatureGroup() {
		return featureGroup;
	}

	/**
	 * Returns the features this session was granted (those enabled for the user and the site),
	 * as known once the session has been initialised.
	 */
	public List<BaseFeature> getLicensedFeatures() {
		return new ArrayList<>(getFeatureGroup().getFeatures());
	}

	/**
	 * Instantiates, sets up, connects, loads, and initializes any desired
	 * features.
	 */
	private void initFeatures() {
		// Three stages: the features are instantiated asynchronously, the results are collected in
		// submission order, then onDataSourceInitFinalized runs one feature at a time. A feature
		// that fails either stage is dropped, and the feature list is replaced by the survivors.
		List<BaseFeature> initResult = filterActiveFeatures(
				collectFeatureResults(submitFeatureInitialization(this)));
		getFeatureGroup().getFeatures().clear();
		getFeatureGroup().getFeatures().addAll(initResult);
	}

	/**
	 * Filters the features to a list of just those that succeeded the
	 * onDataSourceInitFinalized initialization phase.
	 * 
	 * @param list
	 * @return the features that initialized successfully.
	 */
	private List<BaseFeature> filterActiveFeatures(List<BaseFeature> list) {
		return  list.stream()
			.filter(this::initializeFeature)
			.collect(CollectorsUtils.toImmutableList());
	}
	
	/**
	 * Calls the onDataSourceInitFinalized Method and returns false if an exception is encountered.
	 * 
	 * @param feature
	 * @return true if we made it through, false if some error occurred.
	 */
	private boolean initializeFeature(BaseFeature feature) {
		try {
			// The default data source may still be null here if setDefaultDataSource has not been
			// called.
			feature.onDataSourceInitFinalized(getDefaultDataSource());
		} catch (FeatureInitializationException e) {
			logFeatureInitFailure(e);
			return false;
		}
		return true;
	}

	private List<BaseFeature> collectFeatureResults(
			Map<BaseFeature, Future<FeatureSessionState>> result) {
		List<BaseFeature> safeResult = new ArrayList<>();

		for(Map.Entry<BaseFeature, Future<FeatureSessionState>> en : result.entrySet()) {
			BaseFeature feature = en.getKey();
			Future<FeatureSessionState> future = en.getValue();

			try {
				// This will block until the task completes
				FeatureSessionState instantiatedFeature = future.get();

				// If an exception was not thrown, we safely found the feature
				safeResult.add(feature);

				// A feature whose task returned null stays in the active list but is never put
				// into the features map, so getFeature and getFeatureOfClass return null for it.
				if(instantiatedFeature != null) {
					registerFeature(feature, instantiatedFeature);
				}
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the exception, and the remaining futures
				// are not collected.
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Unexpected interrupt.");
			} catch (ExecutionException e) {
				handleExecutionFailure(e);
			}
		}

		return ImmutableList.copyOf(safeResult);
	}

	/**
	 * Place a created feature in the session.
	 * 
	 * @param feature The BaseFeature key for the FeatureSessionState value
	 * @param instantiatedFeature The feature to register to the session
	 */
	@VisibleForTesting
	void registerFeature(BaseFeature feature, FeatureSessionState instantiatedFeature) {
		features.put(feature, instantiatedFeature);
	}

	/**
	 * Only a FeatureInitializationException cause is tolerated; any other failure aborts
	 * startSession with an IllegalStateException.
	 */
	private static void handleExecutionFailure(ExecutionException e) {
		if (e.getCause() instanceof FeatureInitializationException) {
			logFeatureInitFailure((FeatureInitializationException)e.getCause());
		} else {
			throw new IllegalStateException("Unexpected exception.", e);
		}
	}

	private static void logFeatureInitFailure(FeatureInitializationException e) {
		DebugUtilities.printException(
				"A feature failed to initialize. it is being removed from the list of active features.", e);
	}

	private static Map<BaseFeature, Future<FeatureSessionState>> submitFeatureInitialization(ViewerSession viewerSession) {
		// LinkedHashMap keeps the FeatureManager order, so collectFeatureResults walks and keeps
		// features in their configured order, however the tasks finish.
		Map<BaseFeature, Future<FeatureSessionState>> tasks = Maps.newLinkedHashMap();
		final BoundedExecutor executor = new BoundedExecutor(5);

		for (BaseFeature baseFeature : viewerSession.getFeatureGroup().getFeatures()) {
			tasks.put(
					baseFeature,
					CallableUtilities.executeAsync(new FeatureInitializationTask(baseFeature, viewerSession), executor));
		}
		return tasks;
	}

	/**
	 * Returns the feature of this session for the given <code>baseFeature</code>.
	 */
	public FeatureSessionState getFeature(BaseFeature baseFeature) {
		return features.get(baseFeature);
	}

	/**
	 * Returns the feature of this session of the specified type, or null.
	 * @param clax the type of feature to retrieve.
	 */
	public <T extends FeatureSessionState> T getFeatureSessionState(final Class<T> clax) {
		return getFeatureOfClass(clax);
	}

	public <T extends FeatureSessionState> T getFeatureOfClass(final Class<T> clax) {
		for (Iterator<FeatureSessionState> i = getFeatureIterator() ; i.hasNext(); ) {
			FeatureSessionState feature = i.next();
			// Exact class match only: a subclass of clax is not returned.
			if (feature.getClass() == clax) {
				return (T) feature;
			}
		}
		return null;
	}

	public Iterator<FeatureSessionState> getFeatureIterator() {
		return features.values().iterator();
	}

	public StudySearchFilters getStudySearchFilters() {
		return studySearchFilters;
	}

	/**
	 * Saves the feature preferences.
	 */
	public void saveFeaturePreferences() {
		// Notify all of the features to save their settings.
		features.values().forEach(feature -> {feature.saveUserPreferences();});
	}

	public void setArgs(final String[] args) {
		this.args = args;
	}

	public String[] getArgs() {
		// Never returns null; missing args become an empty array.
		if (args == null) {
			args = new String[0];
		}

		return args;
	}

	public void addListener(final Class c, final EventListener eventListener) {
		rebroadcastDispatcher.addListener(c, eventListener);
	}

	/**
	 * Listeners on the dispatcher, and through it GlobalEventBus, see the event before subscribers of
	 * the session event bus do.
	 */
	public void fireEvent(final EventObject event) {
		rebroadcastDispatcher.fireEvent(event);
		eventBus.publish(event);
	}

	public void removeListener(final Class c, final EventListener eventListener) {
		rebroadcastDispatcher.removeListener(c, eventListener);
	}

	public void setExceptionHandler(final ExceptionHandler h) {
		rebroadcastDispatcher.setExceptionHandler(h);
	}

	/**
	 * Saves the user's preferences, on shutdown or to be called any time
	 * during execution, visits all features and saves their
	 * preferences to the associated Preferences object built for the
	 * application.
	 */
	private void saveUserPreferences() throws BackingStoreException {
		// Skip saving if loading of preferences had failed
		if (userPreferences == null) {
			return;
		}

		ViewerLog.info("Saving user pref.");
		final ViewingFrame frame = getActiveMainframe();
		// in batch mode we might not have a mainframe at all, need to protect against
		// it.
		if (frame != null) {
			// Get the leaf preferences local to this session.
			frame.storePreferences();
			final SearchFrame searchWindow = getSearchFrame();
			if (searchWindow != null) {
				searchWindow.savePreferences();
			}
			
			// Save feature preferences.
			saveFeaturePreferences();
		}
		userPreferences.save();
	}

	public Workspace newWorkspace() {
		return new Workspace(this, interactive);
	}

	/**
	 * A null URL throws before any field is set. file and jar URLs get a null notifier; every
	 * other protocol gets a remote one.
	 */
	private static Notifier createNotifier(final URL url) {
		if (url == null) {
			throw new IllegalStateException("Must set base URL before calling getNotifier()");
		}

		final String protocol = url.getProtocol();

		if (protocol.equals("file") || protocol.equals("jar")) {
			return Notifier.createNullNotifier();
		}

		return Notifier.createRemoteNotifier(
				ProductInfo.getAppName(), ProductInfo.getVersion(),
				ProductInfo.getFullVersion(), url);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * Synchronized so concurrent callers share one sender; it captures baseUrl and the notifier at
	 * the time of the first call.
	 */
	public synchronized RemoteAuditSender getAuditSender() {
		if (auditSender == null) {
			auditSender = RemoteAuditSender.createRemoteAuditSender(baseUrl, getNotifier(), "IV");
		}

		return auditSender;
	}

	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * @return true if local disk caching is enabled by both the disk cache settings and privileges.
	 */
	public boolean isLongTermDiskCachingAvailable() {
		return DiskCacheSettings.getInstance().isLongTermCachingEnabled() && hasLongTermDiskCachingPrivilege();
	}

	/**
	 * Checks whether this user has long term disk caching privilege.
	 */
	public boolean hasLongTermDiskCachingPrivilege() {
		return hasPrivilege(PrivilegeSet.LONG_TERM_DISK_CACHING);
	}

	/**
	 * @return true if the user has this privilege, false otherwise
	 */
	public boolean hasPrivilege(Privilege privilege) {
		List privileges = xmlUser.getPrivileges().getPrivilegeList();
		return privileges.contains(privilege);
	}

	public void gatherClosingMetadata(ClosingIntention closingIntention,
			TaskResultHandler<List<ClosingMetadata>> resultHandler, TaskExceptionHandler exceptionHandler) {
		// Needs an active mainframe. The progress panel is hidden on whichever frame is active
		// when the task completes, since the active mainframe is looked up again in the callback.
		ViewingFrame mainframe = getActiveMainframe();
		mainframe.getProgressPanelHost().showProgressPanel(MainframeMessages.getString("ViewingFrame.Closing.Progress.Text"), 8000);
		createClosingTask()
		.setInput(closingIntention)
		.onSuccess(resultHandler)
		.onException(exceptionHandler)
		.onComplete(taskResult -> getActiveMainframe().getProgressPanelHost().hideProgressPanel())
		.executeWith(GuiTaskExecutors.newEDTBackgroundTaskExecutor());
	}

	private ExecutableTask<ClosingIntention, List<ClosingMetadata>> createClosingTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new ClosingMetadataTask(this))
				.setActionName("Gather Closing Metata")
				.setItemName("ViewingFrame");
	}

	/**
	 * Check if feature can be closed by the user with the users consent. The ability to be blocked on exceptions is a core
	 * requirement.
	 * <p>Please, Do not be tempted to add UI operations that will require Manual Stacking exception catching.</p>
	 * 
	 * @see SessionEventExceptionHandler
	 * @param reason Why was close called.
	 * @return A list of {@link ClosingMetadata}. For ALL frames, ALL features, as well as the preferences dialog.
	 */
	public List<ClosingMetadata> confirmClosing(ClosingIntention reason) {
		DebugUtilities.printTrace("ViewerSession: confirmClosing()");

		// Gathers metadata from every source without stopping at the first blocker: the
		// preferences dialog if it is showing, every loaded feature, then every open frame.
		final List<ClosingMetadata> metadata = new ArrayList<>();
		if (isUserPreferencesDialogShowing()) {
			metadata.addAll(userPreferencesDialog.getClosingMetadata());
		}
		// Check if the dirty state of a loaded feature is happening. If so then block closing.
		Iterator<FeatureSessionState> iterator = getFeatureIterator();
		while (iterator.hasNext()) {
			metadata.addAll(iterator.next().confirmClosing(null, Collections.emptyList()));
		}

		// Collecting from any frame that is open.
		for (ViewingFrame frame : getMainframes()) {
			metadata.addAll(Viewer.Gui.Mainframe.ClosingMetadataCollector.collect(frame, Collections.emptyList(), false, reason));
		}
		DebugUtilities.printTrace("ViewerSession: confirmClosing() return ");

		return metadata;
	}

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * A session without windows for a user (e.g. one serving another application) is hidden:
	 * its frames stay invisible.
	 */
	public boolean isHiddenSession() {
		return !interactive;
	}

	/**
	 * Whether the user's activity is watched to lock the session when idle; not for automatic
	 * logins.
	 */
	public boolean isUserActivityTracked() {
		return userActivityTracked;
	}

	/**
	 * Prepares the session for its login: its search session, configured from the control file.
	 * Does nothing the second time.
	 */
	public void initialize() {
		if (searchSession == null) {
			initSearchSession(new SearchSession(this), new ArrayList());
			configureSearchSession();
		}
	}

	/**
	 * Starts the session once its user is logged in: the features for the user's privileges are
	 * selected and started. The launch options "dicomSearch", "optionalViewer" and "legacySearch"
	 * (true or false) turn on the DICOM search, the optional viewer and the legacy search.
	 */
	public void initialise(WorklistBehavior worklistBehavior, URL serverConfiguration, Object launcherPreferences,
			MelvaVo.LoginSecurity loginSecurity, boolean trackActivity, Collection<? extends Privilege> privileges,
			Map<String, String> launchOptions) {
		initialize();
		this.userActivityTracked = trackActivity;
		startSession(worklistBehavior,
				Boolean.parseBoolean(launchOptions.get("dicomSearch")),
				Boolean.parseBoolean(launchOptions.get("optionalViewer")),
				null, false, new ArrayList<Privilege>(privileges),
				Boolean.parseBoolean(launchOptions.get("legacySearch")));
	}

	/**
	 * Stops using the data source: if it is the session's default one, the session has none
	 * afterwards.
	 */
	public void detachDataSource(DataSource dataSource) {
		if (defaultDataSource == dataSource) {
			defaultDataSource = null;
		}
	}

	void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * Return the mainframe model look up registry.
	 */
	public MainframeRegistry getMainframeModel() {
		return mainframeModel;
	}

	public int getMainframeCount() {
		return mainframeModel.getFrameCount();
	}

	public long getWindowCount() {
		return windows.getWindowCount();
	}

	private void releasePacsResources() {
		if (!isInteractive()) {
			return;
		}

		final DataSourceManager dataSourceManager = ViewerContext.getInstance().getDataSourceManager();

		@SuppressWarnings("unchecked")
		List<DataSource> list = dataSourceManager.getDataSources(PacsDataSources.KEY);

		// The updated list is written back through setDataSources so the manager records the
		// removal of this session's PACS data source. Non-interactive sessions skip this step.
		DataSource existingDataSource = PacsDataSources.findForSession(this, list);
		list.remove(existingDataSource);

		dataSourceManager.setDataSources(PacsDataSources.KEY, list);
	}

	public DataSource getDataSourceFor(LoadedSeries series) {
		// A series without its own data source falls back to the default, which may be null.
		return series.getDataSource() == null ? defaultDataSource : series.getDataSource();
	}

	public DataSource getDefaultDataSource() {
		return defaultDataSource;
	}
	
	public SessionIdProvider getSessionIdProvider() {
		return sessionIdProvider;
	}

	public DefaultRelevantPriorManagerProvider getRelevantPriorManagerProvider() {
		return relevantPriorManagerProvider;
	}

	public DefaultImageAvailabilityStatusManagerProvider getImageAvailabilityStatusManagerProvider() {
		return imageAvailabilityStatusManagerProvider;
	}

	public void setDefaultDataSource(DataSource defaultDataSource) {
		this.defaultDataSource = defaultDataSource;
	}

	/**
	 * Shows the dialog from which user can transfer templates.
	 * Creates the dialog if needed, then shows it.
	 */
	public void showTransferDialog() {
		if (transferDialog == null) {
			transferDialog = new TemplateManagementDialog(getActiveMainframe(), false /*transfer dialog*/, new TemplateTransferModel(this.getUserPreferences().getTemplatePreferences(), this));
		}
		transferDialog.show();
	}

	public boolean isTransferDialogShowing() {
		return transferDialog != null && transferDialog.isShowing();
	}

	/** Creates a serverSession object for the specified viewerSession. */
	public static PacsAuthenticationRequest createServerSession(final ViewerSession viewerSession) {
		return new PacsAuthenticationRequest(viewerSession.getBaseUrl(),
				viewerSession.getUsername(), viewerSession.getAuthToken(),
				viewerSession.getSessionId(), viewerSession.getHost(), clientId);
	}

	private void initSessionIdTracker() {
		if (!interactive) {
			return;
		}
		// Non-interactive sessions keep DefaultSessionIdTracker.
		sessionIdTracker = new InteractiveSessionIdTracker(sessionIdProvider, eventBus);
	}

	@VisibleForTesting
	void setServerSessionTerminator(ServerSessionTerminator serverSessionTerminator) {
		this.serverSessionTerminator = serverSessionTerminator;
	}

	@VisibleForTesting
	void setLockingManager(LockingManager lockingManager) {
		this.lockingManager = lockingManager;
	}

	/**
	 * Uses a remote server session terminator for interactive sessions that time out.
	 */
	private void initServerSessionTerminator() {
		// A timeout of 0 or less, or a non-interactive session, keeps the default terminator; the
		// timeout comes from the current XmlUser.
		if (interactive && getSessionTimeout() > 0) {
			setServerSessionTerminator(new RemoteServerSessionTerminator(clientId));
		}
	}

	/**
	 * Installs the session locking manager for interactive sessions.
	 */
	private void initLockingManager(UrlQueue initialUrls, boolean autoCloseUrlQueue) {
		if (!interactive) {
			return;
		}
		setLockingManager(new SessionLockingManager(new SessionLockHandler(this), serverSessionTerminator, sessionContext, initialUrls, autoCloseUrlQueue));
	}

	public boolean isMultiWindowMode() {
		return multiWindowMode;
	}

	private void applyWorklistBehavior(final WorklistBehavior worklistBehavior) {
		// Needs both the reporting-worklist privilege and the worklist behavior to enable it.
		ivWorklistEnabled = getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.REPORTING_WORKLIST) && worklistBehavior.enableIvWorklist();
	}

	private void setMultiWindowMode(boolean mode) {
		if (mode) {
			ViewerLog.info("MultiWindowMode is enabled. Orders will open in a new window by default.");
		} else {
			ViewerLog.info("MultiWindowMode is not enabled. Orders will open in the same window by default.");
		}
		multiWindowMode = mode;
	}

	public boolean isImsUser() {
		// The suffix check is case-sensitive: "user1.ims" matches, "user1.IMS" does not.
		return !StringCheck.isStringBlank(getUsername()) && getUsername().endsWith(IMS_SUFFIX);
	}

	public AnatomicalOrientation getAnatomicalOrientation() {
		return getUserPreferences().getAnatomicalOrientation();
	}

	/**
	 * @return false when enableBackgroundStreamingOfPriors is set to false in the control file, true otherwise
	 */
	public boolean isBackgroundStreamingOfPriorsEnabled() {
		// IllegalArgumentException also covers NumberFormatException. The control file is read
		// even in non-interactive sessions, and true is the default in every fallback.
		try {
			if (getControlFile() == null) {
				return true;
			}
			return getControlFile().GetBooleanValue(
					ViewerSession.viewerSectionName, "enableBackgroundStreamingOfPriors");

		} catch (final IllegalArgumentException e) {
			// by default, images should be prefetched unless specified otherwise
			return true;
		}
	}

	public boolean isFrameSkippingOnMouseWheelStacking() {
		try {
			// Non-interactive sessions and sessions without a control file always get true, as
			// does a value that fails to parse.
			if (controlFile == null || !interactive) {
				return true;
			}
			return controlFile.GetBooleanValue(
					ViewerSession.viewerSectionName, FRAME_SKIPPING_ON_MOUSE_WHEEL_STACKING_OPTION);
		} catch (final NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Null-safe equality: two nulls match, null never matches a non-null id.
	 */
	private static boolean isSameSessionId(final String sessionIdA, final String sessionIdB) {
		if (sessionIdA == null && sessionIdB == null) {
			return true;
		}

		if (sessionIdA != null && sessionIdA.equals(sessionIdB)) {
			return true;
		}
		return false;
	}

	/**
	 * Return the boolean property value set in the control file option.
	 * If the control file does not have the option set then use the default value.
	 */
	private boolean getBooleanSetting(String option, boolean defaultValue) {
		// Non-interactive sessions and sessions without a control file always get defaultValue. A
		// NumberFormatException also gives the default; anything else GetBooleanValue returns,
		// including for a missing key, is used as is.
		boolean value = defaultValue;

		if (controlFile != null && interactive) {
			try {
				value = controlFile.GetBooleanValue(viewerSectionName, option);
			} catch (NumberFormatException e) {
				DebugUtilities.printTrace("Cannot get " + option + " key: " + e.getMessage() + ". Using default value " + defaultValue);
			}
		}
		return value;
	}
	
	/**
	 * Return the long property value set in the control file option.
	 * If the control file does not have the option set then use the default value.
	 */
	private long getLongSetting(String option, long defaultValue) {
		// Same rules as getBooleanSetting: non-interactive sessions or a missing control file give
		// defaultValue, and so does a NumberFormatException.
		long value = defaultValue;

		if (controlFile != null && interactive) {
			try {
				value = controlFile.GetLongValue(viewerSectionName, option);
			} catch (NumberFormatException e) {
				DebugUtilities.printTrace("Cannot get " + option + " key: " + e.getMessage() + ". Using default value " + defaultValue);
			}
		}
		return value;
	}

	public EventDispatcher getEventDispatcher() {
		return rebroadcastDispatcher;
	}

	public SearchPagingController getSearchPagingController() {
		return searchPagingController;
	}

	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	final boolean isGrowableSeriesSupported() {
		return getBooleanSetting(GROWABLE_SERIES_SUPPORTED_OPTION, false);
	}

	public long getTimeToWaitForGrowableSeriesInSeconds() {
		return getLongSetting(TIME_TO_WAIT_FOR_GROWABLE_SERIES_OPTION, TIME_TO_WAIT_DEFAULT_SECONDS);
	}
	
	public EventBus getEventBus() {
		return eventBus;
	}

	public Analytics getAnalytics() {
		return analytics;
	}

	public void putAttribute(final Object key, final Object value) {
		// ConcurrentHashMap can be read and written from any thread but cannot hold nulls, so both
		// key and value are checked here and a missing key comes back as an empty Optional.
		attributes.put(Objects.requireNonNull(key), Objects.requireNonNull(value));
	}

	public Optional<? extends Object> getAttribute(final Object key) {
		return Optional.ofNullable(attributes.get(key));
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public boolean isUserObjectStoreAvailable() {
		return getBooleanSetting(USER_OBJECT_STORE_SERVICE_AVAILABLE_OPTION, false);
	}

	public DeIdentificationManager getDeIdentificationManager() {
		return deIdentificationManager;
	}

	/**
	 * Fetches the maximum number of studies supported by preferences,
	 * at least 1.
	 */
	public int getMaxConcurrentStudies() {
		// Example: a preference of 0 or less gives 1.
		return Math.max(1, getUserPreferences().getMaxConcurrentStudies());
	}

	/**
	 * Sets whether sorting by Requesting Procedure IDs is available.
	 * @param sortByRequestingProcedureIds
	 */
	public void setSortByRequestingProcedureIds(boolean sortByRequestingProcedureIds) {
		if (sortByRequestingProcedureIds) {
			DebugManager.getDefault().printTrace("ViewerSession: sorting by Requesting Procedure IDs is available (whether it is turned on depends on the "
					+ "current setting of the user preference).");
		}
		this.sortByRequestingProcedureIds = sortByRequestingProcedureIds;
	}

	/**
	 * See {@link #setSortByRequestingProcedureIds(boolean)} for more details.
	 */
	public boolean isSortByRequestingProcedureIds() {
		return sortByRequestingProcedureIds;
	}

	public boolean isRequestingProcedureSortingActive() {
		// Needs both server support and the user preference; userPreferences must already be
		// loaded.
		return (sortByRequestingProcedureIds && userPreferences.isSortByRequestingProcedureIdsEnabled());
	}


	/**
	 *
	 * @return {@code true} if the de-identification feature is enabled by the current user's {@code XmlUser} privileges and
	 * the current data source {@link DataSource de-identifies results}
	 */
	public boolean isAnonymizationActive() {
		// Needs the anonymization privilege and a default data source whose de-identification
		// policy is enabled; a null data source gives false.
		return xmlUser.getPrivileges().getPrivilegeList().contains(PrivilegeSet.ANONYMIZATION) && isAnonymizedDataSource(defaultDataSource);
	}

	public static boolean isAnonymizedDataSource(DataSource dataSource) {
		return dataSource != null && dataSource.getDeIdentificationPolicy().isEnabled();
	}

	public void initAnalytics() {
		try {
			// Any exception, including one from a missing control file, leaves the analytics
			// object as NULL_ANALYTICS. IMS users never get analytics, even when it is enabled.
			if (getControlFile().GetBooleanValue(viewerSectionName, "enableAnalytics", false)) {
				if (isImsUser()) {
					DebugUtilities.printTrace("Analytics: IMS user, feature will be disabled");
					return;
				}

				analytics = new ViewerAnalytics(getUsername(), getOrganizationCode());
				DebugUtilities.printTrace("Analytics: enabled and initialized");
			} else {
				DebugUtilities.printTrace("Analytics: disabled by configuration");
			}
		} catch (final Exception e) {
			DebugUtilities.printTrace("Analytics: an exception occurred during initialization, feature will be disabled", e);
		}
	}

	public List<String> getSiteCodes() {
		return controlFile.getStringList(viewerSectionName, SITE_CODES_OPTION, ",");
	}

	/**
	 * Waits for the {@code jwtProviderFuture} to complete. If it fails or throws an exception, the failure behavior is carried out.
	 *
	 * @param jwtProviderFuture the {@link Future} to wait for
	 * @param onFailure the behavior to carry out if the {@code jwtProviderFuture} fails
	 * @return {@code true} if the {@code jwtProviderFuture} completed successfully; {@code false} otherwise
	 */
	public boolean awaitJwtProvider(final Future<Optional<JwtProvider>> jwtProviderFuture, final Runnable onFailure) {
		// Blocks until the future completes. An empty result, an interruption or a failed future
		// all run onFailure once and return false; an empty result also clears jwtProvider, while
		// an exception leaves the previous value in place.
		try {
			this.jwtProvider = jwtProviderFuture.get();
			if (this.jwtProvider.isPresent()) {
				return true;
			}
		} catch (final InterruptedException | ExecutionException ignored) {}

		onFailure.run();
		return false;
	}

}
