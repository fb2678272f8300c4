package Viewer.Gui.Mainframe;

import static com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION;
import static com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.displayNotReadyClosingDialog;
import static com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler.LOGGING_HANDLER;
import static com.syrobex.worklist.integration.OrderConfirmationUtilities.displayClosingDialog;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GlassPaneManager;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.WindowStats;

import MelvaVo.DicomManager;
import MelvaVo.ErrorDialog;
import MelvaVo.FrameElement;
import MelvaVo.FrameMenu;
import MelvaVo.FrameResetHelper;
import MelvaVo.ReportSeriesLauncher;
import MelvaVo.ToolbarActions;
import MelvaVo.ToolbarFrameElement;

import Viewer.Event.DataEvent;
import Viewer.Event.FrameEvent;
import Viewer.Event.PresentationEvent;
import Viewer.Event.RefreshEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Upgrade.UpgradeNotifier;
import Viewer.Gui.ViewingArea.DefaultViewingAreaPanel;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaPanel;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingPopupMenu;
import Viewer.Handler.CloseHandler;
import Viewer.Handler.DatasetChangeHandler;
import Viewer.Imaging.Dataset.DatasetManager;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateSettings;
import Viewer.Imaging.Dataset.SeriesTracker;
import Viewer.Layout.LayoutSelector;
import Viewer.Layout.ViewingLayout;
import Viewer.Layout.LayoutManager;
import Viewer.Layout.LayoutState;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionModel;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.FrameLinkSettings;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.deidentification.DeIdentificationConstants;
import com.syrobex.viewer.dicomsearch.SearchFrameElement;
import com.syrobex.viewer.dicomsearch.LayoutJobListener;
import com.syrobex.viewer.dicomsearch.SearchProvider;
import com.syrobex.viewer.dicomsearch.DicomSearchHandler;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.datasource.DataSourceQuery;
import com.syrobex.viewer.dicomstorage.DefaultLogger;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.thumbnails.ThumbnailModel;
import com.syrobex.viewer.thumbnails.ThumbnailModels;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;

import rx.Subscription;

/**
 * Viewing window that hosts the main viewing pane, the frame elements, the search providers and the plugins of a session.
 */
public class ViewingFrame extends BaseFrame implements WindowStateListener {
    /**
     * Listeners are told when the frame closes; doClose notifies a copy of this list and then
     * clears it.
     */
    private final List<ViewingFrameListener> frameListeners = Lists.newArrayList();
    private final ViewingLayout layout;
    final ViewingFrameFactory frameFactory;

    private final DatasetChangeHandler datasetListener;
    private final ToolbarState toolbarState;
    private final List<SearchProvider> searchProviders = Lists.newArrayList();
    private final List<DicomSearchHandler> dicomSearchHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<DicomSearchListener> dicomSearchListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean closeEnabled = true;
        private final List<FrameElement> frameElements = Lists.newArrayList();
    private final EventListener<RefreshEvent> focusListener;
    private final GlassPaneManager glassPaneManager;

    private Optional<MainViewingPane> mainViewingPane = Optional.empty();

    /**
     * Set when the window layout must be restored; show() restores it when this flag or
     * isRestoreRequired() is true.
     */
    private boolean pendingRestore = false;
    private boolean maximizeWindow = false;
    private TitlePrefixProvider titlePrefixFunction = TitlePrefixProviders.defaultProvider();

    private final WindowFocusListener windowFocusListener;

    // Whether or not this frame is embedded in another application.
    private boolean embedded = false;
    // Whether this frame is hidden because its order is set aside.
    private boolean putAside = false;

    private Subscription titleSubscription = null;
    private Subscription deIdentifySubscription = null;
    private Optional<JComponent> headerComponent = Optional.empty();
    private final Set<Plugin> plugins;
    // Set when focus was requested; the next mouse press inside the frame brings it to the front.
    private boolean focusRequested;

    /**
     * Uses the best graphics configuration. No DicomManager is created when running as a test
     * case.
     */
    public ViewingFrame(ViewerSession session, final ViewingFrameFactory frameFactory, FrameType frameType) {
        this(session, frameFactory, frameType, GuiUtilities.getBestGraphicsConfiguration(),
                        EventQueueUtilities.isTestCaseRuntime() ? Optional.empty() : Optional.of(DicomManager.create(session)));
    }

