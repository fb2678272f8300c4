/*
 * Value object that captures the session info and the exam from a work-item event. The exam holds
 * the patient ID and every accession number of the worklist item. equals and hashCode both use
 * those two fields, so events for the same session and exam compare equal.
 */
package MelvaVo;

import Viewer.Layout.WorkItemEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

public class BaseExamEvent {

	protected final SessionInfo sessionInfo;
	protected final Exam exam;

	public BaseExamEvent(WorkItemEvent workItemEvent) {
		sessionInfo = SessionInfo.fromViewerSession(workItemEvent.getViewer().getSession());
		// All accession numbers of the item are kept as a list, not only the first one.
		exam = new Exam(workItemEvent.getWorklistItem().getPatientId(), UniversalWorkflowItemIdUtils.extractAllAccessionNumbersAsList(workItemEvent.getWorklistItem()));
	}

	@Override
	public String toString() {
		return "BaseExamEvent: Session [" + sessionInfo + "], " + exam;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public Exam getExam() {
		return exam;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals and treats null as 0, which keeps equal objects on
		// equal hash codes.
		result = prime * result + ((exam == null) ? 0 : exam.hashCode());
		result = prime * result + ((sessionInfo == null) ? 0 : sessionInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means a subclass instance is never equal to a BaseExamEvent holding
		// the same data.
		if (getClass() != obj.getClass())
			return false;
		BaseExamEvent other = (BaseExamEvent) obj;
		if (exam == null) {
			if (other.exam != null)
				return false;
		} else if (!exam.equals(other.exam))
			return false;
		if (sessionInfo == null) {
			if (other.sessionInfo != null)
				return false;
		} else if (!sessionInfo.equals(other.sessionInfo))
			return false;
		return true;
	}
}
