/*
 * A debugging aid that turns a global AWT key listener on and off. When Ctrl+Shift+F12 is pressed,
 * it opens a non-modal dialog listing every look and feel default whose value is a Color. Choosing
 * a key and then a color stores that color in the defaults and has ThemeUtils redraw all open
 * windows. The class is a singleton, so setEnabled always adds and removes the same listener.
 */
package GuiUtilities.LookAndFeel.Theme;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * A debugging aid: while enabled, Ctrl+Shift+F12 opens an editor of the look and feel colors,
 * where a color can be picked for any key and is applied to the open windows at once.
 */
public final class MetalThemeEditor {
    private static final MetalThemeEditor INSTANCE = new MetalThemeEditor();

    /**
     * Kept in a field because removeAWTEventListener needs the object that was added; evaluating
     * this::onEvent again would give a different object.
     */
    private final AWTEventListener shortcutListener = this::onEvent;
    private boolean enabled;

    private MetalThemeEditor() {
    }

    public static MetalThemeEditor getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enable) {
        // Returning when nothing changes keeps each add paired with a single remove.
        if (enable == enabled) {
            return;
        }
        enabled = enable;
        if (enable) {
            Toolkit.getDefaultToolkit().addAWTEventListener(shortcutListener, AWTEvent.KEY_EVENT_MASK);
        } else {
            Toolkit.getDefaultToolkit().removeAWTEventListener(shortcutListener);
        }
    }

    private void onEvent(AWTEvent event) {
        // The cast holds because the listener is registered with KEY_EVENT_MASK alone.
        KeyEvent key = (KeyEvent) event;
        int modifiers = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
        if (key.getID() == KeyEvent.KEY_PRESSED && key.getKeyCode() == KeyEvent.VK_F12
            && (key.getModifiersEx() & modifiers) == modifiers) {
            showEditor();
        }
    }

    private void showEditor() {
        List<String> keys = new ArrayList<>();
        for (Enumeration<Object> e = UIManager.getDefaults().keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            // Only String keys whose value is a Color are offered, since only those can be edited
            // with the color chooser.
            if (key instanceof String && UIManager.get(key) instanceof Color) {
                keys.add((String) key);
            }
        }
        keys.sort(null);
        JList<String> list = new JList<>(keys.toArray(new String[0]));
        JButton edit = new JButton("Change color...");
        // The dialog has no owner and is non-modal, so the program stays usable; every press of
        // the shortcut opens another dialog.
        JDialog dialog = new JDialog((java.awt.Frame) null, "Theme colors", false);
        edit.addActionListener(e -> {
            String key = list.getSelectedValue();
            if (key == null) {
                return;
            }
            Color color = JColorChooser.showDialog(dialog, key, UIManager.getColor(key));
            if (color != null) {
                // Wrapping the color in ColorUIResource marks it as a look and feel value, which
                // updateComponentTreeUI reinstalls on the components.
                UIManager.put(key, new ColorUIResource(color));
                ThemeUtils.refreshWindows();
            }
        });
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(edit, BorderLayout.SOUTH);
        dialog.setSize(360, 480);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