    /**
     * Order matters: the viewing-area context used by the session listeners below comes from
     * layout, so layout must exist before those registrations.
     */
    public ViewingFrame(ViewerSession session, final ViewingFrameFactory frameFactory, FrameType frameType, GraphicsConfiguration gc, Optional<DicomManager> dicomManager)
                    {
        super(frameType, session, gc, dicomManager);
        this.frameFactory = frameFactory;
        final PreferencesRoot viewingPreferences = getPreferences();

        // The listener is registered with the shared DatasetManager; doClose removes it again.
        datasetListener = new DatasetChangeHandler(this);
        DatasetManager.getInstance().addListener(datasetListener);

        // Initialize frame elements.
        addFrameElement(new SearchFrameElement(session.getSearchSession()));
        addFrameElement(new LayoutSelector());
        addFrameElement(new ReportSeriesLauncher());

        layout = new ViewingLayout(this);
        initFrameExtenders();

        toolbarState = new ToolbarState();
        this.toolbarState.setFrameStatus(createFrameStatus());

        initComponents();
        ViewerLog.info("Setting default max image update distance to " + viewingPreferences.getMaxImageUpdateDistance());
        ImageUpdateSettings.setMaxImageUpdateDistance(viewingPreferences.getMaxImageUpdateDistance());

        // Gaining focus reports the frame to the registry; losing focus does nothing.
        windowFocusListener = new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                frameFactory.getFrameRegistry().frameStateChanged(ViewingFrame.this);
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
            }
        };
        addWindowFocusListener(windowFocusListener);
        addWindowStateListener(this);

        // The FrameEvent and load listeners are removed again in doClose.
        mSession.addListener(DataEvent.class, getLoadLifetimeManager().getDataListener());
        mSession.addListener(FrameEvent.class, getLoadLifetimeManager().getFrameEventListener());
        mSession.getDatasetLoaderManager().addLoadListener(getLoadLifetimeManager().getLoadListener());

        focusListener = new FrameRefreshHandler(this);
        this.addListener(RefreshEvent.class, focusListener);
        
        fireEvent(new PresentationEvent(this));
        
        //set up observers
        subscribeDeIdentify();
        // Both subscriptions are kept in fields so doClose can unsubscribe them.
        subscribeTitle();

        // Suppliers are used, so the description and root pane are read when the manager asks for
        // them, not now.
        glassPaneManager = new GlassPaneManager(() -> "ViewingFrame Id[" + hashCode() + "] - ViewingFrame["
                        + getLoadLifetimeManager().getWorkflowItemId() + "]", () -> getRootPane());
        // Taken once here; doClose disposes every plugin and then clears this set.
        plugins = getPlugins();
        // The listener goes on the default toolkit, so it sees mouse presses from every window of
        // the application, not only this one.
        installAwtEventListener();
        focusRequested = false;

    }
    
    /**
     * On a mouse press, finds the ViewingFrame that holds the pressed component. If that frame
     * asked for focus, it is brought to the front once and its request is cleared. The frame found
     * may be other than the one that installed the listener.
     */
    private void installAwtEventListener() {
        AWTEventListener awtListener = event -> {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                if (event.getSource() instanceof Component) {
                    Component source = (Component) event.getSource();
                    ViewingFrame frame = GuiUtilities.getAncestorOfClass(source, ViewingFrame.class);
                    // The frame is null when the pressed component has no ViewingFrame ancestor.
                    if (frame != null && frame.focusRequested) {
                        frame.toFront();
                        frame.focusRequested = false;
                    }
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK);
    }
    /**
     * Each change of the de-identification flag rebuilds the title, so the prefix from
     * getTitlePrefix follows the new flag.
     */
    private void subscribeTitle() {
        titleSubscription = getDeIdentificationModel().onChange(flag -> this.setTitle(buildWindowTitle()));
    }
    
    private void subscribeDeIdentify() {
        // The background is captured once, here. Turning de-identification off restores this
        // color, not any color set after subscribing.
        Color lastColor = getViewingAreaHolder().getComponent().getBackground();
        deIdentifySubscription = getDeIdentificationModel().onChange(flag -> getViewingAreaHolder().getComponent()
            .setBackground(flag ? DeIdentificationConstants.DE_IDENTIFY_COLOR : lastColor));
    }
    private FrameStatus createFrameStatus() {
        return new DefaultFrameStatus(getSession(), getLinkSettings().getLinkModel(), this);
    }

    @Override
    protected ViewingAreaPanel createViewingArea() {
        return new DefaultViewingAreaPanel(this);
    }

    public void addComponent(JComponent comp) {
        mainViewingPane.ifPresent(x -> x.addComponent(comp));
    }

    public ViewingFrameFactory getFrameFactory() {
        return frameFactory;
    }

    @Override
    protected String getTitlePrefix() {
        // A null provider gives a null prefix. Otherwise the provider gets the current
        // de-identified flag.
        return titlePrefixFunction != null ? titlePrefixFunction.apply(getDeIdentificationModel().isDeIdentified()) : null;
    }

    /**
     * The title is rebuilt at once. A null provider is accepted and makes getTitlePrefix return
     * null.
     */
    public void setTitlePrefixFunction(TitlePrefixProvider titlePrefixFunction) {
        this.titlePrefixFunction = titlePrefixFunction;
        this.setTitle(buildWindowTitle());
    }

    /**
     * The field is nulled, so a second call does nothing.
     */
    private void unsubscribeTitle() {
        if (titleSubscription != null) {
            titleSubscription.unsubscribe();
            titleSubscription = null;
        }
    }
    
    private void unsubscribeDeIdentify() {
        if (deIdentifySubscription != null) {
            deIdentifySubscription.unsubscribe();
            deIdentifySubscription = null;
        }
    }

    /**
     * Whether a maximized window is instead sized to the maximized bounds of the composite screen.
     */
    public void setMaximizeWindow(boolean window) {
        maximizeWindow = window;
    }

    @Override
    protected LinkSettings createLinkSettings() {
        return new FrameLinkSettings(this);
    }

    /**
     * Sets up the standard components of the frame.
     */
    private void initComponents() {
        resetExtenders();
        // The restore flag is read before the menu, panels and toolbars are built.
        pendingRestore = frameFactory.isRestorePending(this);
        addFrameElement(new ToolbarFrameElement(this, new ToolbarActions(this)));
        frameMenu = new FrameMenu(this);
        southPanel = new JPanel();

        getContentPane().setLayout(new BorderLayout());
        southPanel.setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.SOUTH, southPanel);

        buildStatusPanel();
        initMainPane();
        buildToolbars();

        // The current size is set as the preferred size so pack() lays out the children without
        // resizing the frame. It is cleared afterwards so later layouts compute a preferred size
        // again.
        setPreferredSize(getSize());
        this.pack();
        setPreferredSize(null);
        // Runs after pack so the thumbnail visibility is applied to a laid-out pane.
        layoutMainPane();

        setJMenuBar(frameMenu.getMenuBar());
        popupMenu = new ViewingPopupMenu(this, "Popup");

        setIconFromResource("/Viewer/Gui/Icons/logo32.png");
        configureCloseOperation();
        getFrameControls().setLinkState(getLinkSettings().getLinkState());

        // Frames of a hidden session stay invisible.
        if (getSession().isHiddenSession()) {
            setVisible(false);
        }
    }

    /** The extenders' toolbar, and the toolbar of the frame's image commands above it. */
    @Override
    protected void buildToolbars() {
        super.buildToolbars();
        for (FrameElement element : getFrameElements()) {
            if (element instanceof ToolbarFrameElement) {
                addToolBar(((ToolbarFrameElement) element).createToolBar());
            }
        }
    }

    public void setIconFromResource(String resourceName) {
        // The leading slash makes the resource name absolute rather than relative to this class's
        // package.
        setIconImage((new ImageIcon(getClass().getResource(resourceName))).getImage());
    }

    /**
     * Shows the thumbnails in the main panel only when the thumbnail model is visible.
     */
    private void layoutMainPane() {
        // The pane is first made visible and then hidden if the model is not visible, so it ends
        // up matching the model.
        mainViewingPane.ifPresent(x -> {
            x.setThumbnailsVisible(true);

            if (!getThumbnailModel().isVisible()) {
                x.setThumbnailsVisible(false);
            }
        });
    }

    /**
     * Refreshes the main panel and the extenders, then repaints the frame.
     */
    private void refreshMainPane() {
    	mainViewingPane.ifPresent(x -> x.refresh());
        refreshExtenders();
        repaint();
    }

    /**
     * Creates the main panel if there is none yet, otherwise hands it the current viewing area.
     */
    private void initMainPane() {
        // The content pane is prepared on every call. When a pane already exists, it is only
        // handed the current viewing area.
        prepareContentPane();
        if (!mainViewingPane.isPresent()) {
            createMainPane();
        } else {
        	mainViewingPane.ifPresent(x -> x.setViewingArea(getViewingArea()));
        }
    }

    public void refreshViewingArea() {
        if (getViewingArea() != null) {
            getViewingArea().refresh();
        }
    }

    public void setHeaderComponent(JComponent headerComponent) {
        this.headerComponent = Optional.of(headerComponent);
    }

    private void createMainPane() {
        // headerComponent is read only here, so setHeaderComponent has an effect only before the
        // main pane is created.
        MainViewingPane mainPane = new MainViewingPane(this, getThumbnailModel().getPanel(), getViewingArea(), headerComponent);
        mainViewingPane = Optional.of(mainPane);
        getContentPane().add(BorderLayout.CENTER, mainPane);

        // At construction the frame is not showing yet, and initComponents calls layoutMainPane
        // itself after pack.
        if (isShowing()) {
            ViewerLog.info("Re-validating GUI and initializing MainViewingPane");
            this.validate();
            layoutMainPane();
        }
    }

    /**
     * Clears the main panel, if present and the frame is showing.
     */
    public void clearMainPane() {
        // Does nothing while the frame is not showing.
        if (mainViewingPane.isPresent() && isShowing()) {
        	mainViewingPane.get().clear();
        }
    }

    public Optional<MainViewingPane> getMainViewingPane() {
        return mainViewingPane;
    }

    private ThumbnailModel getThumbnailModel() {
        return ThumbnailModels.forFrame(this);
    }

    /**
     * Releases the resources held by this frame.
     */
    @Override
    public void releaseResources() {
        releaseListeners();
        releaseToolbars();
        resetExtenders();
        frameMenu.release();
        getFrameControls().release();
        getViewingArea().release();
        // The viewing area is refreshed after it is released.
        getViewingArea().refresh();
        getThumbnailModel().release();
    }

    /* Shared closing logic between close and shutDown */
    private void doClose(boolean forceClose) {
        DebugManager.getDefault().printTrace("Closing Viewing Frame " + getTitle() + " Type " + getFrameType());
        // The layout goes with the frame: its load is reset, which tells the frame's and the
        // session's listeners that the order was closed.
        layout.close();

        getFrameFactory().release();
        plugins.forEach(p -> p.dispose());
        plugins.clear();

        unsubscribeDeIdentify();
        unsubscribeTitle();

        // Clean up session listener
        mSession.removeListener(FrameEvent.class, getLoadLifetimeManager().getFrameEventListener());
        mSession.getDatasetLoaderManager().removeLoadListener(getLoadLifetimeManager().getLoadListener());

        // Deregister listeners
        DatasetManager.getInstance().removeListener(datasetListener);

        this.removeWindowFocusListener(windowFocusListener);
        this.removeWindowStateListener(this);

        // Clean up mainPane and its various related elements
        getLinkSettings().release();
        clearMainPane();
        refreshMainPane();

        getImageDataManager().release();
        frameFactory.getFrameRegistry().frameClosed(this, forceClose);

        // Listeners are notified from a copy, so a listener may remove itself inside frameClosed
        // without breaking the loop.
        for (ViewingFrameListener frameListener : new ArrayList<>(frameListeners)) {
            frameListener.frameClosed(this);
        }

        frameListeners.clear();

        // mainViewingPane is never reset to empty, so after close the Optional still holds the
        // destroyed pane.
        mainViewingPane.ifPresent(x -> x.destroy());

        super.close();
        dispose();
    }

    @Override
    public void close() {
        doClose(false);
    }

    @Override
    public void shutDown() {
        doClose(true);
    }

    /**
     * Adds a frame listener to the viewing frame.
     */
    public void addFrameListener(final ViewingFrameListener frameListener) {
        frameListeners.add(frameListener);
    }

    /**
     * Adds a handler that takes part in loading the series a search found in this frame.
     */
    public void addDicomSearchHandler(DicomSearchHandler handler) {
        dicomSearchHandlers.add(handler);
    }

    /** Adds a listener told when this frame's searches find new series. */
    public void addDicomSearchListener(DicomSearchListener listener) {
        dicomSearchListeners.add(listener);
    }

    /** Tells the search listeners that a search found new series; one cancellable per listener. */
    public List<Cancellable> fireSeriesFound(List<DataModel> newSeriesModels, List<DataSourceQuery> searchCriteria) {
        List<Cancellable> cancellables = new ArrayList<>();
        for (DicomSearchListener listener : dicomSearchListeners) {
            cancellables.add(listener.onSeriesFound(this, newSeriesModels, searchCriteria));
        }
        return cancellables;
    }

    public void removeDicomSearchHandler(DicomSearchHandler handler) {
        dicomSearchHandlers.remove(handler);
    }

    /** The search handlers of the frame, in the order they were added. */
    public List<DicomSearchHandler> getDicomSearchHandlers() {
        return new ArrayList<>(dicomSearchHandlers);
    }

    /**
     * Removes a frame listener from the viewing frame.
     */
    public void removeFrameListener(final ViewingFrameListener frameListener) {
        frameListeners.remove(frameListener);
    }

    public LoadLifetimeManager getLoadLifetimeManager() {
        return layout.getContext();
    }

    /** The studies loaded into this frame: series are added to it for an order, then laid out. */
    public StudyStore getStudyManager() {
        return getLoadLifetimeManager().getStudyStore();
    }

    private final SeriesLocationCache seriesLocationCache = new SeriesLocationCache(this);

    /** Where the series of this frame are read from. */
    public SeriesLocationCache getSeriesLocationCache() {
        return seriesLocationCache;
    }

    /**
     * Has the search handlers of the given type take part in loading the models that come from the
     * given data sources: a handler that does not take the load over starts loading the
     * presentations of the series. Returns one cancellable per handler of the type.
     */
    public List<Cancellable> loadDataModels(Class<? extends DicomSearchHandler> handlerType, LoadRequestType requestType,
            List<DataModel> models, List<? extends com.syrobex.viewer.datasource.DataSource> dataSources) {
        List<DataModel> fromSources = new ArrayList<>();
        List<com.syrobex.viewer.datasource.DataSourceItem> items = new ArrayList<>();
        for (DataModel model : models) {
            Object source = model.getProperty(com.syrobex.viewer.datasource.DataSource.DATA_SOURCE_PROPERTY);
            if (source == null || dataSources.contains(source)) {
                fromSources.add(model);
                if (model instanceof com.syrobex.viewer.datasource.DataSourceItem) {
                    items.add((com.syrobex.viewer.datasource.DataSourceItem) model);
                }
            }
        }
        List<Cancellable> loads = new ArrayList<>();
        for (DicomSearchHandler handler : dicomSearchHandlers) {
            if (!handlerType.isInstance(handler)) {
                continue;
            }
            Cancellable skipped = handler.skipLoad(this, requestType, fromSources, items);
            if (skipped != null && skipped != Cancellable.NULL_INSTANCE) {
                loads.add(skipped);
            } else {
                loads.add(handler.startPresentationLoad(this, fromSources, items));
            }
        }
        return loads;
    }

    /** The session's per-order relevant prior and image availability managers. */
    public com.syrobex.worklist.integration.WorklistIntegration getWorklistIntegration() {
        return new com.syrobex.worklist.integration.WorklistIntegration(getSession().getRelevantPriorManagerProvider(),
                getSession().getImageAvailabilityStatusManagerProvider());
    }

    @Override
    public void windowStateChanged(WindowEvent e) {
        // While window events are ignored, pendingRestore is not updated either.
        if (isIgnoringWindowEvents()) {
            return;
        }

        int extendedBits = e.getNewState();

        // Only states that match the mask are reported to the registry. Other states still go
        // through the maximize handling below.
        if ((extendedBits & 0xcb) != 0) {
            frameFactory.getFrameRegistry().frameStateChanged(this);
        }

        // Check if window is maximized
        boolean isWindowMaximized = ((extendedBits & MAXIMIZED_BOTH) == MAXIMIZED_BOTH) ? true : false;

        // With maximizeWindow set, a maximize becomes a normal window placed and sized at the
        // composite screen's maximized bounds. Any state event caused by clearing the bits no
        // longer has MAXIMIZED_BOTH, so this branch does not run again. With null bounds the
        // window stays maximized.
        if (maximizeWindow && isWindowMaximized) {
            final WindowStats windowStats = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen());
            final Rectangle maximizedBounds = windowStats.getMaximizedBounds();
            if (maximizedBounds != null) {
                setExtendedState(extendedBits & ~MAXIMIZED_BOTH);
                setLocation(maximizedBounds.getLocation());
                setSize(maximizedBounds.getSize());
            }
        }

        // Recomputed after every handled state change and checked again by show().
        pendingRestore = isRestoreRequired();
    }

    public DatasetLoaderManager getDatasetLoader() {
        return mSession.getDatasetLoaderManager();
    }

    /**
     * Set up close behaviour
     */
    @Override
    protected final void configureCloseOperation() {
        // The handler sets the default close operation, and handleClosing also runs on every
        // windowClosing event.
        final CloseHandler closeHandler = frameFactory.createCloseHandler(this);
        setDefaultCloseOperation(closeHandler.getCloseOperation());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeHandler.handleClosing();
            }
        });
    }

    /**
     * Show main window
     */
    @Override
    public void show() {
        // Make sure window not minimized
        setState(JFrame.NORMAL);

        // The layout is restored before super.show(), so the frame appears with it.
        if (isRestoreRequired() || pendingRestore) {
            restoreWindowLayout();
        }

        super.show();
    }

    /**
     * Brings the window to the front, only in a secondary session whose locking manager does not hold a lock.
     */
    public void bringToFrontIfAllowed() {
        // Returns without doing anything for a primary session or while the locking manager holds
        // a lock.
        if (!mSession.isSecondarySession())
            return;

        if (mSession.getLockingManager().hasLock())
            return;

        PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(this);

        ErrorDialog errorDialog = mSession.getErrorDialog();
        // A showing error dialog is raised again after the frame, so it stays above it.
        if (errorDialog.isShowing()) {
            errorDialog.toFront();
        }

        UpgradeNotifier.showIfPending();
    }

    @Override
    public void swapOrReplaceViews(ImageView clickedImageView, ImageView pressedViewer) {
        SeriesView seriesView1 = clickedImageView.getSeriesView();
        SeriesView seriesView2 = pressedViewer.getSeriesView();

        // Views in the same compare view are swapped. Otherwise the pressed view is replaced by
        // the clicked view's dataset, and the clicked view keeps its own.
        if (seriesView1.getCompareView().equals(seriesView2.getCompareView())) {
            ViewerLog.info("Swapping SeriesViews " + seriesView1 + " and " + seriesView2 + ".");
            swapSeriesViews(seriesView1, seriesView2);
        } else {
            // Replace view with the provided dataset
            ViewerLog.info("Replacing ImageView " + pressedViewer + " with Dataset " + clickedImageView.getDataset() + ".");
            showDatasetInView(clickedImageView.getDataset(), pressedViewer, ViewingGridElementContext.USER);
        }
    }

    public FrameLinkSettings getSessionContext() {
        return (FrameLinkSettings) getLinkSettings();
    }

    /**
     * Resets the frame to its empty state.
     */
    @Override
    public void resetFrame() {
        // Order: the data is cleared, the retriever is reset if there is one, and the flags are
        // reset before the main pane is refreshed and set up again. Linked stacking is disabled
        // before FrameResetHelper and super.resetFrame run.
        getImageDataManager().clear();

        if (getSession().getRetriever() != null) {
            getSession().getRetriever().reset();
        }

        setStudiesLoaded(false);
        
        getFrameState().reset();

        toolbarState.reset();

        refreshMainPane();
        // The pane already exists after construction, so this only hands it the current viewing
        // area.
        initMainPane();

        DefaultLogger.log("Disabling Linked Stacking while resetting MainFrame.");
        getLinkSettings().disableLinkedStacking();
        FrameResetHelper.reset(this);
        super.resetFrame();
        System.gc();
    }

    /* Runs confirmed when the closing dialogs allow it, otherwise runs notConfirmed. */
    public void confirmClose(final Runnable confirmed, final Runnable notConfirmed) {
        // Ongoing downloads are always checked here. The callback runs once the metadata has been
        // collected asynchronously.
        ClosingMetadataCollector.collectAsync(this, content -> {
            if (displayClosingDialogs(content, true, STANDARD_CLOSING_INTENTION)) {
                confirmed.run();
            } else {
                notConfirmed.run();
            }
        }, LOGGING_HANDLER, STANDARD_CLOSING_INTENTION);
    }

    /**
     * Synchronous version: collects the metadata for the given series and shows the dialogs on the
     * calling thread.
     */
    public boolean confirmClosing(List<LoadedSeries> series, boolean checkOnGoingDownloads, ClosingIntention intention) {
        List<ClosingMetadata> closingData = ClosingMetadataCollector.collect(this, series, true, intention);

        return displayClosingDialogs(closingData, checkOnGoingDownloads, intention);
    }

    public boolean displayClosingDialogs(List<ClosingMetadata> closingData, boolean checkOnGoingDownloads, ClosingIntention intention) {
        // No metadata means closing may go ahead without any dialog.
        if (closingData.isEmpty()) {
            return true;
        }
        final boolean displayedNotReadyDialog = displayNotReadyClosingDialog(closingData, this, intention);

        // If the not-ready dialog was shown, closing is refused without showing the second dialog.
        if (displayedNotReadyDialog) {
            return false;
        }

        return displayClosingDialog(closingData, this, checkOnGoingDownloads, intention);

    }

    public void refreshLater() {
        // May be called from any thread; the reset runs later on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ViewingFrame.this.resetFrame();
            }
        });
    }

    @Override
    public final boolean isViewerLocked() {
        return frameFactory.isLocked();
    }

    /**
     * Adds a search provider to the viewing frame.
     * 
     * @param provider
     *            The provider to add.
     */
    public void addSearchProvider(final SearchProvider provider) {
        // Duplicates are kept, so a provider added twice searches twice.
        searchProviders.add(provider);
    }

    /**
     * Starts a search with every search provider for the given request type.
     * 
     * @param requestType
     *            The kind of request that started the search.
     * @param imageDataSets
     *            The image data sets that were given by the original request.
     * 
     * @return one cancellable per search provider.
     */
    public List<Cancellable> startSearches(final LoadRequestType requestType, final List imageDataSets, final List searchDepth) {
        // Providers run in the order they were added. Each gets only the data that passes the
        // available-data filter. With no providers the list is empty.
        final List<SearchProvider> providers = searchProviders;
        final List<Cancellable> cancellable = new ArrayList<Cancellable>();
        final List<DataModel> searchable = getAvailableData(imageDataSets);

        for (final SearchProvider provider : providers) {
            cancellable.add(provider.search(this, requestType, searchable, searchDepth));
        }

        return cancellable;
    }

    /**
     * Starts a search with the first search provider of the given type.
     * 
     * @param type
     *            The type of provider we need.
     * @param requestType
     *            The kind of request that started the search.
     * @param imageDataSets
     *            The image data sets that were given by the original request.
     * 
     * @return the cancellable of the started search, or {@link Cancellable#NULL_INSTANCE} if no provider has the type.
     */
    public Cancellable startSearchOfType(final Class type, final LoadRequestType requestType, final List imageDataSets, final List searchDepth) {
        final List<SearchProvider> providers = searchProviders;
        final List<DataModel> searchable = getAvailableData(imageDataSets);

        for (final SearchProvider provider : providers) {
            // isInstance also matches subclasses of type. Only the first match in insertion order
            // searches.
            if (type.isInstance(provider)) {
                return provider.search(this, requestType, searchable, searchDepth);
            }
        }

        return Cancellable.NULL_INSTANCE;
    }

    /**
     * Same as startSearches but with no request type; one cancellable per provider.
     */
    public List<Cancellable> startSearchesForData(final List imageDataSets, final List searchDepth) {
        final List<SearchProvider> providers = searchProviders;
        final List<Cancellable> cancellable = new ArrayList<Cancellable>();
        final List<DataModel> searchable = getAvailableData(imageDataSets);

        for (final SearchProvider provider : providers) {
            cancellable.add(provider.search(this, null, searchable, searchDepth));
        }

        return cancellable;
    }

    private List<DataModel> getAvailableData(final List<DataModel> imageDataSets) {
        return filterByPredicate(getAvailableDataFilter().getPredicate(), imageDataSets);
    }

    public List<DataModel> getViewableData(final List<DataModel> imageDataSets) {
        return filterByPredicate(getViewableDataFilter().getPredicate(), imageDataSets);
    }

    private static List<DataModel> filterByPredicate(final Predicate predicate, List<DataModel> imageDataSets) {
        return CollectionUtilities.filter(imageDataSets, new Function<DataModel, Boolean>() {
            @Override
            public Boolean apply(final DataModel dataModel) {
                return predicate.evaluate(dataModel);
            }
        });
    }

    public void registerComponentListener(final JComponent component) {
        // The listener is also stored as a client property under RefreshEvent.class, so it can be
        // found from the component later.
        EventListener<RefreshEvent> listener = event -> SwingUtilities.updateComponentTreeUI(component);

        this.addListener(RefreshEvent.class, listener);
        component.putClientProperty(RefreshEvent.class, listener);
    }

    /** Allows or blocks closing the window by the user, e.g. while an order loads into it. */
    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    /** Told before and after each study is added to the frame's layout. */
    public void addLayoutJobListener(LayoutJobListener listener) {
        getViewingLayout().addLayoutJobListener(listener);
    }

    /** Changes the layout of the frame's viewing area. */
    public ViewingArea.LayoutController getLayoutController() {
        return getViewingArea().getLayoutController();
    }

    public ViewingLayout getViewingLayout() {
        return layout;
    }

    public LayoutManager getLayoutManager() {
        return layout.getLayoutManager();
    }

    public ViewingLayout.LayoutQueue getLayoutQueue() {
        return layout.getLayoutQueue();
    }

    public ViewingLayout.StudyModel getStudyModel() {
        return layout.getStudyModel();
    }

    public ViewingLayout.SeriesTracker getSeriesTracker() {
        return layout.getSeriesTracker();
    }

    public List<ViewingLayout.AdditionalImageProvider> getAdditionalImageProviders() {
        return layout.getAdditionalImageProviders();
    }

    public StepDefinitionModel getProtocolSteps() {
        return layout.getProtocolSteps();
    }

    public void clearLayout() {
        layout.clear();
    }

    public LayoutState getLayoutState() {
        return layout.getLayoutState();
    }

    public ViewingPopupMenu getPopupMenu() {
        // initComponents sets popupMenu to a ViewingPopupMenu.
        return (ViewingPopupMenu) popupMenu;
    }

    /**
     * Shows the specified dataset in the specified view.
     * 
     * @param source
     *            - The source ImageDataset to display in this view.
     * @param destinationView
     *            - The view in which to display the series.
     */
    private void showDatasetInView(ImageDataset source, ImageView destinationView, ViewingGridElementContext context) {
        // NOT_USED is passed for the presentation ID.
        showStudyImage(source.getSeries(), source.getImageNumber(), PersistentImageId.NOT_USED, destinationView, context);
    }

    public void showStudyImage(final LoadedSeries series, int imageNumber, PersistentImageId presentationId, ImageView destinationView, ViewingGridElementContext context) {
        // Store the PresentationState ID in the SeriesTracker
        SeriesTracker.track(series.getSeriesUid(), imageNumber, presentationId);

        // After the series is displayed, the viewing area's mode is synced to the batch controller
        // and the destination view is selected.
        int viewNumber = destinationView.getSeriesView().getViewNumber();

        getViewingLayout().getViewingGrid().display(viewNumber, series, imageNumber, presentationId, null, context);

        getViewingArea().setMode(getBatchController().getMode());
        getViewingArea().selectImage(viewNumber, 0);
    }

    /**
     * Swaps the specified SeriesViews.
     * 
     * @param SeriesView1
     *            The first SeriesView to swap.
     * @param SeriesView2
     *            The second SeriesView to swap.
     */
    private void swapSeriesViews(SeriesView SeriesView1, SeriesView SeriesView2) {
        getViewingLayout().getViewingGrid().swapViews(SeriesView1, SeriesView2);
    }

    public void toggleFullScreen() {
        frameMenu.toggleFullScreen();
    }

    public boolean isFullScreenActive() {
        return frameMenu.isFullScreenActive();
    }

    public ToolbarState getToolbarFlags() {
        return toolbarState;
    }

    /**
     * Marks this frame as embedded or not, so multiple operations can be done depending on that fact.
     */
    public void setEmbedded(boolean mode) {
        if (embedded == mode)
            return;

        embedded = mode;
    }

    /** @return true if this mainFrame is in embedded mode, false otherwise */
    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * Puts this frame aside (hides it) while its order is set aside in the worklist, or brings it
     * back (shows it again, unless its session is hidden) when the order is taken up again.
     */
    public void putAside(boolean aside) {
        if (putAside == aside) {
            return;
        }
        putAside = aside;
        if (aside) {
            setVisible(false);
        } else if (!getSession().isHiddenSession()) {
            show();
        }
    }

    /** @return true while this frame is put aside */
    public boolean isPutAside() {
        return putAside;
    }

    /**
     * Adds a frame element to the viewing frame.
     * 
     * @param frameElement
     *            The frame element to add.
     */
    public void addFrameElement(final FrameElement frameElement) {
        frameElements.add(frameElement);
    }

    /**
     * Gets the list of frame elements for this viewing frame.
     * 
     * @return the frame elements for this viewing frame.
     */
    public ImmutableList<FrameElement> getFrameElements() {
        // Callers get a copy; elements added later do not show up in it.
        return ImmutableList.copyOf(frameElements);
    }

    @Override
    protected boolean shouldTestNumberOfImages(SeriesHeader seriesHeader) {
        String studyUid = seriesHeader.getElementValueString(425, "");
        ImageAvailabilityStatus status = getLoadLifetimeManager().getStudyStore().getAvailabilityStatus(studyUid);
        // Only an ONLINE study gets the image-count check. Any other status, null included,
        // returns false.
        return ImageAvailabilityStatus.ONLINE.equals(status);
    }

    public int getMaxStudies() {
        return getSession().getMaxConcurrentStudies();
    }

    public GlassPaneManager getGlassPaneManager() {
        return glassPaneManager;
    }
    

	public Set<Plugin> getPluginSnapshot() {
		// A copy, so callers cannot change the frame's plugin set.
		return new HashSet<>(plugins);
	}

    public void requestFocusWithinFrame() {
        requestFocus();
        // The next mouse press inside this frame brings it to the front (see
        // installAwtEventListener).
        focusRequested = true;
        if (this.getFocusComponent() != null) {
            this.getFocusComponent().requestFocusInWindow();
        }
    }
}
