package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Finds the viewing window an action came from: the window holding the source component, following
 * pop-up menus back to the component that opened them.
 */
final class FrameLookup {

    private FrameLookup() {
    }

    /** The window of the event's source, or null when the source is in no viewing window. */
    static ViewingFrame getFrame(ActionEvent event) {
        Object source = event.getSource();
        if (source instanceof ViewingFrame) {
            return (ViewingFrame) source;
        }
        Component component = source instanceof Component ? (Component) source : null;
        while (component != null) {
            if (component instanceof ViewingFrame) {
                return (ViewingFrame) component;
            }
            if (component instanceof JPopupMenu) {
                component = ((JPopupMenu) component).getInvoker();
            } else {
                Component parent = component.getParent();
                component = parent != null ? parent : SwingUtilities.getWindowAncestor(component);
                if (component != null && component.getParent() == null && !(component instanceof ViewingFrame)
                        && !(component instanceof JPopupMenu)) {
                    return null;
                }
            }
        }
        return null;
    }
}
