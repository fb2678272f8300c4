/*
 * Sends both ways a user can close the dialog, the window's close button and the Escape key, to
 * one overridable method. A subclass therefore changes closing behaviour in one place. Both
 * constructors install this handling after JDialog is built, and the default handler only hides
 * the dialog, so it can be shown again.
 */
package GuiUtilities.Util;

import java.awt.Frame;
import java.awt.Window;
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
 * A dialog whose close button and Escape key both go through {@link #handleClose()}, which hides
 * the dialog unless a subclass handles closing otherwise.
 */
public class CloseHandlingDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public CloseHandlingDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        installCloseHandling();
    }

    public CloseHandlingDialog(Window owner, String title, ModalityType modality) {
        super(owner, title, modality);
        installCloseHandling();
    }

    private void installCloseHandling() {
        // Without this, the window system would hide the dialog on its own, and an override of
        // handleClose that refuses to close would have no effect.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                handleClose();
            }
        });
        JRootPane pane = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component in the dialog has focus.
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        pane.getActionMap().put("close", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                handleClose();
            }
        });
    }

    /**
     * Called when the user closes the dialog; hides it.
     */
    protected void handleClose() {
        setVisible(false);
    }
}
