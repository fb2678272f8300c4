package MelvaVo;

import Viewer.Session.LinkSettings;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A toolbar button that opens a menu of choices (e.g. single or linked pan); its tooltip tells
 * whether views are linked now.
 */
public class DropdownToolBarItem extends JButton {
    private static final long serialVersionUID = 1L;

    private final JPopupMenu menu;
    private final LinkSettings linkSettings;

    public DropdownToolBarItem(Action action, JPopupMenu menu, LinkSettings linkSettings) {
        super(action);
        this.menu = menu;
        this.linkSettings = linkSettings;
        action.putValue(ActionFactory.DROPDOWN_MENU_KEY, menu);
        setFocusable(false);
    }

    public JPopupMenu getMenu() {
        return menu;
    }

    @Override
    public String getToolTipText() {
        String text = (String) getAction().getValue(Action.NAME);
        return linkSettings != null && linkSettings.isViewLinked() ? text + " (linked)" : text;
    }
}
