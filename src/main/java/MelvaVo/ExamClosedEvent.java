package MelvaVo;

import Viewer.Layout.WorkItemEvent;

/** An exam was closed in a viewing frame; told to the integrated program with the session and the exam. */
public class ExamClosedEvent extends BaseExamEvent {
    public ExamClosedEvent(WorkItemEvent workItemEvent) {
        super(workItemEvent);
    }

    @Override
    public String toString() {
        return "ExamClosedEvent: Session [" + sessionInfo + "], " + exam;
    }
}
