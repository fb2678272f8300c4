package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

/** The categories the worklist's commands ({@link ActionKeys}) are listed under. */
public final class WorklistActionCategories {
    static final ActionCategory WORKLIST = new ActionCategory("Worklist", 60, null);
    public static final ActionCategory WORKLIST_PRIMARY_DESCRIPTOR = WORKLIST;
    public static final ActionCategory WORKLIST_SECONDARY_DESCRIPTOR = WORKLIST;

    private WorklistActionCategories() {
    }
}
