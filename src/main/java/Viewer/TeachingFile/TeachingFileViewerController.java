/*
 * Drives a viewing frame that shows teaching cases. It listens on the frame for case-selection
 * events and stores the selected case and whether history was requested. It then sets a viewer
 * mode and pushes the case to a CasePresenter. Every mode change is broadcast on the frame as a
 * CaseModeChangedEvent. attachFrame must run before any selection or reset, because the listener
 * is registered there and setViewerMode fires through getFrame.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesLoadHelper;
import MelvaVo.TeachingCaseSelectedEvent;
import MelvaVo.ViewerLayoutStrategy;

import Viewer.Event.CaseModeChangedEvent;
import Viewer.Gui.Mainframe.AbstractViewerController;
import Viewer.Gui.Mainframe.TitleProvider;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionHandler;
import Viewer.Handler.CloseActionHandler;
import Viewer.Session.SessionContext;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesUidSearch;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.EventObject;

public class TeachingFileViewerController extends AbstractViewerController implements TeachingCaseController
{
    /**
     * Package-visible so that collaborators in this package can reach the session context
     * directly.
     */
    final TeachingFileSessionContext sessionContext;

    private final CasePresenter presenter;
    private final CaseHandler caseHandler;

    private final EventListener listener;
    /**
     * Three states: null means no case is selected; TRUE or FALSE comes from the last selection
     * event.
     */
    private Boolean historyRequested = null;
    private TeachingCase teachingCase = null;

    CaseViewerMode viewerMode = null;

    public TeachingFileViewerController(final TeachingFileSessionContext sessionContext,
                                        final RelevantPriorManagerProvider relevantPriorManagerProvider,
                                        final ImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider)
    {
        super(relevantPriorManagerProvider, imageAvailabilityStatusManagerProvider);
        this.sessionContext = sessionContext;

        // The handler receives this controller and is built before the presenter, which is
        // constructed on top of it.
        this.caseHandler = new CaseHandler(this);

        this.presenter = new CasePresenter(caseHandler);

        // Built once, so the single instance registered in attachFrame is the one that receives
        // events.
        this.listener = createCaseListener();
    }

    private EventListener createCaseListener()
    {
        return new EventListener()
        {

            @Override
            public void eventReceived(EventObject event)
            {
                // Other event types delivered to this listener are ignored.
                if (event instanceof TeachingCaseSelectedEvent)
                {
                    onCaseSelected((TeachingCaseSelectedEvent)event);
                }
            }
        };
    }

    @Override
    public void attachFrame(ViewingFrame frame)
    {
        super.attachFrame(frame);

        frame.addListener(TeachingCaseSelectedEvent.class, listener);
    }

    @Override
    public TeachingCase getTeachingCase()
    {
        return this.teachingCase;
    }

    @Override
    public boolean isHistoryMode()
    {
        // Needs both a history request and the HISTORY mode. With no case selected,
        // historyRequested is null, so this is false.
        return Boolean.TRUE == this.historyRequested
               && this.viewerMode == CaseViewerMode.HISTORY;
    }

    public boolean isHistoryOrKeyImagesMode()
    {
        return Boolean.TRUE == this.historyRequested
               && (this.viewerMode == CaseViewerMode.HISTORY
               || this.viewerMode == CaseViewerMode.KEY_IMAGES);
    }

    public CasePresenter getPresenter()
    {
        return this.presenter;
    }

    @Override
    public SessionContext getSessionContext()
    {
        return this.sessionContext;
    }

    /**
     * Resets the base controller and presenter first, then drops the case. The mode change fires a
     * CaseModeChangedEvent carrying false.
     */
    @Override
    public void resetCase()
    {
        resetHistoryState();
        clearCase();
    }

    final void resetHistoryState()
    {
        // Touches only base and presenter state; teachingCase, historyRequested and viewerMode
        // survive, which onCaseSelected relies on.
        super.resetCase();
        this.presenter.reset();
    }

    private void clearCase()
    {
        this.teachingCase = null;
        setViewerMode((CaseViewerMode)null);
        this.historyRequested = null;
    }

    @Override
    public boolean isCaseViewer()
    {
        return true;
    }

    @Override
    public TitleProvider createTitleProvider(LoadedSeries series)
    {
        // The lambda reads teachingCase on each call, so the title follows later selections; the
        // series argument is not used.
        return source -> null != teachingCase
                         ? teachingCase.getDescription()
                         : Messages.getString("CaseViewerFrameController.TeachingFileViewer.Window.Prefix.Title");
    }

    @Override
    protected ActionHandler createActionHandler(ViewingFrame frame)
    {
        return new TeachingFileActionHandler(this, frame);
    }

    @Override
    protected CloseActionHandler createCloseHandler(ViewingFrame frame)
    {
        return new CloseActionHandler(frame,
                                           "CLOSE-TEACHING-CASE");
    }

    @Override
    protected ViewerLayoutStrategy createLayoutStrategy()
    {
        return new LayoutStrategy(this);
    }

    /**
     * A history request resets the presenter and base state but keeps the fields just set, then
     * uses the HISTORY mode. Any other request uses ALL with no reset. Both paths refresh the
     * presenter and show the frame.
     */
    void onCaseSelected(TeachingCaseSelectedEvent event)
    {
        teachingCase = event.getTeachingCase();
        historyRequested = event.isHistoryRequested();

        if (this.historyRequested)
        {
            resetHistoryState();
            setViewerMode(CaseViewerMode.HISTORY);
        }
        else
        {
            setViewerMode(CaseViewerMode.ALL);
        }

        refreshPresenter();
        this.getFrame().show();
    }

    /**
     * Toggles the presenter's frame, not the viewing frame returned by getFrame.
     */
    void toggleFrameVisibility()
    {
        this.presenter.getFrame().setVisible(!isCaseFrameVisible());
    }

    boolean isCaseFrameVisible()
    {
        return this.presenter.getFrame().isVisible();
    }

    /**
     * Only a history request passes viewerMode to the presenter; otherwise the case is shown
     * without a mode.
     */
    final void refreshPresenter()
    {
        if (Boolean.TRUE == historyRequested)
        {
            presenter.showCaseInMode(teachingCase, viewerMode);
        }
        else
        {
            presenter.showCase(teachingCase);
        }
    }

    /*
     * Loads all series of the Teaching Case.
     */
    final void loadCaseSeries()
    {
        // Precondition: a case must be selected, since its series UIDs form the search.
        SeriesUidSearch request =
                new SeriesUidSearch(sessionContext.getSession().getSearchSession(),
                                                               teachingCase.getSeriesUids());

        // LOAD_IN_CURRENT loads the found series into this controller's current frame.
        SeriesLoadHelper.load(sessionContext.getSession(),
                              sessionContext,
                              getFrame(),
                              request,
                              LoadRequestType.LOAD_IN_CURRENT,
                              null);
    }

    /**
     * The event flag is computed after the new mode is stored, so it reflects that mode. In
     * onCaseSelected historyRequested is assigned before this call, so the flag sees the new
     * request as well.
     */
    private void setViewerMode(CaseViewerMode caseViewerMode)
    {
        this.viewerMode = caseViewerMode;
        this.getFrame().fireEvent(new CaseModeChangedEvent(getFrame(), isHistoryOrKeyImagesMode()));
    }
}
