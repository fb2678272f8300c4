package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import HttpUtilities.UriBuilder;

import MelvaVo.IconLoader;

import Viewer.Event.LayoutCompletionEvent;
import Viewer.Event.ViewEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The launch action of a third-party program in one viewing window. The action (command
 * {@link #getLaunchKey()}, named {@link #getDisplayName()}, with {@link #getIcon()}) is enabled
 * while the active viewport shows a dataset the launch applies to ({@link #isVisible}) and the
 * launch is configured ({@link #isConfigured()}); performing it builds the launch for that dataset
 * ({@link #createLaunchTask}) and starts it.
 * <p>
 * A launch that opens a web page gives its path ({@link #getUrl()}) and parameters
 * ({@link #getParameters}); the page, on the server of the session state, is opened with the
 * launcher's web launcher (the desktop browser by default).
 */
public abstract class ThirdPartyLauncher implements ThirdPartyLaunchable {

    /** The key of the action's value telling whether its buttons show (Boolean). */
    public static final String VISIBLE_KEY = "ThirdPartyLauncher.visible";

    private final ViewingFrame frame;
    private final FeatureSessionState state;
    private final ViewerSession session;
    private Action action;

    private final EventListener<FrameResetEvent> resetListener = event -> refresh();
    /** The selected view showing a dataset: the launch follows what the active viewport shows. */
    private final EventListener<ViewEvent> viewListener = event -> refresh();
    /**
     * A layout complete: refreshed once the launch's own listeners of the event (which may recompute
     * whether it applies) have run; an automatic launch is then made for a study it applies to.
     */
    private final EventListener<LayoutCompletionEvent> layoutCompleteListener = event -> SwingUtilities.invokeLater(() -> {
        refresh();
        autoLaunch();
    });
    /** The study the launch was last made for by itself. */
    private String autoLaunchedStudy;

    protected ThirdPartyLauncher(ViewingFrame frame, FeatureSessionState state) {
        this.frame = frame;
        this.state = state;
        this.session = frame != null ? frame.getSession() : state != null ? state.getSession() : null;
        if (frame != null) {
            frame.addListener(FrameResetEvent.class, resetListener);
            frame.addListener(ViewEvent.class, viewListener);
            frame.addListener(LayoutCompletionEvent.class, layoutCompleteListener);
        }
    }

    protected ThirdPartyLauncher(FeatureSessionState state, ViewingFrame frame) {
        this(frame, state);
    }


    // ---- window, session and state

    /** Returns the window of the launcher. */
    public ViewingFrame getFrame() {
        return frame;
    }

    /** Returns the window of the launcher. */
    public ViewingFrame getMainframe() {
        return frame;
    }

    /** Returns the window of the launcher. */
    public ViewingFrame getViewingFrame() {
        return frame;
    }

    /** Returns the session of the window. */
    public ViewerSession getSession() {
        return session;
    }

    /** Returns the per-session state of the launch. */
    protected FeatureSessionState getFeatureState() {
        return state;
    }

    /** Returns the per-session state of the launch. */
    protected FeatureSessionState getFeatureSessionState() {
        return state;
    }

    /** Returns the per-session state of the launch. */
    protected FeatureSessionState getFeature() {
        return state;
    }

    /** Returns the per-session state of the launch. */
    protected FeatureSessionState getIntegration() {
        return state;
    }

    /** Returns the per-session state of the launch. */
    protected ThirdPartySessionState getSessionState() {
        return state instanceof ThirdPartySessionState ? (ThirdPartySessionState) state : null;
    }

    /** Returns the configuration of the program, or null if the state keeps none. */
    protected ThirdPartyConfig getConfig() {
        return state instanceof ThirdPartyConfig ? (ThirdPartyConfig) state : null;
    }

    /** Returns the configuration of the program. */
    protected ThirdPartyConfig getSettings() {
        return getConfig();
    }

    /** Returns the configuration of the program. */
    public ThirdPartyConfig getParentLauncher() {
        return getConfig();
    }

    /** Returns the datasets shown in the viewports of the window. */
    protected List<ImageDataset> findDatasets(ViewingFrame viewingFrame) {
        List<ImageDataset> datasets = new ArrayList<ImageDataset>();
        for (SeriesView viewport : viewingFrame.getViewingArea().getViewports()) {
            if (viewport != null && viewport.getImageDataset() != null) {
                datasets.add(viewport.getImageDataset());
            }
        }
        return datasets;
    }

    // ---- names

    /** Returns the command of the launch action. */
    protected String getLaunchKey() {
        return getLaunchId();
    }

    /** Returns the command of the launch action. */
    protected String getLaunchId() {
        return getActionName();
    }

    /** Returns the command of the launch action. */
    protected String getActionName() {
        return getActionId();
    }

    /** Returns the command of the launch action. */
    protected String getActionId() {
        return getConfigKey();
    }

    /** Returns the command of the launch action. */
    protected String getConfigKey() {
        return getLaunchCommand();
    }

    /** Returns the command of the launch action. */
    protected String getLaunchCommand() {
        return "LAUNCH-EXTERNAL-VIEWER-" + getDisplayName();
    }

    /** Returns the name of the launched program shown to the user. */
    protected String getDisplayName() {
        return getTitle();
    }

    /** Returns the name of the launched program. */
    protected String getTitle() {
        return getName();
    }

    /** Returns the name of the launched program. */
    protected String getName() {
        return getFeatureName();
    }

    /** Returns the name of the launched program: that of the per-session state. */
    protected String getFeatureName() {
        if (state instanceof ThirdPartyContext) {
            return ((ThirdPartyContext) state).getDisplayName();
        }
        return getClass().getSimpleName();
    }

    /** Returns the icon of the launch action, loaded from {@link #getIconFileName()}. */
    protected ImageIcon getIcon() {
        String fileName = getIconFileName();
        return fileName == null ? null : IconLoader.load(fileName);
    }

    /** Returns the file name of the icon, or null for none. */
    protected String getIconFileName() {
        return null;
    }

    // ---- when the launch applies

    /** Returns whether the launch applies to the viewport. */
    protected boolean isVisible(SeriesView seriesView) {
        return isVisibleFor(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isVisibleFor(SeriesView seriesView) {
        return isApplicable(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isApplicable(SeriesView seriesView) {
        return isApplicableTo(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isApplicableTo(SeriesView seriesView) {
        return isAvailable(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isAvailable(SeriesView seriesView) {
        return isEligibleImage(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isEligibleImage(SeriesView seriesView) {
        return isEnabledFor(seriesView);
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean isEnabledFor(SeriesView seriesView) {
        return isEnabled(seriesView);
    }

    /** Returns whether the launch applies to the viewport: it shows a dataset and is configured. */
    protected boolean isEnabled(SeriesView seriesView) {
        return seriesView != null && seriesView.getImageDataset() != null && !seriesView.getImageDataset().isEmpty()
                && isConfigured();
    }

    /** Returns whether the launch is configured. */
    protected boolean isConfigured() {
        return isFeatureAvailable();
    }

    /** Returns whether the launch is configured. */
    protected boolean isFeatureAvailable() {
        return isLaunchAvailable();
    }

    /** Returns whether the launch is configured. */
    protected boolean isLaunchAvailable() {
        return isSupported();
    }

    /** Returns whether the launch is configured. */
    protected boolean isSupported() {
        return isParentEnabled();
    }

    /** Returns whether the per-session state of the launch has what it needs. */
    protected boolean isParentEnabled() {
        if (state instanceof ThirdPartyIntegration) {
            return ((ThirdPartyIntegration) state).isAvailable();
        }
        return state != null;
    }

    /** Returns whether the action stays enabled whatever the active viewport. */
    protected boolean isAlwaysEnabled() {
        return false;
    }

    /** Returns whether the launch is made by itself when a study applies, besides the action. */
    protected boolean isAutoLaunch() {
        return false;
    }

    /** Returns whether the launched program is used interactively. */
    protected boolean isInteractive() {
        return true;
    }

    /** Returns whether several launches may run at once. */
    public boolean isMultipleAllowed() {
        return false;
    }

    // ---- the action

    /** Returns the launch action of the window, creating it on first use. */
    @Override
    public Action getLaunchAction() {
        if (action == null) {
            action = frame.createAction(getLaunchKey(), this::executeAction);
            action.putValue(Action.NAME, getDisplayName());
            action.putValue(Action.SHORT_DESCRIPTION, getDescription());
            ImageIcon icon = getIcon();
            if (icon != null) {
                action.putValue(Action.SMALL_ICON, icon);
                action.putValue(Action.LARGE_ICON_KEY, icon);
            }
            refresh();
        }
        return action;
    }

    /** Returns the launch action if it was created, else null. */
    protected Action getActionIfCreated() {
        return action;
    }

    /** Returns the launch action of the window. */
    public Action getAction() {
        return getLaunchAction();
    }

    /** Returns the tooltip of the action. */
    protected String getDescription() {
        return getDisplayName();
    }

    /** Performs the launch action. */
    public void executeAction(ActionEvent event) {
        launch();
    }

    /** Stops following the window. */
    public void close() {
        if (frame != null) {
            frame.removeListener(FrameResetEvent.class, resetListener);
            frame.removeListener(ViewEvent.class, viewListener);
            frame.removeListener(LayoutCompletionEvent.class, layoutCompleteListener);
        }
    }

    /** Enables the action for the active viewport. */
    public void refresh() {
        if (action == null || frame == null) {
            return;
        }
        Runnable update = () -> {
            SeriesView viewport = frame.getActiveViewport();
            // A launch applies only to a viewport showing a dataset; an empty one disables it. An
            // always enabled launch stays enabled, and its buttons show only while it applies.
            boolean applies = viewport != null && viewport.getDataset() != null && isVisible(viewport);
            action.setEnabled(isAlwaysEnabled() ? isConfigured() : applies);
            action.putValue(VISIBLE_KEY, !isAlwaysEnabled() || applies);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    /** Makes an automatic launch, once for each study, when it applies to the active viewport. */
    private void autoLaunch() {
        SeriesView viewport = frame.getActiveViewport();
        if (!isAutoLaunch() || viewport == null || viewport.getImageDataset() == null || !isVisible(viewport)) {
            return;
        }
        String study = viewport.getImageDataset().getSeriesHeader().getStudyInstanceUid();
        if (study != null && !study.equals(autoLaunchedStudy)) {
            autoLaunchedStudy = study;
            launch();
        }
    }

    /** Launches the program for the dataset of the active viewport. */
    public void launch() {
        SeriesView viewport = frame.getActiveViewport();
        ImageDataset dataset = viewport == null ? null : viewport.getImageDataset();
        InvocationHost host = createLaunchTask(dataset);
        if (host == null) {
            DebugUtilities.printWarning(getDisplayName() + ": nothing to launch");
            return;
        }
        host.start();
    }

    /** Creates the launch for the dataset; by default {@link #createInvocation}. */
    protected InvocationHost createLaunchTask(ImageDataset dataset) {
        return createInvocation(dataset);
    }

    /** Creates the launch for the dataset; by default {@link #createTask}. */
    protected InvocationHost createInvocation(ImageDataset dataset) {
        return createTask(dataset);
    }

    /**
     * Creates the launch for the dataset: by default, for a launch with a page path, opening the
     * page; else starting the configured program.
     */
    protected InvocationHost createTask(ImageDataset dataset) {
        ThirdPartyLauncher launcher = this;
        return new InvocationHost(this, frame) {
            @Override
            protected void execute() throws Exception {
                if (getUrl() != null) {
                    launcher.openPage(dataset);
                } else {
                    super.execute();
                }
            }
        };
    }

    // ---- web launches

    /** Returns the path of the page to open on the server, or null for a launch without page. */
    protected String getUrl() {
        return getStudyReviewPath();
    }

    /** Returns the path of the page to open on the server, or null. */
    protected String getStudyReviewPath() {
        return null;
    }

    /** Returns the base URL of the server of the page. */
    protected String getServerBaseUrl() {
        return state instanceof ThirdPartyFeatureState ? ((ThirdPartyFeatureState) state).getServerUrl() : null;
    }

    /** Returns the parameters of the page for the dataset. */
    protected ImmutableList<ThirdPartyParameter> getParameters(ImageDataset dataset) {
        return ImmutableList.of();
    }

    /** Returns the web launcher that opens the page: the desktop browser by default. */
    protected WebLauncher createWebLauncher(ImageDataset dataset) {
        return new WebLauncherDesktop();
    }

    /** Adds the parameters to the page address and opens it. */
    protected void addLaunchParameters(ImageDataset dataset, UriBuilder uriBuilder) {
        getLauncherHelper().launch(createWebLauncher(dataset), uriBuilder, getParameters(dataset), false);
    }

    /** Opens the page of {@link #getUrl()} on the server for the dataset. */
    protected void openPage(ImageDataset dataset) throws MalformedURLException {
        String base = getServerBaseUrl();
        if (base == null || base.trim().isEmpty()) {
            throw new MalformedURLException(getDisplayName() + ": no server URL is configured");
        }
        addLaunchParameters(dataset, new UriBuilder(new URL(base.trim()), getUrl()));
    }

    /** Returns the helper that opens pages. */
    protected LauncherHelper getLauncherHelper() {
        return new LauncherHelper();
    }

    /**
     * Opens a page with its parameters: in the address, or posted as a form.
     */
    public static class LauncherHelper {

        /**
         * Opens the page of the builder with the parameters, posted as a form when {@code post}
         * is true and else added to the address.
         */
        public void launch(WebLauncher webLauncher, UriBuilder uriBuilder, List<ThirdPartyParameter> parameters, boolean post) {
            if (post) {
                UriBuilder form = new UriBuilder(uriBuilder.getUrl(), "");
                for (ThirdPartyParameter parameter : parameters) {
                    parameter.addTo(form);
                }
                webLauncher.post(uriBuilder.getUrl(), form.getQuery());
            } else {
                for (ThirdPartyParameter parameter : parameters) {
                    parameter.addTo(uriBuilder);
                }
                webLauncher.navigate(uriBuilder.getUrl());
            }
        }
    }
}
