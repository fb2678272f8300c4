/*
 * Builds a non-modal progress window: a label with the title and the full icon sits above an
 * indeterminate bar, and the window is packed and centred on its owner. The constructor does not
 * show the window.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A small window that shows a task is running (an indeterminate bar) until it is hidden. */
public class ProgressDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public ProgressDialog(Frame owner, String title, ImageIcon smallIcon, ImageIcon fullIcon) {
        // With false the dialog is non-modal, so showing it does not block the calling thread.
        super(owner, title, false);
        // The window icon is set only when the small icon holds an image; otherwise the default
        // icon stays.
        if (smallIcon != null && smallIcon.getImage() != null) {
            setIconImage(smallIcon.getImage());
        }
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(new JLabel(title, fullIcon, JLabel.LEFT), BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }
}
