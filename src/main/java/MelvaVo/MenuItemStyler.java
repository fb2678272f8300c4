package MelvaVo;

import javax.swing.JMenuItem;
import javax.swing.UIManager;

/** Gives menu items added by features the look of the viewer's own menu items. */
public final class MenuItemStyler {
    private MenuItemStyler() {
    }

    public static void style(JMenuItem item) {
        item.setFont(UIManager.getFont("MenuItem.font"));
        item.setIconTextGap(6);
    }
}
