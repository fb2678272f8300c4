/*
 * Reports a completed dictation as an audit message carrying the session's username, the accession
 * and the complete-dictation action, sent through the session's remote audit sender.
 */
package MelvaVo;

import Auditing.AuditMessage;
import Auditing.RemoteAuditSender;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.worklist.integration.WorklistAuditSender;

class WorklistAuditSenderImpl implements WorklistAuditSender {
  final ViewerSession session;
  final RemoteAuditSender auditSender;

  WorklistAuditSenderImpl(ViewerSession session, RemoteAuditSender auditSender) {
    this.session = session;
    this.auditSender = auditSender;
  }

  @Override
  public void auditDictationCompleted(String accession) {
    // The username is read from the session each time a message is sent, not captured at
    // construction.
    AuditMessage auditMessage = AuditMessage.builder()
        .setUsername(session.getUsername())
        .setAccessionNumber(accession)
        .setAction(AuditAction.COMPLETE_DICTATION_ACTION)
        .build();
    auditSender.sendMessage(auditMessage);
  }
}
