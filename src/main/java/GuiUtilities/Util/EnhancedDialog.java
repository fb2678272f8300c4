/*
 * Gives a dialog keyboard accept and dismiss: Enter calls ok, while Escape or the close button
 * calls cancel. A subclass must supply both methods, and the dialog never closes itself, so each
 * of those methods decides whether it hides.
 */
package GuiUtilities.Util;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that answers the Enter key with {@link #ok()} and the Escape key, or the window's close
 * button, with {@link #cancel()}.
 */
public abstract class EnhancedDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public EnhancedDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // Stops the close button from hiding the dialog by itself, so cancel alone decides.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    @Override
    protected JRootPane createRootPane() {
        JRootPane pane = super.createRootPane();
        // A focused component with its own Enter binding, such as a text area, gets the key before
        // this window-level binding.
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        pane.getActionMap().put("ok", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        pane.getActionMap().put("cancel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        return pane;
    }

    /**
     * The user accepted the dialog.
     */
    public abstract void ok();

    /**
     * The user dismissed the dialog.
     */
    public abstract void cancel();
}
