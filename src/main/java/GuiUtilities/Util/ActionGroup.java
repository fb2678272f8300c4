package GuiUtilities.Util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Makes a set of selectable actions exclusive, as a button group does for buttons: selecting one
 * action deselects the others.
 */
public class ActionGroup {
    private final List<Action> actions = new ArrayList<>();

    public void add(Action action) {
        actions.add(action);
        action.addPropertyChangeListener(event -> {
            if (Action.SELECTED_KEY.equals(event.getPropertyName()) && Boolean.TRUE.equals(event.getNewValue())) {
                for (Action other : actions) {
                    if (other != action) {
                        other.putValue(Action.SELECTED_KEY, Boolean.FALSE);
                    }
                }
            }
        });
    }
}
