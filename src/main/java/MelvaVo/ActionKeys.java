package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

/** The worklist's own commands, offered for keyboard shortcuts: its primary and secondary action. */
public final class ActionKeys {
    public static final ActionDescriptor WORKLIST_PRIMARY_ACTION = new ActionDescriptor("WORKLIST-PRIMARY-ACTION",
        "Worklist primary action", null, "Runs the primary action of the worklist on the current order", 0, false);
    public static final ActionDescriptor WORKLIST_SECONDARY_ACTION = new ActionDescriptor("WORKLIST-SECONDARY-ACTION",
        "Worklist secondary action", null, "Runs the secondary action of the worklist on the current order", 0, false);

    private ActionKeys() {
    }
}
