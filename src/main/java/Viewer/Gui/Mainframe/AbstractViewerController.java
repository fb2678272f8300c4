package Viewer.Gui.Mainframe;

import MelvaVo.ViewerLayoutStrategy;

import Viewer.Handler.ActionHandler;
import Viewer.Handler.CloseHandler;
import Viewer.Session.SessionContext;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

/**
 * The controller of a special viewing window (e.g. the teaching-case viewer): it makes the
 * window's handlers, layout strategy and title.
 */
public abstract class AbstractViewerController {

    private final RelevantPriorManagerProvider relevantPriorManagerProvider;
    private final ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider;
    private ViewingFrame frame;

    protected AbstractViewerController(RelevantPriorManagerProvider relevantPriorManagerProvider,
            ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider) {
        this.relevantPriorManagerProvider = relevantPriorManagerProvider;
        this.imageAvailabilityStatusManagerProvider = imageAvailabilityStatusManagerProvider;
    }

    /** Takes charge of the window. */
    public void attachFrame(ViewingFrame frame) {
        this.frame = frame;
    }

    public ViewingFrame getFrame() {
        return frame;
    }

    public RelevantPriorManagerProvider getRelevantPriorManagerProvider() {
        return relevantPriorManagerProvider;
    }

    public ImageAvailabilityStatusManagerProvider getImageAvailabilityStatusManagerProvider() {
        return imageAvailabilityStatusManagerProvider;
    }

    /** The case the window shows; a plain viewer shows none. */
    public TeachingCase getTeachingCase() {
        return null;
    }

    /** Whether the window shows a case's history; a plain viewer does not. */
    public boolean isHistoryMode() {
        return false;
    }

    /** Whether the window is a case viewer. */
    public boolean isCaseViewer() {
        return false;
    }

    /** Empties the window's load. */
    public void resetCase() {
        if (frame != null) {
            frame.getLoadLifetimeManager().resetLoad();
        }
    }

    public abstract SessionContext getSessionContext();

    /** Gives the window's title for the series shown. */
    public abstract TitleProvider createTitleProvider(LoadedSeries series);

    protected abstract ActionHandler createActionHandler(ViewingFrame frame);

    protected abstract ViewerLayoutStrategy createLayoutStrategy();

    /** Closing the window runs the closing checks first. */
    protected CloseHandler createCloseHandler(ViewingFrame frame) {
        return new CloseHandler(frame);
    }

    /** Lets the controller go of its window, when the window closes. */
    public void release() {
        frame = null;
    }
}
