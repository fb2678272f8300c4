package MelvaVo;

import Viewer.Layout.WorkItemEvent;

/** The viewing frame switched to another exam (the user changed context); told to the integrated program with the session and the exam. */
public class ContextSwitchEvent extends BaseExamEvent {
    public ContextSwitchEvent(WorkItemEvent workItemEvent) {
        super(workItemEvent);
    }

    @Override
    public String toString() {
        return "ContextSwitchEvent: Session [" + sessionInfo + "], " + exam;
    }
}
