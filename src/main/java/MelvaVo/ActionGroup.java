package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;

/** The menu groups actions are registered under for shortcuts and menus. */
public final class ActionGroup {
    public static final ActionCategory FILE = new ActionCategory("File", 1, null);

    private ActionGroup() {
    }
}
