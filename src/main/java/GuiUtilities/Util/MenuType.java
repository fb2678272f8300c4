package GuiUtilities.Util;

/**
 * Names a menu that features may extend; each program defines its own menus as constants of this
 * type and compares them by identity.
 */
public interface MenuType {
}
