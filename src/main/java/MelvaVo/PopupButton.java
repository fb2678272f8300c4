package MelvaVo;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A toolbar button that opens a menu below itself when pressed. */
public class PopupButton extends JButton {
    private static final long serialVersionUID = 1L;

    private final JPopupMenu menu;

    public PopupButton(Action action, JPopupMenu menu) {
        super(action);
        this.menu = menu;
        setFocusable(false);
        addActionListener(e -> menu.show(this, 0, getHeight()));
    }

    public JPopupMenu getMenu() {
        return menu;
    }
}
