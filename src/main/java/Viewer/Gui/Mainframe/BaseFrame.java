package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.RebroadcastDispatcher;
import GuiUtilities.Layouts.WrapLayout;

import MelvaVo.DicomManager;
import MelvaVo.FrameMenu;
import MelvaVo.GlobalActions;

import Viewer.Event.ModeEvent;
import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Statusbar.StatusBar;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaPanel;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.plugins.Plugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.commons.collections.Predicate;

import rx.Subscription;
import rx.subjects.BehaviorSubject;

/**
 * The base of the viewing windows: the session and type of the window, its events, the extenders
 * the session's features attach to it, its command actions, status bar and toolbars, its viewing
 * area and link settings, the data filters of its loads, and the listeners told when it closes.
 */
public abstract class BaseFrame extends MainframeWindow implements FrameWindow {

    private static final long serialVersionUID = 1L;

    protected final ViewerSession mSession;
    protected FrameMenu frameMenu;
    protected JPanel southPanel;
    protected JPopupMenu popupMenu;

    private final FrameType frameType;
    private final Optional<DicomManager> dicomManager;
    private final RebroadcastDispatcher dispatcher = new RebroadcastDispatcher();
    private final FrameExtenderList extenders = new FrameExtenderList();
    private final Map<String, Action> actions = new HashMap<>();
    private final StatusBar statusBar = new StatusBar();
    private final JPanel toolbarPanel = new JPanel(new BorderLayout());
    private final List<JToolBar> toolbars = new ArrayList<>();
    private final DeIdentificationModel deIdentificationModel;
    private volatile Study titleStudy;
    private final FrameState frameState = new FrameState();
    private final DataFilter availableDataFilter = new DataFilter();
    private final DataFilter viewableDataFilter = new DataFilter();
    private final Set<Plugin> plugins = new LinkedHashSet<>();
    private final FrameControls frameControls = new FrameControls();
    private final ImageDataManager imageDataManager = new ImageDataManager();
    private final BatchController batchController = new BatchController();
    private final FrameConfiguration configuration = new FrameConfiguration();
    private final EventBus eventBus = new EventBus();
    private final ProgressPanelHost progressPanelHost = new ProgressPanelHost();
    private final FrameUpdater frameUpdater = new FrameUpdater();
    private final List<ViewingFrameListener> closeListeners = new ArrayList<>();
    private final List<ViewingFrameListener> disposeListeners = new ArrayList<>();
    private final List<FrameCloseHandler> closeHandlers = new ArrayList<>();
    private ViewingAreaPanel viewingAreaHolder;
    private Predicate transientDataFilter;
    private LinkSettings linkSettings;
    private String activeTool;
    private boolean studiesLoaded;
    private boolean ignoringWindowEvents;
    private Rectangle savedBounds;

