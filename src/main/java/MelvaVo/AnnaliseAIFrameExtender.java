/*
 * Watches one viewing frame and tells the integration when an exam opens or closes in it. A
 * listener on the frame's bus handles the first displayed image, and one on the session's bus
 * handles data order changes. Both accept only events from this frame while it is a viewer with a
 * valid order. They then send either an exam-open message carrying the studies whose accession
 * number matches the order, or an exam-close message. A static current order id, shared by every
 * extender, suppresses repeated opens for the same workflow item and is reset when the session
 * state reports it will invalidate.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import Viewer.Event.FirstImageDisplayedEvent;
import Viewer.Event.FrameCloseEvent;
import Viewer.Event.ViewerExitEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewerOrderIds;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyPreferencePane;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.StudyOrdering;
import Viewer.StudyInfo.Study;
import Viewer.Util.OptionsManager;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import rx.Observable;

class AnnaliseAIFrameExtender extends Launch3rdPartyFrameExtender {
    private final PrefixLogger logger = PrefixLogger.createWithName("AnnaliseAIFrameExtender");
    private final EventReceiver firstImageListener;
    private final EventReceiver dataOrderListener;
    private final EventBus eventBus;
    private final ViewingFrame frame;

    /**
     * Static, so it is shared by every frame's extender. It holds the workflow item of the last
     * exam-open sent and starts as the no-order value.
     */
    private static UniversalWorkflowItemId currentOrderId = ViewerOrderIds.NO_ORDER;

    AnnaliseAIFrameExtender(ViewingFrame frame, final AnnaliseAIButton button,
            final Observable<SessionIdState> runningState) {
        super(frame, button);
        this.frame = frame;
        // The listeners are kept in fields because unsubscribing needs the same instances.
        firstImageListener =
                (obj) -> {
                    onFirstImageDisplayed((FirstImageDisplayedEvent)obj);
                };
        frame.getEventBus().subscribe(firstImageListener, FirstImageDisplayedEvent.class);
        eventBus = frame.getSession().getEventBus();
        dataOrderListener =
                (obj) -> {
                    onDataOrderEvent((DataOrderEvent)obj);
                };
        eventBus.subscribe(dataOrderListener, DataOrderEvent.class);
        eventBus.subscribe((obj) -> unsubscribeListeners(), ViewerExitEvent.class);
        eventBus.subscribe((obj) -> {
            // Close events from other frames are ignored, so only this frame's close detaches its
            // listeners.
            if (obj instanceof EventObject && ((EventObject)obj).getSource() == frame) {
                unsubscribeListeners();
            }
        }, FrameCloseEvent.class);
        // Forget the current exam once the session is about to be invalidated
        runningState.subscribe((state) -> {
            if (state.willInvalidate) {
                currentOrderId = ViewerOrderIds.NO_ORDER;
            }
        });
    }

    @Override
    public void destroy() {
        // Detaches this extender's two listeners before the superclass teardown runs.
        unsubscribeListeners();
        super.destroy();
    }

    private void unsubscribeListeners() {
        eventBus.unsubscribe(dataOrderListener, DataOrderEvent.class);
        frame.getEventBus().unsubscribe(firstImageListener, FirstImageDisplayedEvent.class);
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // The pane is given the session, the button's feature state and the button itself.
        return ImmutableList.of(new ThirdPartyPreferencePane(
                AnnaliseAILauncher.DISPLAY_NAME, getSession(), getButton().getFeatureState(), getButton()));
    }

    private void onFirstImageDisplayed(FirstImageDisplayedEvent event) {
        if (!isEventForViewer(event)) {
            return;
        }
        logger.printTrace("Received FirstImageDisplayedEvent " + event);
        // Every accepted first-image event sends an open, even when the current order id already
        // matches, because only data order events go through the change check.
        sendExamOpen();
    }

    private void onDataOrderEvent(final DataOrderEvent event) {
        if (!isEventForViewer(event)) {
            return;
        }
        logger.printTrace("Received event " + event);
        // Types 1 and 4 open the exam only if the loaded workflow item changed, type 2 sends a
        // close, type 3 is ignored, and any other type throws.
        switch (event.getEventType()) {
        case 1:
            loadStudiesIfChanged();
            break;
        case 2:
            sendExamClose();
            break;
        case 3:
            break;
        case 4:
            loadStudiesIfChanged();
            break;
        default:
            throw new UnsupportedOperationException("DataOrderEvents with type[ "
                                                    + event.getEventType()
                                                    + "] is not supported by this listener");
        }
    }

    private boolean isEventForViewer(EventObject event) {
        // The event source must be this exact frame and a viewer frame, and the frame's title
        // subscription must hold a valid order id.
        if (!(event.getSource() instanceof ViewingFrame)) {
            return false;
        }
        ViewingFrame eventFrame = (ViewingFrame)(event.getSource());
        if (!(eventFrame.getFrameType() == FrameType.VIEWER)) {
            return false;
        }
        if (!(eventFrame == this.frame)) {
            return false;
        }
        frame.titleSubscription().getOrderId();
        return ViewerOrderIds.isOrderValid(this.frame.titleSubscription().getOrderId());
    }

    private void loadStudiesIfChanged() {
        // The static id is compared, so reloading the workflow item already opened, in this or any
        // other frame, sends nothing.
        if (currentOrderId.equals(frame.getLoadLifetimeManager().getWorkflowItemId())) {
            logger.printTrace("Nothing to do " + currentOrderId + " is already the current exam");
            return;
        }
        sendExamOpen();
    }

    private void sendExamClose() {
        getButton().sendExamCloseMessage(AnnaliseAIButton.createOrderInfo(frame));
    }

    private void sendExamOpen() {
        final ImmutableList<Study> studies = findMatchingStudies();
        if (!studies.isEmpty()) {
            // The id is recorded only when matching studies exist, so an order with no matching
            // study is tried again on the next event.
            currentOrderId = frame.getLoadLifetimeManager().getWorkflowItemId();
            getButton().sendExamOpenMessage(AnnaliseAIButton.createOrderInfo(frame), studies);
        }
    }

    private ImmutableList<Study> findMatchingStudies() {
        // Studies are matched on accession number alone, against every study in the session
        // registry.
        final OrderId order = Viewer.Layout.WorkflowOrderIds.toOrderId(frame.titleSubscription().getOrderId());
        logger.printTrace("Searching for studies matching " + order);
        List<Study> matchingStudies = frame.getSession().getStudyInfoRegistry().getStudies().stream()
                .filter((s) -> order.getAccessionNumber().equals(s.getAccessionNumber()))
                .collect(Collectors.toList());
        // The sort follows the session setting: requested-procedure ordering when it is active,
        // otherwise the studies' natural order.
        if (frame.getSession().isRequestingProcedureSortingActive()) {
            Collections.sort(matchingStudies, StudyOrdering.ordering());
        } else {
            Collections.sort(matchingStudies);
        }
        StringBuilder possibilities = new StringBuilder(":\n");
        // Per-study details are built only in verbose mode, so otherwise the log line ends with a
        // bare colon and newline.
        if (OptionsManager.getInstance().isVerbose()) {
            matchingStudies.stream().forEach(ms -> possibilities.append(describeStudy(ms)));
        }
        logger.printTrace("Found " + matchingStudies.size() + " studies" + possibilities);
        return ImmutableList.copyOf(matchingStudies);
    }

    private AnnaliseAIButton getButton() {
        // The base button is the one given to the constructor, so the cast holds.
        return (AnnaliseAIButton)getButtonBase();
    }

    private static String describeStudy(final Study study) {
        StringBuilder stBuilder = new StringBuilder();
        stBuilder.append("Study [");
        String acc = study.getAccessionNumber();
        // Blank accession and patient ids print as (empty) so each entry keeps the same shape.
        if (StringCheck.isStringBlank(acc)) {
            acc = "(empty)";
        }
        stBuilder.append(" Acc ").append(acc);
        String pid = study.getPatientId().getValue();
        if (StringCheck.isStringBlank(pid)) {
            pid = "(empty)";
        }
        stBuilder.append(" Pid ").append(pid);
        if (study.getDate() == null) {
            stBuilder.append(" Undated ");
        } else {
            stBuilder.append(" Dated ").append(DateUtilities.formatIsoDate(study.getDate()));
        }
        stBuilder.append(" InstanceUid = ").append(study.getInstanceUid());
        stBuilder.append(" RPID = ")
                .append(study.getHeader().getRequestedProcedure().getRequestedProcedureId());
        stBuilder.append("]\n");
        return stBuilder.toString();
    }

}
