/*
 * Builds a dialog with one tab per page the controller gives, initializing each page before its
 * component is added and wrapping it in a scroll pane when the page asks. OK and Apply both go
 * through apply, which validates every page through the controller and saves only when none is
 * invalid. OK closes only after a successful save, and Cancel disposes without saving.
 * getClosingMetadata returns an entry only while the dialog is showing.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The user preferences dialog: one tab per preference page, with OK (validate, save, close),
 * Apply (validate, save) and Cancel. While it shows, closing the session waits for it.
 */
public class UserPreferencesDialog extends JDialog {
    private final UserPreferencesController controller;

    public UserPreferencesDialog(Frame owner, String title, UserPreferencesController controller, boolean modal) {
        super(owner, title, modal);
        this.controller = controller;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTabbedPane tabs = new JTabbedPane();
        // The controller builds its page list once and keeps it, so the pages initialized here are
        // the same objects that are later validated and saved.
        for (PreferencePane pane : controller.getPanes()) {
            pane.init();
            tabs.addTab(pane.getName(), pane.needsScrollPane() ? new JScrollPane(pane.getComponent()) : pane.getComponent());
        }

        JButton ok = new JButton("OK");
        // apply returns false when a page is invalid, so in that case the dialog stays open with
        // the user's input.
        ok.addActionListener(e -> {
            if (apply()) {
                dispose();
            }
        });
        JButton apply = new JButton("Apply");
        apply.addActionListener(e -> apply());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(tabs, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /** Saves the pages when all are valid; otherwise tells the user what is wrong. */
    boolean apply() {
        InvalidPreferencesMetadata invalid = controller.validate();
        if (invalid != null) {
            // Validation stops at the first invalid page, and that page's name becomes the
            // warning's title.
            JOptionPane.showMessageDialog(this, invalid.getMessage(), invalid.getPaneName(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        controller.save();
        return true;
    }

    /** While the dialog shows, closing waits until the user closes it. */
    public List<ClosingMetadata> getClosingMetadata() {
        // A hidden or disposed dialog adds no entry.
        if (!isShowing()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ClosingMetadata(getTitle(),
                "Close the user preferences dialog first (OK saves the changes, Cancel drops them).", false));
    }
}