    protected BaseFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration gc, Optional<DicomManager> dicomManager) {
        super(gc);
        // Until a saved layout is put back, the window covers its screen.
        setBounds(getGraphicsConfiguration().getBounds());
        this.frameType = frameType;
        this.mSession = session;
        this.dicomManager = dicomManager;
        this.deIdentificationModel = new DeIdentificationModel(session.getDeIdentificationManager().isDeIdentified());
    }

    // ---- what the window is ----

    @Override
    public ViewerSession getSession() {
        return mSession;
    }

    @Override
    public FrameType getFrameType() {
        return frameType;
    }

    /** The auditing of the windows this window opens, for an interactive session. */
    public Optional<FrameAuditManager> getAuditManager() {
        return mSession.isInteractive() ? Optional.of(new FrameAuditManager(mSession)) : Optional.empty();
    }

    public Optional<DicomManager> getDicomManager() {
        return dicomManager;
    }

    /** The user preferences of the session. */
    public PreferencesRoot getPreferences() {
        return mSession.getUserPreferences();
    }

    @Override
    public StudyContext getStudyInfo() {
        return () -> {
            SeriesView current = getViewingArea() == null ? null : getViewingArea().getCurrentPane();
            return current == null || current.getSeries() == null ? null : current.getSeries().getStudy();
        };
    }

    public StudyContext getStudyContext() {
        return getStudyInfo();
    }

    /** What the window's title shows: the current study and the workflow item of the window. */
    public TitleContext getTitleSubscription() {
        return new TitleContext();
    }

    /** Same as {@link #getTitleSubscription()}. */
    public TitleContext titleSubscription() {
        return getTitleSubscription();
    }

    /**
     * The study and workflow item a window's title is about.
     */
    public final class TitleContext implements StudyContext {

        @Override
        public Study getCurrentStudy() {
            return getStudyInfo().getCurrentStudy();
        }

        /** The workflow item bound to the window. */
        public UniversalWorkflowItemId getOrderId() {
            return ((ViewingFrame) BaseFrame.this).getLoadLifetimeManager().getWorkflowItemId();
        }

        /** The workflow item bound to the window. */
        public UniversalWorkflowItemId getCurrentItem() {
            return getOrderId();
        }

        /** The study the title names: the one set last, else the study of the active view. */
        public Study getStudy() {
            Study study = titleStudy;
            return study != null ? study : getCurrentStudy();
        }

        /** Names the study in the window's title; null goes back to the study of the active view. */
        public void setStudy(Study study) {
            titleStudy = study;
            refreshPatient();
        }
    }

    // ---- events ----

    @Override
    public void addListener(Class c, EventListener listener) {
        dispatcher.addListener(c, listener);
    }

    @Override
    public void removeListener(Class c, EventListener listener) {
        dispatcher.removeListener(c, listener);
    }

    @Override
    public void fireEvent(EventObject event) {
        dispatcher.fireEvent(event);
    }

    /** The dispatcher of the window's events (listeners by event class). */
    public EventDispatcher getEventDispatcher() {
        return dispatcher;
    }

    /** The bus of the window's own notifications (e.g. inspectors retrieved for its studies). */
    public EventBus getEventBus() {
        return eventBus;
    }

    /** The series view active in the window, or null. */
    public SeriesView getActiveSeriesView() {
        return getViewingArea() == null ? null : getViewingArea().getCurrentPane();
    }

    /** Same as {@link #getActiveSeriesView()}. */
    public SeriesView getActiveArea() {
        return getActiveSeriesView();
    }

    /** Same as {@link #getActiveSeriesView()}. */
    public SeriesView getActiveViewport() {
        return getActiveSeriesView();
    }

    /** Same as {@link #getActiveSeriesView()}. */
    public SeriesView getSelectedView() {
        return getActiveSeriesView();
    }

    @Override
    public ViewPane getActiveViewPane() {
        ImageView view = getCurrentView();
        return view == null ? null : view.getViewPane();
    }

    /** The window as the displays in it see it. */
    public FrameWindow getFrameWindow() {
        return this;
    }

    @Override
    public Window getOwnerWindow() {
        return this;
    }

    /** The window that owns this one, or null. */
    public Window getOwnerFrame() {
        return getOwner();
    }

    /** The user preferences the window reads. */
    public PreferencesRoot getViewerPreferences() {
        return getPreferences();
    }

    /** Remembers the window's layout with the preferences. */
    public void storePreferences() {
        saveWindowLayout();
        ViewerLog.info("Stored the layout of window " + getTitle());
    }

    /** Where the window shows the progress of long work. */
    public ProgressPanelHost getProgressPanelHost() {
        return progressPanelHost;
    }

    /** What refreshes the window, and holds refreshes while paused. */
    public FrameUpdater getFrameUpdater() {
        return frameUpdater;
    }

    /** Shows an error message, with its title, over the window. */
    public void showError(String message, String title) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Brings the window to the front and gives it the focus. */
    public void focusFrame() {
        toFront();
        requestFocus();
    }

    // ---- extenders ----

    /** Attaches the extenders of the session's features to the window. */
    protected void initFrameExtenders() {
        for (BaseFeature feature : mSession.getFeatureGroup().getFeatures()) {
            try {
                FrameExtender extender = feature.createFrameExtender(this);
                if (extender != null) {
                    extenders.add(extender);
                }
            } catch (RuntimeException e) {
                ViewerLog.error("Feature " + feature.getName() + " failed to extend the window", e);
            }
        }
    }

    /** Turns the extenders' components back on. */
    protected void resetExtenders() {
        for (FrameExtender extender : extenders) {
            extender.enableComponents(true);
        }
    }

    /** Turns the extenders' components on or off as the viewer is unlocked or locked. */
    protected void refreshExtenders() {
        for (FrameExtender extender : extenders) {
            extender.enableComponents(!isViewerLocked());
        }
    }

    public FrameExtenderList getFrameExtenderList() {
        return extenders;
    }

    @Override
    public <T extends FrameExtender> T getFrameExtender(Class<T> type) {
        return extenders.getExtender(type);
    }

    // ---- actions ----

    @Override
    public Action createAction(String command, ActionListener handler) {
        // The descriptor the session registered for the command gives the action its label, icon,
        // description and mnemonic.
        ActionDescriptor descriptor = mSession.getActionRegistry().getDescriptor(command);
        Action action = new AbstractAction(descriptor == null ? command : descriptor.getLabel(),
                descriptor == null ? null : descriptor.getIcon()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                handler.actionPerformed(event);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, command);
        if (descriptor != null) {
            action.putValue(Action.SHORT_DESCRIPTION, descriptor.getDescription());
            if (descriptor.getMnemonic() != 0) {
                action.putValue(Action.MNEMONIC_KEY, descriptor.getMnemonic());
            }
        }
        registerAction(command, action);
        return action;
    }

    /** Makes the action the window's action of the command, and returns it. */
    public Action registerAction(String command, Action action) {
        synchronized (actions) {
            actions.put(command, action);
        }
        return action;
    }

    /** Makes an action of the command that runs the handler, the window's action of the command. */
    public Action registerAction(String command, ActionListener handler) {
        return createAction(command, handler);
    }

    @Override
    public Action getAction(String command) {
        synchronized (actions) {
            return actions.get(command);
        }
    }

    @Override
    public void setActiveTool(String command) {
        this.activeTool = command;
        // Named as the tool's menu item and button are ("Zoom", "Pan"); the extenders' tool menus follow.
        statusBar.setMessage(command == null ? null : GlobalActions.labelOf(command));
        if (this instanceof ViewingFrame) {
            fireEvent(new ModeEvent((ViewingFrame) this));
        }
    }

    @Override
    public String getActiveTool() {
        return activeTool;
    }

    // ---- components ----

    @Override
    public FrameConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public StatusBar getStatusBar() {
        return statusBar;
    }

    /** Puts the status bar at the bottom of the window. */
    protected void buildStatusPanel() {
        if (southPanel != null) {
            southPanel.add(statusBar, BorderLayout.SOUTH);
        }
    }

    /** Builds the toolbars the extenders fill, above the viewing area. */
    protected void buildToolbars() {
        releaseToolbars();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The buttons wrap onto more rows where one row is wider than the window.
        toolBar.setLayout(new WrapLayout(FlowLayout.LEADING, 0, 0));
        for (FrameExtender.ToolBarCategory category : FrameExtender.ToolBarCategory.values()) {
            for (FrameExtender extender : extenders) {
                extender.extendToolBar(category, toolBar);
            }
        }
        toolbars.add(toolBar);
        toolbarPanel.add(toolBar, BorderLayout.CENTER);
        getContentPane().add(toolbarPanel, BorderLayout.NORTH);
    }

    /** Shows one more toolbar, in a row of its own above the toolbar the extenders fill. */
    protected void addToolBar(JToolBar toolBar) {
        toolbars.add(toolBar);
        toolbarPanel.add(toolBar, BorderLayout.NORTH);
    }

    protected void releaseToolbars() {
        toolbarPanel.removeAll();
        toolbars.clear();
    }

    /** Empties the content pane, except the south panel, before the main pane is laid out again. */
    protected void prepareContentPane() {
        for (Component component : getContentPane().getComponents()) {
            if (component != southPanel && component != toolbarPanel) {
                getContentPane().remove(component);
            }
        }
    }

    /** The component keyboard focus goes to in the window. */
    public Component getFocusComponent() {
        return getViewingAreaHolder().getComponent();
    }

    // ---- viewing area and links ----

    protected abstract ViewingAreaPanel createViewingArea();

    public ViewingAreaPanel getViewingAreaHolder() {
        if (viewingAreaHolder == null) {
            viewingAreaHolder = createViewingArea();
        }
        return viewingAreaHolder;
    }

    @Override
    public ViewingArea getViewingArea() {
        return getViewingAreaHolder().getViewingArea();
    }

    @Override
    public ViewingArea getViewingAreas() {
        return getViewingArea();
    }

    @Override
    public ImageView getCurrentView() {
        SeriesView current = getViewingArea().getCurrentPane();
        return current == null ? null : current.getImageView();
    }

    protected abstract LinkSettings createLinkSettings();

    public LinkSettings getLinkSettings() {
        if (linkSettings == null) {
            linkSettings = createLinkSettings();
        }
        return linkSettings;
    }

    /** Swaps or replaces the views the user dragged one onto the other. */
    public abstract void swapOrReplaceViews(ImageView clickedImageView, ImageView pressedViewer);

    /** One virtual monitor per screen of the machine. */
    @Override
    public DisplaySettings getDisplaySettings() {
        return () -> Math.max(1, GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length);
    }

    // ---- de-identification, plugins ----

    public DeIdentificationModel getDeIdentificationModel() {
        return deIdentificationModel;
    }

    /** The plugins attached to the window. */
    protected Set<Plugin> getPlugins() {
        return new LinkedHashSet<>(plugins);
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    // ---- title ----

    /** The prefix of the title, or null for none. */
    protected abstract String getTitlePrefix();

    /**
     * The title: the prefix, then the patient of the window's load (left out while the window is
     * de-identified), the session's server, user and product.
     */
    protected String buildWindowTitle() {
        String prefix = getTitlePrefix();
        String patient = deIdentificationModel.isDeIdentified() ? null : getPatientInfo();
        String title = mSession.buildWindowTitle(patient);
        return prefix == null || prefix.isEmpty() ? title : prefix + " " + title;
    }

    // ---- loads ----

    /** The toolbar controls whose state follows the window's links. */
    public FrameControls getFrameControls() {
        return frameControls;
    }

    /** The series opened in the window. */
    public ImageDataManager getImageDataManager() {
        return imageDataManager;
    }

    /** How the window's views step through images: one at a time or a page at a time. */
    public BatchController getBatchController() {
        return batchController;
    }

    public FrameState getFrameState() {
        return frameState;
    }

    public void setStudiesLoaded(boolean loaded) {
        this.studiesLoaded = loaded;
    }

    public boolean isStudiesLoaded() {
        return studiesLoaded;
    }

    /** The filter of the data a search of the window may load. */
    public DataFilter getAvailableDataFilter() {
        return availableDataFilter;
    }

    /** The filter of the data the window may show. */
    public DataFilter getViewableDataFilter() {
        return viewableDataFilter;
    }

    /** The filter of the series the window may show. */
    public DataFilter getSeriesFilter() {
        return viewableDataFilter;
    }

    /** Narrows, for the load in progress, the data a search of the window may load. */
    public synchronized void setTransientDataFilter(Predicate filter) {
        resetTransientDataFilter();
        transientDataFilter = filter;
        availableDataFilter.add(filter);
    }

    /** Drops the narrowing of the last load. */
    public synchronized void resetTransientDataFilter() {
        if (transientDataFilter != null) {
            availableDataFilter.remove(transientDataFilter);
            transientDataFilter = null;
        }
    }

    @Override
    public void addViewableDataFilter(Predicate predicate) {
        viewableDataFilter.add(predicate);
    }

    /** Whether the image count of the series must be checked before it is shown. */
    protected boolean shouldTestNumberOfImages(SeriesHeader seriesHeader) {
        return true;
    }

    public abstract boolean isViewerLocked();

    // ---- window state ----

    protected abstract void configureCloseOperation();

    public boolean isIgnoringWindowEvents() {
        return ignoringWindowEvents;
    }

    public void setIgnoringWindowEvents(boolean ignoring) {
        this.ignoringWindowEvents = ignoring;
    }

    /** Whether the saved bounds differ from the window's, so they must be put back. */
    public boolean isRestoreRequired() {
        return savedBounds != null && !savedBounds.equals(getBounds());
    }

    /** Remembers the window's bounds, to be put back by {@link #restoreWindowLayout()}. */
    public void saveWindowLayout() {
        savedBounds = getBounds();
    }

    /** Puts the saved bounds back. */
    public void restoreWindowLayout() {
        if (savedBounds != null) {
            ignoringWindowEvents = true;
            try {
                setBounds(savedBounds);
            } finally {
                ignoringWindowEvents = false;
            }
        }
    }

    /** Brings the window back to its empty state. */
    public void resetFrame() {
        frameState.reset();
        studiesLoaded = false;
        statusBar.setMessage(null);
        setTitle(buildWindowTitle());
    }

    /** The patient of the window's load, or null when nothing is loaded. */
    protected String getPatientInfo() {
        LoadLifetimeManager context = ((ViewingFrame) this).getLoadLifetimeManager();
        return context == null ? null : context.getPatientName();
    }

    /** Shows the patient of the window's load in its title again. */
    public void refreshPatient() {
        setTitle(buildWindowTitle());
    }

    /** Redraws the window. */
    public void refresh() {
        refreshExtenders();
        setTitle(buildWindowTitle());
        validate();
        repaint();
    }

    // ---- closing ----

    public void addCloseListener(ViewingFrameListener listener) {
        synchronized (closeListeners) {
            closeListeners.add(listener);
        }
    }

    public void addFrameCloseListener(FrameCloseListener listener) {
        addCloseListener(listener);
    }

    public void removeFrameCloseListener(FrameCloseListener listener) {
        synchronized (closeListeners) {
            closeListeners.remove(listener);
        }
    }

    public void addCleanupHandler(CleanupHandler handler) {
        addCloseListener(handler);
    }

    public void addCloseHandler(FrameCloseHandler handler) {
        synchronized (closeHandlers) {
            closeHandlers.add(handler);
        }
    }

    public void addDisposeListener(FrameDisposeListener listener) {
        synchronized (disposeListeners) {
            disposeListeners.add(listener);
        }
    }

    /** Releases the window's components; done when it closes. */
    public void releaseResources() {
        releaseListeners();
        releaseToolbars();
    }

    /** Forgets the actions and the event listeners of the window. */
    protected void releaseListeners() {
        synchronized (actions) {
            actions.clear();
        }
    }

    /** Closes the window: its close listeners and handlers are told, and its extenders destroyed. */
    public void close() {
        ViewingFrame self = (ViewingFrame) this;
        for (ViewingFrameListener listener : copy(closeListeners)) {
            listener.frameClosed(self);
        }
        for (FrameCloseHandler handler : copy(closeHandlers)) {
            handler.close(self);
        }
        for (FrameExtender extender : extenders) {
            extender.destroy();
        }
        extenders.clear();
    }

    /** Closes the window without asking, when the application ends. */
    public void shutDown() {
        close();
    }

    @Override
    public void dispose() {
        List<ViewingFrameListener> listeners = copy(disposeListeners);
        synchronized (disposeListeners) {
            disposeListeners.clear();
        }
        for (ViewingFrameListener listener : listeners) {
            listener.frameClosed((ViewingFrame) this);
        }
        super.dispose();
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * The extenders of a window, in the order they were attached.
     */
    public static final class FrameExtenderList implements Iterable<FrameExtender> {

        private final List<FrameExtender> extenders = new ArrayList<>();

        synchronized void add(FrameExtender extender) {
            extenders.add(extender);
        }

        synchronized void clear() {
            extenders.clear();
        }

        /** The first extender of the type, or null. */
        public synchronized <T extends FrameExtender> T getExtender(Class<T> type) {
            for (FrameExtender extender : extenders) {
                if (type.isInstance(extender)) {
                    return type.cast(extender);
                }
            }
            return null;
        }

        @Override
        public synchronized Iterator<FrameExtender> iterator() {
            return new ArrayList<>(extenders).iterator();
        }
    }

    /**
     * Whether a window shows de-identified data; its subscribers are told each change, and at once
     * of the current state.
     */
    public static final class DeIdentificationModel {

        private final BehaviorSubject<Boolean> flag;

        DeIdentificationModel(boolean deIdentified) {
            this.flag = BehaviorSubject.create(deIdentified);
        }

        public boolean isDeIdentified() {
            return Boolean.TRUE.equals(flag.getValue());
        }

        public void setDeIdentified(boolean deIdentified) {
            if (deIdentified != isDeIdentified()) {
                flag.onNext(deIdentified);
            }
        }

        public Subscription onChange(Consumer<Boolean> listener) {
            return flag.subscribe(listener::accept);
        }
    }

    /**
     * The state of the toolbar controls that show the window's links.
     */
    public static final class FrameControls {

        private LinkSettings.LinkState linkState;

        public synchronized void setLinkState(LinkSettings.LinkState linkState) {
            this.linkState = linkState;
        }

        public synchronized LinkSettings.LinkState getLinkState() {
            return linkState;
        }

        /** Forgets the state, when the window closes. */
        public synchronized void release() {
            linkState = null;
        }
    }

    /**
     * The series opened in a window; clearing the window closes them.
     */
    public static final class ImageDataManager {

        private final Set<LoadedSeries> series = new LinkedHashSet<>();

        /** Opens the series in the window. */
        public synchronized void add(LoadedSeries opened) {
            if (series.add(opened)) {
                opened.open();
            }
        }

        public synchronized List<LoadedSeries> getSeries() {
            return new ArrayList<>(series);
        }

        /** Closes every series of the window. */
        public synchronized void clear() {
            for (LoadedSeries opened : series) {
                opened.close();
            }
            series.clear();
        }

        /** Same as {@link #clear()}, when the window closes. */
        public void release() {
            clear();
        }
    }

    /**
     * Shows, in the status bar, the progress of long work of the window.
     */
    public final class ProgressPanelHost {

        /** Shows the text, for at most the given time. */
        public void showProgressPanel(String text, int milliseconds) {
            statusBar.showMessage(text, milliseconds);
        }

        public void hideProgressPanel() {
            statusBar.setMessage(null);
        }
    }

    /**
     * Refreshes the window; while paused, a refresh waits until the updates resume.
     */
    public final class FrameUpdater {

        private boolean paused;
        private boolean pending;

        public synchronized void pause() {
            paused = true;
        }

        public void resume() {
            boolean refreshNow;
            synchronized (this) {
                paused = false;
                refreshNow = pending;
                pending = false;
            }
            if (refreshNow) {
                BaseFrame.this.refresh();
            }
        }

        public void refresh() {
            synchronized (this) {
                if (paused) {
                    pending = true;
                    return;
                }
            }
            BaseFrame.this.refresh();
        }
    }

    /** How views step through images. */
    public enum BatchMode {
        /** One image at a time. */
        SINGLE,
        /** A page of images at a time. */
        BATCH
    }

    /**
     * The stepping mode of a window's views.
     */
    public static final class BatchController {

        private BatchMode mode = BatchMode.SINGLE;

        public synchronized BatchMode getMode() {
            return mode;
        }

        public synchronized void setMode(BatchMode mode) {
            this.mode = mode;
        }
    }

    /**
     * The flags of a window's current load, cleared when the window is reset.
     */
    public static final class FrameState {

        private final Map<String, Object> values = new HashMap<>();

        public synchronized void put(String key, Object value) {
            values.put(key, value);
        }

        public synchronized Object get(String key) {
            return values.get(key);
        }

        public synchronized void reset() {
            values.clear();
        }
    }

    /**
     * A filter of data models: a model passes when every predicate added accepts it.
     */
    public static final class DataFilter {

        private final List<Predicate> predicates = new ArrayList<>();

        public synchronized void add(Predicate predicate) {
            predicates.add(predicate);
        }

        public synchronized void remove(Predicate predicate) {
            predicates.remove(predicate);
        }

        /** The predicate of the whole filter. */
        public Predicate getPredicate() {
            return object -> accepts(object);
        }

        /** Same as {@link #getPredicate()}. */
        public Predicate toPredicate() {
            return getPredicate();
        }

        public synchronized boolean accepts(Object model) {
            for (Predicate predicate : predicates) {
                if (!predicate.evaluate(model)) {
                    return false;
                }
            }
            return true;
        }

        public List<DataModel> filter(List<DataModel> models) {
            List<DataModel> kept = new ArrayList<>();
            for (DataModel model : models) {
                if (accepts(model)) {
                    kept.add(model);
                }
            }
            return kept;
        }
    }
}
