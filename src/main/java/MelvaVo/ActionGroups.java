package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

/** Categories that integration and support actions are registered under for shortcuts and menus. */
public final class ActionGroups {
    public static final ActionCategory INTEGRATIONS = ActionCategory.INTEGRATION;
    public static final ActionCategory LOG_FILES = new ActionCategory("Log Files", 90, null);

    private ActionGroups() {
    }
}
