package Viewer.Gui.Mainframe;

import Auditing.AuditMessage;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LoadAssociationEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Audits the studies a session's windows open and close: each order bound to a tracked window, and
 * each order closed in it, is recorded in the archive server's audit trail under the session's user.
 */
public class FrameAuditManager {
    private final ViewerSession session;

    public FrameAuditManager(ViewerSession session) {
        this.session = session;
    }

    /** Records every order the window binds or closes from now on. */
    public void trackFrame(ViewingFrame frame) {
        frame.addListener(LoadAssociationEvent.class, (EventListener<LoadAssociationEvent>) event ->
                audit(frame.getLoadLifetimeManager().getWorkflowItemId(), AuditAction.VIEW_STUDY_ACTION));
        // A reset of the window closes the order it showed.
        frame.addListener(FrameResetEvent.class, (EventListener<FrameResetEvent>) event -> {
            if (LoadUtilities.isAssociated(event.getWorkflowItemId())) {
                audit(event.getWorkflowItemId(), AuditAction.CLOSE_STUDY_ACTION);
            }
        });
    }

    private void audit(UniversalWorkflowItemId item, AuditAction action) {
        if (item != null && item.getAccessionNumber() != null) {
            session.getAuditSender().sendMessage(AuditMessage.builder()
                    .setUsername(session.getUsername())
                    .setAccessionNumber(item.getAccessionNumber())
                    .setAction(action)
                    .build());
        }
    }
}
