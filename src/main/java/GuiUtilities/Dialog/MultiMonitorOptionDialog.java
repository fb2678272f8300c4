/*
 * Each public method builds a JOptionPane and passes it to show, which wraps it in a modal dialog
 * and blocks until the dialog is hidden. When the dialog has no showing owner window, show places
 * it by hand on the owner's screen or on the screen under the pointer. Once the dialog closes,
 * show returns the pane's value, and selectedIndex turns that value into a button index. The check
 * box variant reads its boxes only after show returns, so the set it fills holds the state at
 * closing time.
 */
package GuiUtilities.Dialog;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Option dialogs as {@link JOptionPane} shows them, placed on the screen of their parent window,
 * or on the screen holding the mouse pointer when there is no visible parent, instead of always on
 * the primary screen.
 */
public final class MultiMonitorOptionDialog {

    private MultiMonitorOptionDialog() {
    }

    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION);
        show(pane, parent, title);
    }

    public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType);
        return selectedIndex(show(pane, parent, title), null);
    }

    public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
                                       Icon icon, Object[] options, Object initialValue) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);
        // The pane's value is the chosen options object, so it is mapped back to its array
        // position, e.g. options {"Save","Discard"} with Discard pressed gives 1.
        return selectedIndex(show(pane, parent, title), options);
    }

    /**
     * Shows a message with one check box per choice, and the given buttons.
     *
     * @param choices the check box labels
     * @param defaultSelection the choices ticked at first
     * @param selected receives the choices ticked when the dialog closes
     * @return the index of the button pressed, or {@link JOptionPane#CLOSED_OPTION}
     */
    public static int showCheckboxSelectionDialog(Component parent, String title, String message, Collection<String> choices,
                                                  Collection<String> defaultSelection, Set<String> selected,
                                                  Object[] options, Object initialValue) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(message));
        List<JCheckBox> boxes = new ArrayList<>();
        for (String choice : choices) {
            JCheckBox box = new JCheckBox(choice, defaultSelection.contains(choice));
            boxes.add(box);
            panel.add(box);
        }
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, initialValue);
        int index = selectedIndex(show(pane, parent, title), options);
        // The boxes are read whatever closed the dialog, so selected is filled even when the index
        // is CLOSED_OPTION; entries already in selected are kept.
        for (JCheckBox box : boxes) {
            if (box.isSelected()) {
                selected.add(box.getText());
            }
        }
        return index;
    }

    private static Object show(JOptionPane pane, Component parent, String title) {
        JDialog dialog = pane.createDialog(parent, title);
        // Resolves to the parent itself when it is a window, otherwise to its enclosing window,
        // and to null when parent is null or not inside a window.
        Window owner = parent == null ? null
            : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        // Over a showing owner the position from createDialog is kept; otherwise the dialog is
        // centred on the chosen screen, e.g. screen x 1920 and width 1920 with a 400-wide dialog
        // give x = 1920 + (1920 - 400) / 2 = 2680.
        if (owner == null || !owner.isShowing()) {
            Rectangle screen = screenBounds(owner);
            dialog.setLocation(screen.x + (screen.width - dialog.getWidth()) / 2,
                screen.y + (screen.height - dialog.getHeight()) / 2);
        }
        pane.selectInitialValue();
        dialog.setVisible(true);
        // setVisible returns only once the modal dialog is hidden, so the pane's value is final
        // here.
        dialog.dispose();
        return pane.getValue();
    }

    private static Rectangle screenBounds(Window owner) {
        GraphicsConfiguration configuration = owner != null ? owner.getGraphicsConfiguration() : null;
        if (configuration == null) {
            // MouseInfo cannot be queried in a headless environment, so the pointer is skipped
            // there and the default screen is used.
            PointerInfo pointer = GraphicsEnvironment.isHeadless() ? null : MouseInfo.getPointerInfo();
            GraphicsDevice device = pointer != null ? pointer.getDevice()
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            configuration = device.getDefaultConfiguration();
        }
        return configuration.getBounds();
    }

    /**
     * A null value maps to CLOSED_OPTION. With no options, an Integer value is returned as is.
     * Otherwise the result is the index of the first option equal to the value, or CLOSED_OPTION
     * when none matches.
     */
    private static int selectedIndex(Object value, Object[] options) {
        if (value == null) {
            return JOptionPane.CLOSED_OPTION;
        }
        if (options == null) {
            return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }
}
