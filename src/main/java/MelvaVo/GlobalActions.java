package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

/**
 * The application-wide commands that every session offers (exit, help, about, preferences, window
 * and toolbar commands), registered in the session's action registry under the category
 * "General".
 */
public final class GlobalActions {
    public static final ActionCategory GENERAL = new ActionCategory("General", 10, null);

    private static final String[] COMMANDS = {
        ProductInfo.EXIT_COMMAND, ProductInfo.ABOUT_COMMAND, ProductInfo.USER_GUIDE_COMMAND,
        ProductInfo.QUICK_REF_COMMAND, ProductInfo.ONLINE_HELP_COMMAND, ProductInfo.USER_PREFERENCES_COMMAND,
        ProductInfo.MANAGE_PROFILES_COMMAND, ProductInfo.MANAGE_TEMPLATES_COMMAND, ProductInfo.CLOSE_ALL_COMMAND,
        ProductInfo.TOOLBAR_TOGGLE_COMMAND, ProductInfo.STATUSBAR_TOGGLE_COMMAND, ProductInfo.MEMORY_STATUS_COMMAND,
        ProductInfo.MULTI_MONITOR_UTIL_DIALOG_COMMAND,
    };

    private GlobalActions() {
    }

    /** Registers each global command that the registry does not hold yet. */
    public static void registerAll(ActionRegistry registry) {
        for (String command : COMMANDS) {
            if (registry.getDescriptor(command) == null) {
                String label = labelOf(command);
                registry.registerDescriptor(new ActionDescriptor(command, label, null, label, 0, false), GENERAL);
            }
        }
    }

    /** "USER-PREFERENCES" gives "User preferences". */
    public static String labelOf(String command) {
        String words = command.replace('-', ' ').replace('_', ' ').toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
