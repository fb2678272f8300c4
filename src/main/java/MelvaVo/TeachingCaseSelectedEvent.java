/*
 * Carries a selected teaching case and whether its history was asked for, fixed when the event is
 * built.
 */
package MelvaVo;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.EventObject;

/** A teaching case was chosen to be shown, with or without its history. */
public class TeachingCaseSelectedEvent extends EventObject {
    private final TeachingCase teachingCase;
    private final boolean historyRequested;

    public TeachingCaseSelectedEvent(Object source, TeachingCase teachingCase, boolean historyRequested) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        this.teachingCase = teachingCase;
        this.historyRequested = historyRequested;
    }

    public TeachingCase getTeachingCase() {
        return teachingCase;
    }

    public boolean isHistoryRequested() {
        return historyRequested;
    }
}
