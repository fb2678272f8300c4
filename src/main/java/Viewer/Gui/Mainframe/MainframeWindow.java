package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventDispatcher;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Statusbar.StatusBar;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Session.ViewerSession;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JFrame;

import org.apache.commons.collections.Predicate;

/**
 * A main window of a session, as its features, handlers and dialogs see it: its session and
 * type, its viewing area and status bar, its events and its command actions.
 */
public abstract class MainframeWindow extends JFrame implements EventDispatcher, Mainframe, LaunchActionFrame, ViewerFrame, MainframeActions {

    private static final long serialVersionUID = 1L;

    protected MainframeWindow(GraphicsConfiguration gc) {
        super(gc);
    }

    @Override
    public abstract ViewerSession getSession();

    public abstract FrameType getFrameType();

    @Override
    public abstract ViewingArea getViewingArea();

    @Override
    public abstract StatusBar getStatusBar();

    /** The display the window is shown on. */
    public GraphicsConfiguration getDisplayContext() {
        return getGraphicsConfiguration();
    }

    /** The view the user works on, or null. */
    public abstract ImageView getCurrentView();

    /** Creates (or returns) the window's action of the command, run by the handler. */
    @Override
    public abstract Action createAction(String command, ActionListener handler);

    /** The window's action of the command, or null. */
    public abstract Action getAction(String command);

    /** The extender of the given type attached to the window, or null. */
    public abstract <T extends FrameExtender> T getFrameExtender(Class<T> type);

    /** The view pane of the current view, or null. */
    public abstract ViewPane getActiveViewPane();

    /** Adds a condition the data shown in the window must meet. */
    public abstract void addViewableDataFilter(Predicate filter);

    /** The display options of the window. */
    public abstract FrameConfiguration getConfiguration();

    /** Makes the command's mouse tool the active tool of the window. */
    public abstract void setActiveTool(String command);

    /** The command of the active mouse tool, or null. */
    public abstract String getActiveTool();

    /**
     * The display options of a window; display shutters are shown unless turned off.
     */
    public static final class FrameConfiguration {

        private volatile boolean shutterFeatureEnabled = true;

        public boolean isShutterFeatureEnabled() {
            return shutterFeatureEnabled;
        }

        public void setShutterFeatureEnabled(boolean enabled) {
            this.shutterFeatureEnabled = enabled;
        }
    }
}
