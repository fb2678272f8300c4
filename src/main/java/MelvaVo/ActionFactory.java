package MelvaVo;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;

/** Makes the actions of toolbar items. */
public final class ActionFactory {
    /** The property under which a dropdown action keeps the menu it opens. */
    public static final String DROPDOWN_MENU_KEY = "dropdown.menu";

    private ActionFactory() {
    }

    /** An action that opens its dropdown menu below the component that fired it. */
    public static Action createDropdownAction(String text) {
        return new AbstractAction(text) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                Object menu = getValue(DROPDOWN_MENU_KEY);
                if (menu instanceof JPopupMenu && event.getSource() instanceof Component) {
                    Component source = (Component) event.getSource();
                    ((JPopupMenu) menu).show(source, 0, source.getHeight());
                }
            }
        };
    }
}
