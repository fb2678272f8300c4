package MelvaVo;

import Viewer.Layout.WorkItemEvent;

/** An exam was loaded in a viewing frame; told to the integrated program with the session and the exam. */
public class ExamLoadedEvent extends BaseExamEvent {
    public ExamLoadedEvent(WorkItemEvent workItemEvent) {
        super(workItemEvent);
    }

    @Override
    public String toString() {
        return "ExamLoadedEvent: Session [" + sessionInfo + "], " + exam;
    }
}
