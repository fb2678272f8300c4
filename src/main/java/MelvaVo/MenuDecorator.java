package MelvaVo;

import javax.swing.JMenu;

/** Gives menus added by features the look of the viewer's own menus. */
public final class MenuDecorator {
    private MenuDecorator() {
    }

    /** Styles the menu and its items. */
    public static void decorate(JMenu menu) {
        MenuItemStyler.style(menu);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null) {
                MenuItemStyler.style(menu.getItem(i));
            }
        }
    }
}
