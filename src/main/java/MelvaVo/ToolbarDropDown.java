package MelvaVo;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A toolbar button that opens a menu below itself when pressed.
 */
public class ToolbarDropDown extends ToolbarButton {

    private static final long serialVersionUID = 1L;

    private final JPopupMenu menu;

    /**
     * @param toolbarManager the toolbar manager of the window the button is placed in
     */
    public ToolbarDropDown(Action action, JPopupMenu menu, Object toolbarManager) {
        super(action);
        this.menu = menu;
    }

    /** Opens the menu below the button, when it has items. */
    void showMenu() {
        if (menu.getComponentCount() > 0) {
            menu.show(this, 0, getHeight());
        }
    }
}
