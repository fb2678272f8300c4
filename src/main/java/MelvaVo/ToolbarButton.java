package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button showing only its action's icon, with the action's description as tooltip.
 */
public class ToolbarButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ToolbarButton(Action action) {
        super(action);
        setHideActionText(true);
        setFocusable(false);
    }

    /**
     * An action with only a tooltip, for a button that opens a drop-down menu: performing it from
     * a {@link ToolbarDropDown} shows that menu.
     */
    public static Action createAction(String tooltip) {
        Action action = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                if (event.getSource() instanceof ToolbarDropDown) {
                    ((ToolbarDropDown) event.getSource()).showMenu();
                }
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, tooltip);
        return action;
    }
}
