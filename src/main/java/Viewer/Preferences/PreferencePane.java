package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A page of the viewer's preferences dialog, with helpers that lay out rows: a label and its
 * control, several controls side by side, a titled separator. A page builds its rows in
 * {@link #initContent()} (or in the library's {@code initComponents}) and stores its values in
 * {@code savePreferences}.
 */
public abstract class PreferencePane extends com.syrobex.lib.preferences.gui.PreferencePane {

    private static final long serialVersionUID = 1L;

    protected PreferencePane(String name, PreferenceNodeInterface preferenceNode) {
        super(name, preferenceNode);
    }

    @Override
    protected void initComponents() {
        initContent();
    }

    /** Builds the page's rows; by default the page has none. */
    protected void initContent() {
        finishLayout();
    }

    /** A row of a label and its control; the control takes the extra width when weight > 0. */
    protected void addRow(Component label, Component field, int weight) {
        JPanel row = new JPanel(new BorderLayout(8, 0));
        row.add(label, BorderLayout.WEST);
        row.add(field, weight > 0 ? BorderLayout.CENTER : BorderLayout.EAST);
        addComponent(row);
    }

    protected void addRow(String label, Component field) {
        addRow(new JLabel(label), field, 1);
    }

    protected void addRow(Component component) {
        addRow(new Component[] {component});
    }

    protected void addRow(String text) {
        addLabel(text);
    }

    /** One row holding the components side by side. */
    protected void addRow(Component[] components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (Component component : components) {
            row.add(component);
        }
        addComponent(row);
    }

    protected void addComponents(Component... components) {
        addRow(components);
    }

    /** A title followed by a line across the page. */
    protected void addSeparator(String title) {
        addLabel(title);
        JSeparator separator = new JSeparator();
        separator.setBorder(BorderFactory.createEmptyBorder());
        addComponent(separator);
    }

    protected void addField(String label, JComponent field) {
        addRow(new JLabel(label), field, 1);
    }

    protected void addLabeledField(String label, JComponent field) {
        addField(label, field);
    }

    protected void addLabeledField(Component label, JComponent field) {
        addRow(label, field, 1);
    }

    /** Ends the page: the rows stay at the top. */
    protected void addGlue() {
        finishLayout();
    }
}
