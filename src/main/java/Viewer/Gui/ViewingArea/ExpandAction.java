/*
 * Toggles an expandable component when its button is used, then passes the resulting expanded
 * state to the component's callback, if it has one.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Opens or closes an expandable overlay panel, and keeps the new state.
 */
public class ExpandAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ExpandableComponent component;

    public ExpandAction(ExpandableComponent component, Icon icon, boolean enabled) {
        // With a null name, the action shows only its icon.
        super(null, icon);
        this.component = component;
        setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The component learns of the click before its state changes. The callback is given
        // isExpanded read back after setExpanded, not the requested value.
        component.notifyExpandAction();
        boolean expand = !component.isExpanded();
        component.setExpanded(expand);
        if (component.getCallback() != null) {
            component.getCallback().saveExpanded(component.isExpanded());
        }
    }
}
