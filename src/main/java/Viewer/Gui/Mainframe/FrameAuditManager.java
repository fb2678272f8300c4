package Viewer.Gui.Mainframe;

import Auditing.AuditMessage;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LoadAssociationEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Audits the studies a session's windows open: each order bound to a tracked window is recorded
 * in the archive server's audit trail under the session's user.
 */
public class FrameAuditManager {
    private final ViewerSession session;

    public FrameAuditManager(ViewerSession session) {
        this.session = session;
    }

    /** Records every order the window binds from now on. */
    public void trackFrame(ViewingFrame frame) {
        frame.addListener(LoadAssociationEvent.class, (EventListener<LoadAssociationEvent>) event -> {
            UniversalWorkflowItemId item = frame.getViewingAreaContext().getWorkflowItemId();
            if (item != null && item.getAccessionNumber() != null) {
                session.getAuditSender().sendMessage(AuditMessage.builder()
                        .setUsername(session.getUsername())
                        .setAccessionNumber(item.getAccessionNumber())
                        .setAction(AuditAction.VIEW_STUDY_ACTION)
                        .build());
            }
        });
    }
}
