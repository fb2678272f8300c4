/*
 * Embeds a browser-based viewer in a viewing frame and opens the frame's current study in it. The
 * constructor builds the embedded web launcher and loads the server base URL. It then registers
 * three listeners on the frame: a study opening runs launchNorthStar, a frame reset hides the
 * launcher and blanks its page, and a frame close shuts the launcher down. The overridden
 * base-class hooks supply that same web launcher, a path ending in the study ID, and username and
 * password parameters from the settings. The toolbar action only toggles the launcher's
 * visibility, so the loaded page stays in place between toggles.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StudyOpenedEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.FrameCloseListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.EmbeddedWebLauncher;
import Viewer.Launch3rdParty.ExternalViewerLauncher;
import Viewer.Launch3rdParty.UrlParameter;
import Viewer.StudyInfo.Study;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Timer;

import org.apache.commons.lang.StringUtils;

public class NorthStarLauncher extends ExternalViewerLauncher {

    private static final String BLANK_PAGE_URL = "about:blank";

    private static final String USERNAME_PARAM = "username";
    private static final String PASSWORD_PARAM = "password";

    private static final String VIEWER_PATH = "/#/viewer/";
    private static final String ICON_FILE = "terarecon.png";

    private static final String LAUNCH_ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-NorthStar";

    /**
     * Shared by all three listeners and by getWebLauncher; one instance is used for the whole life
     * of this object.
     */
    final EmbeddedWebLauncher webLauncher;
    private final EventListener<EventObject> launchListener;
    private final EventListener<FrameResetEvent> hideListener;
    private final FrameCloseListener frameCloseListener;

    /**
     * Read once at construction from a list the settings build fresh on each call, so later
     * changes to the setting are not seen here.
     */
    private final List<String> autoLaunchStudyIds;

    public NorthStarLauncher(ViewingFrame frame, NorthStarSettings settings) {
        // The supplier builds a real embedded launcher for this frame; the package-private
        // constructor accepts any supplier instead.
        this(frame, settings, () -> new EmbeddedWebLauncher(frame));
    }

    @VisibleForTesting
    NorthStarLauncher(ViewingFrame frame, NorthStarSettings settings, Supplier<EmbeddedWebLauncher> launcherSupplier) {
        super(settings, frame);

        this.webLauncher = launcherSupplier.get();
        // The server page starts loading at once, before any study is open; a frame reset later
        // replaces it with a blank page.
        this.webLauncher.navigateTo(settings.getServerBaseUrl());
        this.autoLaunchStudyIds = settings.getAutoLaunchStudyIds();

        launchListener = createLaunchListener();
        hideListener = createHideListener();
        frame.addListener(StudyOpenedEvent.class, launchListener);
        frame.addListener(FrameResetEvent.class, hideListener);
        frameCloseListener = createFrameCloseListener();
        frame.addFrameCloseListener(frameCloseListener);
    }

    private EventListener<EventObject> createLaunchListener() {
        return new EventListener<EventObject>() {
            @Override
            public void eventReceived(EventObject event) {
                try {
                    launchNorthStar();
                } catch (IOException e) {
                    DebugManager.getDefault().printException("Unexpected error launching NorthStar: ", e);
                }
            }
        };
    }

    final void launchNorthStar() throws IOException {
        // Assumes a current study is set; only its first dataset is launched, so a study with no
        // datasets makes get(0) throw.
        Study study = getFrame().getStudyContext().getCurrentStudy();
        System.err.println(MessageFormat.format("Launching NorthStar on study [{0}] in frame {1}.",
                                                       study.getStudyId(), getFrame().hashCode()));
        launch(study.getDatasets().get(0), getLaunchContext());
        // Only studies listed in the auto-launch setting become visible on their own; the others
        // stay hidden until the toolbar action toggles the launcher.
        if (isAutoLaunchStudy(study)) {
            // Auto-launch studies show the launcher after a short delay.
            Timer timer = new Timer(1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    webLauncher.setVisible(true);
                }
            });
            // The Swing timer fires its action on the event dispatch thread after 1000 ms, and
            // setRepeats(false) makes it fire just once instead of re-showing the launcher every
            // second.
            timer.setRepeats(false);
            timer.start();
        }
    }

    private boolean isAutoLaunchStudy(Study study) {
        // Exact, case-sensitive match on the study ID; an empty list matches nothing.
        return autoLaunchStudyIds.stream().anyMatch(id -> id.equals(study.getStudyId()));
    }

    private EventListener<FrameResetEvent> createHideListener() {
        return new EventListener<FrameResetEvent>() {
            @Override
            public void eventReceived(FrameResetEvent event) {
                hide(event);
            }

            public void hide(FrameResetEvent event) {
                System.err.println(MessageFormat.format("Hiding embedded web launcher in viewing frame {0}.",
                                                               getFrame().hashCode()));
                // Hiding alone would keep the old page; navigating to the blank page unloads the
                // previous study's page while the launcher is hidden.
                webLauncher.setVisible(false);
                webLauncher.navigateTo(BLANK_PAGE_URL);
            }
        };
    }

    private FrameCloseListener createFrameCloseListener() {
        return new FrameCloseListener() {
            @Override
            public void frameClosed(ViewingFrame viewingFrame) {
                System.err.println(MessageFormat.format("Closing embedded web launcher for viewing frame {0}.",
                                                               getFrame().hashCode()));
                // Closing the frame is the only path in this class that closes the embedded
                // launcher.
                webLauncher.close();
            }
        };
    }

    @Override
    public void executeAction(ActionEvent event) {
        // Each call flips the current visibility, so two calls in a row restore the original
        // state.
        boolean newVisibility = !webLauncher.isVisible();
        System.err.println(MessageFormat.format("Making embedded web launcher for viewing frame {0} {1}.",
                                                       getFrame().hashCode(),
                                                       newVisibility ? "visible" : "invisible"));
        webLauncher.setVisible(newVisibility);
    }

    @Override
    protected WebLauncher getWebLauncher(ImageDataset dataset) {
        // The dataset is ignored; every launch from this frame goes to the one embedded launcher.
        return webLauncher;
    }

    protected NorthStarSettings getSettings() {
        // Calls the base getFeatureState directly, because calling the override below would
        // recurse back here. The cast assumes the settings object given to the constructor.
        return (NorthStarSettings) super.getFeatureState();
    }

    @Override
    protected String getUrlPath() {
        // The study comes from getFrame(), as in launchNorthStar. Study ID "123" gives
        // "/#/viewer/123". A String argument is inserted unformatted.
        String studyId = getFrame().getStudyContext().getCurrentStudy().getStudyId();
        return MessageFormat.format("{0}{1}", VIEWER_PATH, studyId);
    }

    @Override
    protected ImmutableList<UrlParameter> getUrlParameters(ImageDataset dataset) {
        // Built fresh on each call: the username comes first, then the decrypted password, which
        // is an empty string if decryption failed.
        return ImmutableList.<UrlParameter>builder()
                .add(new UrlParameter(USERNAME_PARAM, getSettings().getSharedUserName()))
                .add(new UrlParameter(PASSWORD_PARAM, getSettings().getSharedPassword()))
                .build();
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getActionId() {
        return LAUNCH_ACTION_ID;
    }

    @Override
    protected boolean isActionAvailable(SeriesView event) {
        // An empty viewing area disables the action whatever the settings say.
        if (event.getViewingArea().isEmpty()) {
            return false;
        }

        return isEnabled();
    }

    @Override
    protected boolean isEnabled() {
        // A null, empty or whitespace-only server base URL disables the launcher; any other value
        // enables it without further checks.
        if (getSettings().getServerBaseUrl() == null) {
            return false;
        }

        if (StringUtils.isBlank(getSettings().getServerBaseUrl())) {
            return false;
        }

        return true;
    }

    @Override
    protected String getDisplayName() {
        return "TeraRecon NorthStar";
    }

    @Override
    protected FeatureSessionState getFeatureState() {
        // Returns the same object as getSettings, typed as the session state the base class
        // expects.
        return getSettings();
    }
}
